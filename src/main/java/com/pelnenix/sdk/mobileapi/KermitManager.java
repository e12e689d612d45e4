/*
 * Drives page navigation for a host activity. Each page is a fragment on the activity's back
 * stack, and each move is run by a transaction manager (forward, forward-pop, backward or reload)
 * that is held in mTrxManager until onTrxComplete clears it. Requests arrive through navigate,
 * navigateBack, navigateRefresh and the back key; a request made while the activity is paused is
 * parked and replayed in handleOnResume. Delayed handler messages guard each page load, and when
 * one expires the active transition is cancelled and the top fragment is told. handleOnCreate must
 * run before any navigation or timer, since it creates the message handler, the layout and the
 * page table.
 */
package com.pelnenix.sdk.mobileapi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.navtopage.INavPageCommand;
import com.pelnenix.sdk.mobileapi.navtopage.NavPage;
import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaErrorCodes;
import com.pelnenix.sdk.mobileapi.trx.IKermitTrxContainer;
import com.pelnenix.sdk.mobileapi.trx.KermitTrxManager;
import com.pelnenix.sdk.mobileapi.trx.KermitTrxManagerBackward;
import com.pelnenix.sdk.mobileapi.trx.KermitTrxManagerForward;
import com.pelnenix.sdk.mobileapi.trx.KermitTrxManagerForwardPop;
import com.pelnenix.sdk.mobileapi.trx.KermitTrxManagerReload;
import com.pelnenix.sdk.utils.IncomingHandler;
import com.pelnenix.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.Config;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;

/**
 * This class handles only UI specific logic and is responsible for handling http navigation requests.
 */
public class KermitManager implements IncomingHandler.IncomingHandlerProvider, CordovaInterface, KermitFragment.KermitFragmentContainer, IKermitTrxContainer, KermitNativeApi {

    /**
     * The transition in progress, or null when none. Each navigation call replaces it, web-view
     * state updates and cancellation are sent to it, and onTrxComplete sets it back to null.
     */
    private KermitTrxManager mTrxManager = null;
    private static final String TAG = "Kermit_Activity";

    /**
     * Maps a request code to the plugin that launched an activity for it. An entry is removed once
     * its result is delivered; reusing a request code before that replaces the earlier plugin.
     */
    private SparseArray<CordovaPlugin> returnActivityCommands = new SparseArray<CordovaPlugin>();

    /**
     * Hides the status and navigation bars and lays content out behind them; applied to the decor
     * view in full-screen mode and reapplied by FullScreenRunnable.
     */
    private static final int FULL_SCREEN_UI_OPTIONS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private static final int NORMAL_UI_OPTIONS = 0;
    private Handler fullScreenHandler = new Handler();
    /**
     * Holds the last runnable posted to fullScreenHandler, so that goRegularView can remove it
     * before it re-hides the bars.
     */
    FullScreenRunnable  fullScreenRunnable;
    private final IKermitActivity kermitActivity;
    private final KermitSDKAnalytics mKermitSDKAnalytics;
    /**
     * Cached pool handed to Cordova plugins through getThreadPool.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private IncomingHandler mHandler = null;

    /**
     * Message codes sent through mHandler. handleMessage turns msg.what back into a constant with
     * values()[what], so each eventType must equal its constant's position; reordering or adding
     * constants needs matching numbers.
     */
    public enum MobileApiEvents {
        SOCKET_READY_TIMEOUT(0),
        APP_INITIATED_TIMEOUT(1),;

        private int eventType = -1;

        private MobileApiEvents(int event){
            eventType = event;
        }

        public int toInt() {
            return eventType;
        }
    }

    /**
     * Right action-bar button state, written by setRightButton and read whenever the options menu
     * is rebuilt.
     */
    private boolean displayActionbarRightMenu = false;
    private String actionbarButtonCaption = null;
    private int actionbarButtonIconId = 0;
    private String actionbarButtonEvent = null;
    /**
     * Navigation options taken from an external activation URI; while set they win over the intent
     * extras in readNavigationParams.
     */
    private NavigateOptions mDeepLinkNavOptions = null;

