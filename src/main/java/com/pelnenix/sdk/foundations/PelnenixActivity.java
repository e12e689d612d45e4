/*
 * Base activity that connects injected services to the standard lifecycle. It parses deep-link
 * parameters into externalActivationParams, forwards load, pause, resume and save events to an
 * AsyncFutureHelper that holds the activity's futures, and optionally registers with EventBus. It
 * receives ApplicationLifeCycle events only while started, between onStart and onStop. Each resume
 * checks the kill-switch configuration and, when it is enabled, opens the kill-switch screen and
 * finishes this one. Fields must be injected before onCreate runs.
 */
package com.pelnenix.sdk.foundations;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.config.KillSwitchConfig;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.promo.KillSwitchActivity;
import com.pelnenix.sdk.repository.AsyncFuture;
import com.pelnenix.sdk.repository.AsyncFutureHelper;
import com.pelnenix.sdk.repository.LifeCycle;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class PelnenixActivity extends AppCompatActivity implements LifeCycle, ApplicationLifeCycle.ApplicationLifeCycleListener {
    /**
     * Custom result codes. 2 and 3 follow Android's RESULT_FIRST_USER (1), so they do not clash
     * with RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_EXTRAS_INVALID = 2;
    public static final int RESULT_ERROR = 3;

    @Inject
    protected AsyncFutureHelper asyncFutureHelper;

    @Inject
    PelnenixFoundationConfiguration foundationConfiguration;
    
    @Inject
    protected AnalyticsService analyticsService;

    @Inject
    protected ApplicationLifeCycle applicationLifeCycle;

    @Inject
    protected EventBus eventBus;

    /**
     * Default for missing animation extras. animateOnActivityExit applies a transition only when
     * both stored values differ from it.
     */
    public final static int NO_ANIMATION = -1;

    /**
     * Filled in by readActivationParams during onCreate, so subclasses should read it only after
     * super.onCreate returns.
     */
    public final ExternalActivationParams externalActivationParams = new ExternalActivationParams();

    /**
     * True between onPause and onResume, letting callers tell whether the activity is currently
     * paused.
     */
    public boolean mIsPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parameters are read before the helper loads state and before event bus registration, so
        // anything triggered from those steps already sees them.
        readActivationParams(savedInstanceState);
        asyncFutureHelper.onLoad(savedInstanceState);
        if (isEventBusEnabled()) {
            registerEventBus();
        }
    }

    @Override
    protected void onDestroy() {
        if (isEventBusEnabled()) {
            unregisterEventBus();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected boolean startKillSwitch() {
        boolean result = false;
        // When the configuration has no kill-switch section, or it is disabled, nothing starts and
        // false is returned.
        KillSwitchConfig killSwitchConfig = foundationConfiguration.data().getKillSwitchConfig();
        if ( killSwitchConfig != null && killSwitchConfig.getEnabled() ) {
            Intent intent = new Intent(this, KillSwitchActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("show_dismiss", killSwitchConfig.getCanDismiss());
            intent.putExtra("kill_switch_url", killSwitchConfig.getContentUrl());
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            result = true;
        }
        return result;
    }


    @Override
    protected void onPause() {
        mIsPaused = true;
        asyncFutureHelper.onPause(this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        asyncFutureHelper.onResume(this);
        // This runs on every resume, so while the kill switch is enabled each activity of this
        // type closes as soon as it comes back to the foreground.
        if ( startKillSwitch() ) {
            finish();
        }
    }

    protected void registerEventBus() {
        eventBus.register(this);
    }

    protected void unregisterEventBus() {
        eventBus.unregister(this);
    }

    protected boolean isEventBusEnabled() {
        // Event bus registration is opt-in. Subclasses return true to be registered in onCreate
        // and unregistered in onDestroy, and the value must not change in between.
        return false;
    }

    @Override
    public void onForeground() {
        Logger.dTag(ApplicationLifeCycle.TAG, "%s started from background", this.getClass().getSimpleName());
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void addObserver(LifeCycle.LifeCycleObserver lifeCycleObserver) {
        // All LifeCycle methods delegate to asyncFutureHelper, so observers and futures live in
        // the helper's state, which is saved in onSaveInstanceState and reloaded in onCreate.
        asyncFutureHelper.addObserver(lifeCycleObserver);
    }

    @Override
    public void removeObserver(LifeCycle.LifeCycleObserver lifeCycleObserver) {
        asyncFutureHelper.removeObserver(lifeCycleObserver);
    }

    @Override
    public <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> asyncFuture) {
        asyncFutureHelper.reattachFuture(asyncFuture);
    }

    @Override
    public <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> asyncFuture) {
        return asyncFutureHelper.getNewSafeFuture(asyncFuture);
    }

    @Override
    protected void onStart() {
        // Registering before super.onStart means this activity is already a listener when its own
        // start brings the app to the foreground. In onStop it unregisters before super.onStop, so
        // the background event that its own stop may trigger does not reach it.
        applicationLifeCycle.registerListener(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        applicationLifeCycle.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Helper state goes into the same bundle after the framework's state, and that bundle is
        // later handed to onCreate.
        asyncFutureHelper.onSave(outState);
    }

    @Override
    public boolean isFutureInProgress(AsyncFuture<?, ?> future) {
        return asyncFutureHelper.isFutureInProgress(future);
    }

    @Override
    public void cancelFuture(AsyncFuture<?, ?> future) {
        asyncFutureHelper.cancelFuture(future);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the orientation is passed to the hook. Android calls this method only for
        // configuration changes the activity handles itself rather than by being recreated.
        onOrientationChanged(newConfig.orientation);
    }

    protected void onOrientationChanged(int orientation) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        switch (item.getItemId()) {
            // The action bar home (up) button closes the activity through exit(), so the exit
            // animation applies. Other items go to the framework.
            case android.R.id.home:
                exit();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    protected void readActivationParams(Bundle savedInstanceState) {
        // A data URI marks an external (deep-link) activation. Without one, only the animation
        // extras below are read.
        externalActivationParams.uri = getIntent().getData();
        if (externalActivationParams.uri != null) {
            analyticsService.logDeepLinkEvent(externalActivationParams.uri);
            //external activation
	    	  	
    		//Get the host and param
    		externalActivationParams.host = externalActivationParams.uri.getHost();
    		List<String> list = externalActivationParams.uri.getPathSegments();
    		// Only the first path segment is kept. For a link with path /offers/42, param becomes
    		// "offers".
    		if (list != null && list.size() > 0) {
    			externalActivationParams.param = list.get(0);
    		}
    		
    		//searching some common parameters
    		externalActivationParams.returnUrl = externalActivationParams.uri.getQueryParameter("url"); //url=
    		// Presence alone sets ismodal, dismisstext and supportsLandscape to true, even with an
    		// empty value. showwebcontrols must equal "1", and when it is absent isShowControls
    		// keeps its previous value.
    		externalActivationParams.isModal = externalActivationParams.uri.getQueryParameter("ismodal") != null ? true : false; //ismodal=
    		
    		String showControls = externalActivationParams.uri.getQueryParameter("showwebcontrols");
    		if ( showControls != null ) {
    			externalActivationParams.isShowControls = showControls.equals("1");
    		}
    		externalActivationParams.isDismissTxt = externalActivationParams.uri.getQueryParameter("dismisstext") != null ? true : false; //dismisstext=
    		externalActivationParams.channel = externalActivationParams.uri.getQueryParameter("channel"); //channel=
    		

            //share
    		externalActivationParams.subject = externalActivationParams.uri.getQueryParameter("subject"); //subject=
    		externalActivationParams.text = externalActivationParams.uri.getQueryParameter("text"); //text=
    	  	    		
    	  	//supports landscape
    		externalActivationParams.isSupportLandscape = externalActivationParams.uri.getQueryParameter("supportsLandscape") != null ? true : false; //supportsLandscape=
    		
    		//set the external activation mark
    		externalActivationParams.isExternalActivation = true;
    	}

        // Both values fall back to NO_ANIMATION when the launching intent was not prepared with
        // addAnimationExtra.
        externalActivationParams.enterAnimation = getIntent().getIntExtra("enter_animation", NO_ANIMATION);
        externalActivationParams.exitAnimation = getIntent().getIntExtra("exit_animation", NO_ANIMATION);
    }

    protected void setActionBarWithLogo(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            // Hides the title and custom view so that only the icon resource shows.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setIcon(resId);
        }
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(title);
        }
    }

    protected void setActionBarTitle(int id) {
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(id);
        }
    }

    protected void removeActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void setActionBarIcon(int id) {
        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null ) {
            actionBar.setIcon(id);
        }
    }

    public void showActionBar() {
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().show();
        }
    }

    public void hideActionBar() {
        if ( getSupportActionBar() != null ) {
            getSupportActionBar().hide();
        }
    }

    public void setActionBarDefault() {
        ActionBar actionBar = getSupportActionBar();
        // setDisplayOptions replaces every display flag at once, so the up arrow, home and title
        // are on and the custom view and any other options are off.
        if ( actionBar != null ) {
            // defaultActionBar
            actionBar.setDisplayOptions(   ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    /**
     * Stores the animation resources under the extra keys that readActivationParams reads, so the
     * target activity applies them when it exits.
     */
    public static void addAnimationExtra(Intent intent, int enterAnim, int exitAnim ) {
        intent.putExtra("enter_animation", enterAnim );
        intent.putExtra("exit_animation", exitAnim );
    }

    protected void exit() {
        // super.finish() skips any finish override in subclasses. overridePendingTransition takes
        // effect because it is called right after finish.
        super.finish();
        animateOnActivityExit();
    }

    protected void animateOnActivityExit() {

        // Both ids must be set. If only one animation is given, nothing is applied.
        if (externalActivationParams.enterAnimation != NO_ANIMATION && externalActivationParams.exitAnimation != NO_ANIMATION) {
            this.overridePendingTransition(externalActivationParams.enterAnimation, externalActivationParams.exitAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always exits with the animation. BrowserActivity replaces this with history
        // navigation.
        exit();
    }

}
