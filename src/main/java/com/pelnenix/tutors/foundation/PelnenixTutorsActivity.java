/*
 * Base activity with behaviour shared by the app's screens. It styles the action-bar title with a
 * bundled typeface and opens the paywall screen for a result with a slide-up animation. It reads
 * string extras with a fallback and ties Rx subscriptions to the activity's lifetime. Subclasses
 * register subscriptions through addSubscription, and all of them are dropped in onDestroy. Up
 * navigation either rebuilds the task stack or navigates back to the parent, and subclasses can
 * put extras on the parent intent through the addExtrasToUPIntent hook.
 */
package com.pelnenix.tutors.foundation;

import android.content.Intent;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.PaywallActivity;
import com.pelnenix.tutors.utils.TypefaceSpan;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PelnenixTutorsActivity extends PelnenixActivity {

    /**
     * The paywall result is delivered back to onActivityResult under this request code.
     */
    public static final int REQUEST_CODE_PAYWALL = 136;
    /**
     * After onDestroy has unsubscribed this composite, any subscription added later is
     * unsubscribed at once rather than kept.
     */
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            SpannableString customTitle = new SpannableString(title);
            // The span runs from 0 to the title's length, so the whole title uses the font;
            // SPAN_EXCLUSIVE_EXCLUSIVE means text inserted at either edge later would not get it.
            customTitle.setSpan(new TypefaceSpan(this, "museosansrounded_500.ttf"), 0, customTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionBar.setTitle(customTitle);
        }
    }
    
    public void startPaywall() {
        Intent intent = new Intent(this, PaywallActivity.class);
        // The paywall receives its own enter and exit animation resources as extras.
        intent.putExtra("enter_animation", R.anim.do_nothing);
        intent.putExtra("exit_animation", R.anim.slide_out_from_bottom);
        startActivityForResult(intent, REQUEST_CODE_PAYWALL);
        // Called right after starting the activity, so it replaces the default animation for this
        // very transition.
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.do_nothing);
    }

    protected String getStringExtra(String intentExtra, String defaultValue) {
        String stringExtra = getIntent().getStringExtra(intentExtra);
        // A missing extra comes back as null from the intent, which is replaced by the caller's
        // default.
        return stringExtra != null ? stringExtra : defaultValue;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing before super.onDestroy stops pending Rx callbacks from reaching a
        // destroyed activity.
        compositeSubscription.unsubscribe();
        super.onDestroy();
    }

    public void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                // When no parent is declared, the break below is skipped and control falls through
                // to default, so the superclass handles the item.
                if (upIntent != null) {
                    // True when the parent is not in the current task, for example when this
                    // screen was reached from outside the app; the parent chain is then rebuilt
                    // and started fresh.
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent);
                        // The last intent of the rebuilt stack is upIntent itself, below its
                        // declared parents.
                        addExtrasToUPIntent(taskStackBuilder.editIntentAt(taskStackBuilder.getIntentCount() - 1));
                        taskStackBuilder.startActivities();
                    } else {
                        addExtrasToUPIntent(upIntent);
                        NavUtils.navigateUpTo(this, upIntent);
                    }
                    animateOnActivityExit();
                    result = true;
                    break;
                }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Empty by default; both Up branches pass the exact intent that will be launched, so extras
     * added in an override reach the parent screen.
     */
    protected void addExtrasToUPIntent(Intent upIntent) {
    }
}