    /**
     * Timeouts in milliseconds: 45 s to wait for the socket, then 15 s to wait for app initiation.
     * Both values are also passed to analytics when a page fails to load.
     */
    private static final long SOCKET_READY_TIMEOUT = 45000;
    private static final long APP_INITIATED_TIMEOUT = 15000;

    /**
     * Back-stack entry ids recorded under each full-screen modal, newest at index 0, used as a
     * stack by navigateForward and navigateBackwards.
     */
    private ArrayList<Integer> mModalIdsList = new ArrayList<>();
    /**
     * Only one request is kept while paused; a second navigate call during the pause overwrites
     * the first.
     */
    private PendingNavigationRequest mPendingNavigationRequest = null;

    public KermitManager (IKermitActivity kermitActivity, KermitSDKAnalytics analytics) {
        this.kermitActivity = kermitActivity;
        this.mKermitSDKAnalytics = analytics;
    }

    public void handleNewIntent(Intent intent) {
        // The new intent must be stored first so that readNavigationParams reads its extras.
        // Cached deep-link options belong to the first intent, so they are dropped.
        getPelnenixActivity().setIntent(intent);
        mDeepLinkNavOptions = null;
        Logger.iTag(TAG, "activity was relaunched with a different intent");
        navigate(readNavigationParams(), null);
    }

    public PelnenixActivity getPelnenixActivity() {
        return kermitActivity.getActivity();
    }

    @Override
    public List<PagePresenter> getPagePresenters() {
        return kermitActivity.getPagePresenters();
    }

    /**
     * Returns the deep-link options when present, otherwise the Parcelable stored under
     * "mobile_api_key_options" in the current intent's extras, otherwise null. A null result makes
     * navigate return IllegalArguments.
     */
    private NavigateOptions readNavigationParams(){
        NavigateOptions navOptions = null;
        if (this.mDeepLinkNavOptions != null) {
            navOptions = this.mDeepLinkNavOptions;
        } else {
            Bundle b = getPelnenixActivity().getIntent().getExtras();
            if (b != null && b.containsKey("mobile_api_key_options")) {
                navOptions = b.getParcelable("mobile_api_key_options");
            }
        }
        return navOptions;
    }

    /**
     * Deep-link options are only fetched when the activity was started with an external activation
     * URI; otherwise mDeepLinkNavOptions stays null.
     */
    private void readActivationParams () {
        if (getPelnenixActivity().externalActivationParams.uri != null) {
            this.mDeepLinkNavOptions = kermitActivity.getDeepLinkNavOptions();
        }
    }

    /**
     * Hands the load from the first timer to the second: the 45-s socket timer is cancelled, the
     * transition learns the socket is ready, and the 15-s app-initiated timer is armed.
     */
    @Override
    public void onSocketReady () {
        Logger.dTag(TAG, null);

        clearSocketReadyTimer();

        updateActiveTransition(KermitWebView.WebViewState.SOCKET_READY);

        setAppInitiatedTimer();
    }

    @Override
    public void onActionBarTitleChanged (String title) {
        // Ignored when the back stack is empty.
        KermitFragment currentFragment = getTopStackFragment();
        if (currentFragment != null) {
            currentFragment.onActionBarTitleChanged(title);
        }
    }

    @Override
    public void onRightButtonChanged(String caption, String clickEventName, int iconId) {
        KermitFragment currentFragment = getTopStackFragment();
        if (currentFragment != null) {
            currentFragment.onRightButtonChanged(caption, clickEventName, iconId);
        }
    }

    @Override
    public void showToast(String text) {
        Logger.dTag(TAG, "showToast (%s)", text);
        Toast.makeText(getPelnenixActivity(), text, Toast.LENGTH_SHORT).show();
    }

    public void handleOnResume () {
        handlePendingNavigationIfNeeded();
    }

    /**
     * Replays the parked request through navigate and then drops it. The result code of the replay
     * is discarded; the stored callback is passed on so the transition can report through it.
     */
    private void handlePendingNavigationIfNeeded () {

        if ( mPendingNavigationRequest != null ) {
            Logger.d(mPendingNavigationRequest.navigateOptions != null ?
                    mPendingNavigationRequest.navigateOptions.toString() : "navigateOptions is null");
            navigate(mPendingNavigationRequest.navigateOptions,mPendingNavigationRequest.callbackContext);
            mPendingNavigationRequest = null;
        }
    }

    /**
     * Removing both pending timeout messages keeps a timeout from firing after the activity is
     * gone.
     */
    public void handleOnDestroy () {
        clearSocketReadyTimer();
        clearAppInitiatedTimer();
        supportedPages.clear();
    }

    public void handleFinish() {
        prepareToFinish();
    }

    /**
     * With pages on the stack, finishing runs a backward transition with no target and dropStack
     * set, and onTrxComplete finishes the activity once the stack count reaches zero. With an
     * empty stack the activity is finished at once.
     */
    private void prepareToFinish () {
        if ( getFragmentManager().getBackStackEntryCount() > 0 ) {
            KermitFragment currentFragment = getTopStackFragment();

            mTrxManager = new KermitTrxManagerBackward(this,
                    currentFragment,
                    null,
                    true,
                    null);
            mTrxManager.startTransition();
        } else {
            kermitActivity.callSuperFinish();
        }
    }

    /**
     * Goes back to the page of entry 0, the bottom of the stack, found by using the entry's name
     * as the fragment tag. Does nothing when the stack is empty.
     */
    public void navigateToRootFragment() {

        if ( getFragmentManager().getBackStackEntryCount() > 0 ) {
            FragmentManager.BackStackEntry firstStackEntry = getFragmentManager().getBackStackEntryAt(0);
            KermitFragment rootFragment = getFragmentFromStackByName(firstStackEntry.getName());
            KermitFragment currentFragment = getTopStackFragment();

            mTrxManager = new KermitTrxManagerBackward(this,
                    currentFragment,
                    rootFragment,
                    true,
                    null);
            mTrxManager.startTransition();
        }
    }

    public void handleOnCreateOptionsMenu (Menu menu) {
        Logger.dTag(TAG, null);

        if (displayActionbarRightMenu) {
            MenuInflater inflater = getPelnenixActivity().getMenuInflater();
            inflater.inflate(R.menu.mobile_api_menu, menu);

            MenuItem item = menu.findItem(R.id.menu_mobile_api);

            // An explicit icon id wins; with id 0 the icon is derived from the caption. If neither
            // gives a resource (result 0), the caption is shown as text instead. Example: iconId 0
            // and a caption with no matching icon leads to setTitle(caption).
            int iconResId;
            if (actionbarButtonIconId == 0) {
                iconResId = UIUtils.captionToAndroidIconId(actionbarButtonCaption);
            } else {
                iconResId = UIUtils.iconIdToAndroidIconId(actionbarButtonIconId);
            }

            if (iconResId != 0) {
                item.setIcon(iconResId);
            } else {
                item.setTitle(actionbarButtonCaption);
            }
        }
    }

    private void updateActiveTransition(KermitWebView.WebViewState state) {

        // State changes that arrive with no transition in progress are dropped.
        if (mTrxManager != null) {
            mTrxManager.updateWebViewStatus(state);
        }
    }

    /**
     * Posts an empty message with what 1 and a 15000-ms delay, which handleMessage turns into
     * onTimeout. mHandler must already exist, which handleOnCreate ensures.
     */
    private void setAppInitiatedTimer () {

        boolean msgSent = mHandler.sendEmptyMessageDelayed(MobileApiEvents.APP_INITIATED_TIMEOUT.toInt(),APP_INITIATED_TIMEOUT);
        Logger.dTag(TAG, "[%b]", msgSent);
    }

    private void clearAppInitiatedTimer () {
        handleClearAppInitiatedTimer();
    }

    private void setSocketReadyTimer() {

        boolean msgSent = mHandler.sendEmptyMessageDelayed(MobileApiEvents.SOCKET_READY_TIMEOUT.toInt(),SOCKET_READY_TIMEOUT);
        Logger.dTag(TAG, "[%b]", msgSent);
    }

    /**
     * Only acts while a transition is active: both timers are cleared so no timeout fires for the
     * cancelled load. mTrxManager itself is left set.
     */
    private void cancelActiveTransition() {

        if (mTrxManager != null) {
            clearSocketReadyTimer();
            handleClearAppInitiatedTimer();
            mTrxManager.cancelTransition();
        }
    }

    public void handleOnCreate (Bundle savedInstanceState)
    {
        // Deep-link options are read before the first navigate so that readNavigationParams
        // prefers them.
        readActivationParams();
        // The handler must exist before navigate, because navigateForward arms a timer through it.
        mHandler = new IncomingHandler(this);
        buildUI();

        // The page table is filled before navigating so that navigateToPageName can match a native
        // page on the first request.
        for (NavPage page : kermitActivity.getNavPages()) {
            supportedPages.put(page.getKey(), page);
        }

        Config.init(getPelnenixActivity());

        // On a restore the fragments come back from saved state, so no initial navigation is
        // started.
        if (savedInstanceState == null) {
            navigate(readNavigationParams(), null);
        }
    }

    /**
     * Handler for received messages.
     *
     * @param msg
     *            A Messages object.
     */
    @Override
    public void handleMessage(Message msg) {
        // msg.what indexes values() directly, so 0 maps to SOCKET_READY_TIMEOUT and 1 to
        // APP_INITIATED_TIMEOUT. Both expiries lead to the same timeout handling.
        MobileApiEvents event = MobileApiEvents.values()[msg.what];

        switch (event) {
            case SOCKET_READY_TIMEOUT:
                onTimeout();
                break;
            case APP_INITIATED_TIMEOUT:
                onTimeout();
                break;
        }
    }

    /**
     * Returns true only for the right action-bar item, and passes that button's click event name
     * to the top page; any other item is left to the caller.
     */
    public boolean handleOnOptionsItemSelected(MenuItem item) {
        boolean bReturn=false;

        int itemId = item.getItemId();
        if (itemId == R.id.menu_mobile_api) {
            Logger.dTag(TAG,"action bar right menu");
            KermitFragment currentFrag = getTopStackFragment();

            if ( currentFrag != null ) {
                currentFrag.onActionBarButtonClicked(actionbarButtonEvent);
            }

            bReturn=true;
        }


        return bReturn;
    }

    private void handleStartActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        Logger.dTag(TAG, null);

        // The plugin is recorded before the launch so that handleOnActivityResult can route the
        // result by request code.
        returnActivityCommands.put(requestCode, command);
        setActivityResultCallback(command);

        kermitActivity.callSuperStartActivityForResult(intent, requestCode);
    }

    public void handleOnActivityResult (int requestCode, int resultCode, Intent data) {
        // A result whose request code has no recorded plugin is logged and dropped.
        CordovaPlugin plugin = returnActivityCommands.get(requestCode);
        if (plugin == null) {
            Logger.eTag(TAG, "plugin not found for requestCode (%d)", requestCode);
        } else {
            plugin.onActivityResult(requestCode, resultCode, data);
            returnActivityCommands.remove(requestCode);
        }
    }

    /**
     * Handles only the back key with a page on the stack. A full-screen video that consumes back
     * wins; otherwise any running transition is cancelled and a normal one-step back is started.
     * Returns false when nothing was handled, leaving the key to the caller.
     */
    public boolean handleOnKeyUp(int keyCode)
    {
        boolean bReturn = false;

        KermitFragment topStackFragment = getTopStackFragment();
        if (topStackFragment != null && keyCode == KeyEvent.KEYCODE_BACK) {

            if (topStackFragment.isVideoFullscreen() && topStackFragment.onBackPressed()) {
                bReturn = true;
            } else {
                int count = getFragmentManager().getBackStackEntryCount();
                if (count > 0) {

                    cancelActiveTransition();

                    navigateBackwards(false, false, null);

                    bReturn = true;
                }
            }
        }

        return bReturn;
    }

    /**
     * Result codes by case: null options gives IllegalArguments; a paused activity parks the
     * request and gives CallbackPending; a native page command that succeeds gives Ok; otherwise
     * an empty url gives InvalidParameters, and a non-empty url starts a forward web transition
     * and gives CallbackPending. navigateForward returns true on every path shown, so only an
     * empty url fails after the native lookup.
     */
    @Override
    public PelnenixCordovaErrorCodes navigate(NavigateOptions navOptions, CallbackContext callback) {

        PelnenixCordovaErrorCodes resultCode = null;
        if ( navOptions == null ) {
            resultCode = PelnenixCordovaErrorCodes.IllegalArguments;
        } else if(getPelnenixActivity().mIsPaused) {
            Logger.dTag(TAG, "set pending navigate to [%s]", navOptions.url);
            mPendingNavigationRequest = new PendingNavigationRequest();
            mPendingNavigationRequest.navigateOptions = navOptions;
            mPendingNavigationRequest.callbackContext = callback;
            resultCode = PelnenixCordovaErrorCodes.CallbackPending;
        } else {

            boolean result = navigateToPageName(navOptions);
            Logger.dTag(TAG, "Navigate to page name returned [%b]", result);

            if ( result ) {
                resultCode = PelnenixCordovaErrorCodes.Ok;
            } else if ( TextUtils.isEmpty(navOptions.url) || !navigateForward(navOptions, callback) ) {
                 resultCode = PelnenixCordovaErrorCodes.InvalidParameters;
            } else {
                resultCode = PelnenixCordovaErrorCodes.CallbackPending;
            }
        }

        return resultCode;
    }

    public static class PendingNavigationRequest {
        public NavigateOptions navigateOptions = null;
        public CallbackContext callbackContext = null;
    }

    /**
     * Native page commands keyed by NavPage key; filled in handleOnCreate and cleared in
     * handleOnDestroy.
     */
    private final HashMap<String, INavPageCommand> supportedPages = new HashMap<>();

    /**
     * False when no command is registered under nativePageName or the command itself returns
     * false; either case lets navigate fall back to loading the url.
     */
    private boolean navigateToPageName(NavigateOptions options) {
        Logger.dTag(TAG, "[%s]", options.url);

        boolean result = false;

        INavPageCommand pageCommand = supportedPages.get(options.nativePageName);
        if ( pageCommand != null ) {
            result = pageCommand.execute(options);
        }

        return result;
    }

    /**
     * Navigate forward.
     *
     * @param options
     *            The options.
     * @return true once the transition has been started.
     */
    private boolean navigateForward(NavigateOptions options, CallbackContext callback) {

        Logger.dTag(TAG, "to -> [%s]", options.url);

        // The current top entry and fragment are read before any transition changes the stack.
        KermitFragment nextFragment = KermitFragment.newInstance(options);

        KermitFragment currentFragment = null;

        FragmentManager.BackStackEntry currentBse = getTopStackEntry();
        currentFragment = getTopStackFragment();

        // A real load waits first for the socket (45 s) and then for app initiation; a simulated
        // transition only arms the 15-s app-initiated timer.
        if ( !options.issimulated ) {
            setSocketReadyTimer();
        } else {
            setAppInitiatedTimer();
        }

        KermitFragment previousFragment;
        // With popCurrentView the current page is replaced rather than covered, so the transition
        // also gets the fragment of the entry below it, or null when the stack has fewer than two
        // entries.
        if ( options.popCurrentView ) {

            FragmentManager.BackStackEntry prevBse = getPreviousStackEntry();

            previousFragment = null;
            if (prevBse != null) {
                previousFragment = getFragmentFromStackByName(prevBse.getName());
            }

            mTrxManager = new KermitTrxManagerForwardPop(this,
                    previousFragment,
                    currentFragment,
                    nextFragment,
                    options.issimulated,
                    options.id,
                    callback);
            mTrxManager.startTransition();
        } else {
            mTrxManager = new KermitTrxManagerForward(this,
                    currentFragment,
                    nextFragment,
                    options.issimulated,
                    options.id,
                    callback);
            mTrxManager.startTransition();

            // The entry that was on top before this push is recorded, so that navigateBack with
            // dropStack can return to it. A first page has no entry under it to record.
            if ( options.presentationStyleEnum == PresentationStyle.FullScreenModal && currentBse != null ) {
                mModalIdsList.add(0, currentBse.getId());
                Logger.dTag(TAG, "mModalIdsList.size = [%d]", mModalIdsList.size());
            }
        }

        return true;
    }

    /**
     *  Navigates back to:
     *  a) the previous fragment in the back stack.
     *  or
     *  b) the fragment that opened the last full screen modal (and all the fragments above it are dropped)
     *
     * @param isAnimated Only logged.
     * @param dropStack When true, goes back past the last full screen modal.
     */
    private boolean navigateBackwards(boolean isAnimated, boolean dropStack, CallbackContext callback) {

        // A null currentFragment or nextFragment is passed on as is; nextFragment is null when
        // there is no entry below the top.
        Logger.dTag(TAG, "isAnimated [%s], dropStack [%s]", isAnimated, dropStack);

        KermitFragment currentFragment = getTopStackFragment();
        KermitFragment nextFragment = null;

        int nextFragmentId = -1;

        // Normal back targets the entry second from the top. If that entry is the newest recorded
        // modal base, returning to it closes the modal, so its record is popped. Example: records
        // [5] and previous entry id 5 leave the records empty afterwards.
        if (dropStack == false) { // normal back
            FragmentManager.BackStackEntry nextBse = getPreviousStackEntry();
            if (nextBse != null) {
                nextFragmentId = nextBse.getId();
                nextFragment = getFragmentFromStackByName(nextBse.getName());
            }

            if ( mModalIdsList.size() > 0 && nextFragmentId == mModalIdsList.get(0)) {
                mModalIdsList.remove(0);
            }
        } else {
            // dropStack pops the newest modal record and looks up the entry it names, skipping
            // every page above it.
            if ( mModalIdsList.size() > 0 ) {
                nextFragmentId = mModalIdsList.remove(0);
                FragmentManager.BackStackEntry nextBse = getStackEntryById(nextFragmentId);
                if (nextBse != null) {
                    nextFragment = getFragmentFromStackByName(nextBse.getName());
                }
            } else {
                // With no recorded modal no transition starts; navigateBack turns the false result
                // into InvalidParameters.
                Logger.eTag(TAG, "It is not possible to use navigateBack with dropStack[true] when there are no valid modals");
                return false;
            }
        }

        mTrxManager = new KermitTrxManagerBackward(this,
                currentFragment,
                nextFragment,
                dropStack,
                callback);
        mTrxManager.startTransition();

        return true;
    }

    @Override
    public PelnenixCordovaErrorCodes navigateBack(boolean isAnimated, boolean dropStack, CallbackContext callback) {
        PelnenixCordovaErrorCodes resultCode = null;

        if ( navigateBackwards(isAnimated, dropStack, callback) ) {
            resultCode = PelnenixCordovaErrorCodes.CallbackPending;
        } else {
            resultCode = PelnenixCordovaErrorCodes.InvalidParameters;
        }

        return resultCode;
    }

    /**
     * Reloading loads the page again, so the 45-s socket timer is armed as for a forward load.
     * Fails with InvalidParameters when the stack is empty.
     */
    @Override
    public PelnenixCordovaErrorCodes navigateRefresh(CallbackContext callback) {
        KermitFragment currentFragment = getTopStackFragment();

        PelnenixCordovaErrorCodes resultCode = null;
        if ( currentFragment == null ) {
            Logger.eTag(TAG, "Error - refresh request while current fragment is null");
            resultCode = PelnenixCordovaErrorCodes.InvalidParameters;
        } else {
            setSocketReadyTimer();

            mTrxManager = new KermitTrxManagerReload(this,
                    currentFragment, callback);
            mTrxManager.startTransition();
            resultCode = PelnenixCordovaErrorCodes.CallbackPending;
        }

        return resultCode;
    }

    private void onTimeout() {
        onError(false);
    }

    @Override
    public void onNetworkError() {
        onError(true);
    }

    /**
     * Both timeouts and network errors cancel the transition first. A timeout also reports the
     * page url to analytics with both configured limits, not the time actually spent.
     */
    private void onError(boolean networkError) {

        Logger.dTag(TAG, null);
        cancelActiveTransition();

        KermitFragment topStackFragment = getTopStackFragment();
        if (topStackFragment != null) {
            if (networkError) {
                topStackFragment.handleNetworkError();
            } else {
                topStackFragment.onTimeout();
                mKermitSDKAnalytics.trackPageLoadingFailure(topStackFragment.getUrl(), SOCKET_READY_TIMEOUT, APP_INITIATED_TIMEOUT);
            }
        }
    }

    private void handleClearAppInitiatedTimer () {
        mHandler.removeMessages(MobileApiEvents.APP_INITIATED_TIMEOUT.toInt());
        Logger.dTag(TAG, null);
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        handleStartActivityForResult(command, intent, requestCode);
    }

    /**
     * Only logs; the plugin is already recorded by handleStartActivityForResult.
     */
    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        Logger.dTag(TAG, null);
    }

    @Override
    public Object onMessage(String id, Object data) {
        // No message ids are handled; null is returned for each one.
        return null;
    }

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Ends load tracking: the 15-s timer is cancelled and the transition is told the page reached
     * INITIATED.
     */
    @Override
    public void onAppInitiated () {
        Logger.dTag(TAG, null);
        handleClearAppInitiatedTimer();
        updateActiveTransition(KermitWebView.WebViewState.INITIATED);
    }

    @Override
    public ViewGroup getRootView() {
        // Returns the frame from the layout that buildUI sets.
        return (ViewGroup) getPelnenixActivity().findViewById(R.id.mobile_api_activity_frame_layout);
    }

    @Override
    public KermitTrxManager getTrxManager() {
        return mTrxManager;
    }

    @Override
    public IKermitActivity getKermitActivity() {
        return kermitActivity;
    }

    @Override
    public void setActionBarTitle(String title) {
        Logger.dTag(TAG, "setTitle (%s)", title);
        getPelnenixActivity().setActionBarTitle(title);
    }

    /**
     * A null or empty caption hides the button. invalidateOptionsMenu makes the activity rebuild
     * the menu through handleOnCreateOptionsMenu.
     */
    @Override
    public void setRightButton(String caption, String clickEventName, int iconId) {
        actionbarButtonCaption = caption;
        actionbarButtonEvent = clickEventName;
        actionbarButtonIconId = iconId;
        displayActionbarRightMenu = !TextUtils.isEmpty(actionbarButtonCaption);
        getPelnenixActivity().invalidateOptionsMenu();
    }

    @Override
    public void startActivity(Intent intent) {
        getPelnenixActivity().startActivity(intent);
    }

    /**
     * A simulated transition keeps one web view: it is detached from the current fragment and
     * handed to the next one.
     */
    @Override
    public void prepareForSimulatedTransition(boolean simulateForward, KermitFragment currentFragment, KermitFragment nextFragment) {
        Logger.dTag(TAG, null);

        currentFragment.prepareForTransition(simulateForward);
        currentFragment.detachWebView();
        KermitWebView webView = currentFragment.getWebView();
        nextFragment.setWebView(webView);
    }

    @Override
    public android.app.FragmentManager getFragmentManager()
    {
        return getPelnenixActivity().getFragmentManager();
    }

    /**
     * Each back-stack entry's name is used as its fragment's tag. Returns null when the stack is
     * empty.
     */
    @Override
    public KermitFragment getTopStackFragment() {
        android.app.FragmentManager.BackStackEntry bse = getTopStackEntry();
        return (bse == null) ? null : getFragmentFromStackByName(bse.getName());
    }

    /**
     * Called when a transaction manager is done. Clearing mTrxManager stops later state updates
     * and cancels from reaching it; when the stack is empty, as after the backward transition of
     * prepareToFinish, the activity is finished.
     */
    @Override
    public void onTrxComplete() {
        mTrxManager = null;
        // Finish the activity once the back stack is empty
        int count = getFragmentManager().getBackStackEntryCount();
        if (count == 0 ) {
            kermitActivity.callSuperFinish();
        }
    }

    /**
     * Only the outgoing fragment is prepared and detached; nextFragment is not used here.
     */
    @Override
    public void prepareForNormalTransition(KermitFragment currentFragment, KermitFragment nextFragment) {

        if (currentFragment != null) {
            currentFragment.prepareForTransition(false);
            currentFragment.detachWebView();
        }
    }

    @Override
    public Activity getActivity() {
        return getPelnenixActivity();
    }

    @Override
    public void showProgress() {
        KermitFragment currentFragment = getTopStackFragment();
        if (currentFragment != null) {
            currentFragment.showProgress();
        }
    }

    @Override
    public void showWebView() {
        KermitFragment currentFragment = getTopStackFragment();
        if (currentFragment != null) {
            currentFragment.showWebView();
        }
    }

    @Override
    public boolean webViewVisible() {
        KermitFragment currentFragment = getTopStackFragment();
        return currentFragment != null && currentFragment.webViewVisible();
    }

    @Override
    public Context getContext() {
        // Returns the application context, not the activity.
        return getPelnenixActivity().getApplicationContext();
    }

    private void clearSocketReadyTimer() {
        mHandler.removeMessages(MobileApiEvents.SOCKET_READY_TIMEOUT.toInt());
        Logger.dTag(TAG, null);
    }

    private KermitFragment getFragmentFromStackByName(String fragTag) {
        return (KermitFragment) getFragmentManager().findFragmentByTag(fragTag);
    }

    /**
     * Positions count from the bottom. Example: 3 entries give index 2 for the top and index 1 for
     * the previous entry; with fewer than 2 entries there is no previous entry and null is
     * returned.
     */
    private FragmentManager.BackStackEntry getTopStackEntry () {
        int fragCount = getFragmentManager().getBackStackEntryCount();
        return (fragCount == 0) ? null : getStackEntryById(fragCount - 1);
    }

    private FragmentManager.BackStackEntry getPreviousStackEntry () {
        int fragCount = getFragmentManager().getBackStackEntryCount();
        return (fragCount < 2) ? null : getStackEntryById(fragCount - 2);
    }

    /**
     * The argument is passed to getBackStackEntryAt as a position, with 0 at the bottom.
     */
    private FragmentManager.BackStackEntry getStackEntryById (int backStackId) {
        return getFragmentManager().getBackStackEntryAt(backStackId);
    }

    /**
     * Sets the layout that contains the frame returned by getRootView, so it must run before any
     * page is shown.
     */
    private void buildUI() {
        getPelnenixActivity().setContentView(R.layout.mobile_api_activity_layout);
        getPelnenixActivity().setActionBarDefault();
    }

    public void handleOnStartFromBackground() {
        KermitFragment currentFragment = getTopStackFragment();
        if ( currentFragment != null ) {
            currentFragment.onStartFromBackground();
        }
    }

    /**
     * Reapplies the full-screen flags to the decor view captured at construction.
     */
    private class FullScreenRunnable implements Runnable {
        private final View decorView;
        public FullScreenRunnable(View v) {
            this.decorView = v;
        }
        @Override
        public void run() {
            decorView.setSystemUiVisibility(FULL_SCREEN_UI_OPTIONS);
        }
    }

    public void toggledFullscreen(boolean fullscreen) {
        if (fullscreen) {
            goFullScreenView();
        } else {
            goRegularView();
        }
    }

    /**
     * Orientation is unlocked for video. From Jelly Bean on, the background turns black, the bars
     * are hidden, and a listener re-hides them when they reappear. The action bar is hidden in
     * every case.
     */
    private void goFullScreenView() {
        getPelnenixActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final View decorView = getPelnenixActivity().getWindow().getDecorView();
            decorView.setBackgroundColor(Color.BLACK);
            decorView.setSystemUiVisibility(FULL_SCREEN_UI_OPTIONS);
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Only the full-screen bit is kept. Example: bars shown by a touch leave the
                    // bit clear, the masked value is 0, and the bars are hidden again after 3000
                    // ms; while the bit is set nothing is posted.
                    visibility &= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    Logger.d("visibility = [%d]", visibility);
                    if (visibility == 0) {
                        fullScreenRunnable = new FullScreenRunnable(decorView);
                        fullScreenHandler.postDelayed(fullScreenRunnable, 3000);
                    }
                }
            });
        }
        getPelnenixActivity().hideActionBar();
    }

    /**
     * Locks portrait, shows the action bar, clears the flags and sets a white background. The
     * listener is removed so the bars are no longer re-hidden, and any queued re-hide for the last
     * runnable is removed.
     */
    private void goRegularView() {
        getPelnenixActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getPelnenixActivity().showActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final View decorView = getPelnenixActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(NORMAL_UI_OPTIONS);
            decorView.setBackgroundColor(Color.WHITE);
            decorView.setOnSystemUiVisibilityChangeListener(null);

        }
        fullScreenHandler.removeCallbacks(fullScreenRunnable);
        fullScreenRunnable = null;
    }
}
