package com.pelnenix.sdk.rateappdialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.utils.TimeUtils;

import java.util.EnumMap;

import javax.inject.Inject;

/**
 * Collects fire counts for trigger events. When the analyzer names an activated trigger, it shows
 * a rate-app dialog. It skips the dialog if config disables it, the user chose never-show, or it
 * was already shown today.
 */
@LibrarySingleton
public class RateAppDialogController<E extends Enum<E>> {
    public static final String LAST_SHOW_DATE_PREF_KEY = "last_show_date";
    public static final String NEVER_SHOW_PREF_KEY = "never_show";
    public static final String PREFS_FILE_NAME = "rate_app_dialog";
    public static final int PREFS_MODE = Context.MODE_PRIVATE;

    private final SharedPreferences mPrefs;
    /**
     * Kept in a field because SharedPreferences holds change listeners weakly; without a strong
     * reference the listener could be collected and stop updating mAlwaysTriggered.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mAppPrefsChangeListener;
    /**
     * Created lazily on the first fired event, so it is null until then and the analyzer can
     * receive null.
     */
    private EnumMap<E, Integer> mFireCountByTriggerEvent;
    private TriggerEventsAnalyzer<E> mTriggerEventsAnalyzer;
    /**
     * Test switch read from the app preferences. When true, every ignore check is skipped and
     * neither the last-show date nor the never-show flag is written.
     */
    private boolean mAlwaysTriggered;

    private final Context mAppContext;
    private final TimeUtils mTimeUtils;
    private final PelnenixFoundationConfiguration mFoundationConfig;
    private final BlankDialogProvider mBlankDialogProvider;
    private RateAppDialogAnalytics mRateAppDialogAnalytics;

    @Inject
    public RateAppDialogController(Context appContext, SharedPreferences appPrefs,
                                   TimeUtils timeUtils,
                                   PelnenixFoundationConfiguration foundationConfig,
                                   BlankDialogProvider blankDialogProvider,
                                   TriggerEventsAnalyzer<E> triggerEventsAnalyzer,
                                   RateAppDialogAnalytics rateAppDialogAnalytics) {
        mAppContext = appContext;
        // Dialog state lives in its own private file, separate from appPrefs, which is only read
        // for the test switch.
        mPrefs = mAppContext.getSharedPreferences(PREFS_FILE_NAME, PREFS_MODE);
        mTimeUtils = timeUtils;
        mFoundationConfig = foundationConfig;
        mBlankDialogProvider = blankDialogProvider;
        mTriggerEventsAnalyzer = triggerEventsAnalyzer;
        mRateAppDialogAnalytics = rateAppDialogAnalytics;

        final String testRateAppDialogPrefKey = mAppContext.getString(R.string.test_rate_app_dialog_pref_key);
        // Read once here, then kept in step by the listener below.
        mAlwaysTriggered = appPrefs.getBoolean(testRateAppDialogPrefKey, false);
        mAppPrefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals(testRateAppDialogPrefKey)) {
                    mAlwaysTriggered = sharedPreferences.getBoolean(key, false);
                }
            }
        };
        appPrefs.registerOnSharedPreferenceChangeListener(mAppPrefsChangeListener);
    }

    /**
     * Checks if the dialog should be shown.
     * <p>
     * If the dialog should be shown it will be shown immediately on the {@code currentContext}
     * and any trigger event collected up to this point will be deleted.
     *
     * @param currentContext The context of current activity
     * @return whether the dialog was displayed
     */
    public boolean showIfTriggered(Context currentContext) {
        boolean displayed = false;
        // The literal label replaces the analyzer result and is what analytics receives as the
        // trigger name.
        String triggerName = mAlwaysTriggered ? "always (config option)" :
                mTriggerEventsAnalyzer.getTriggerNameIfTriggerActivated(mFireCountByTriggerEvent);
        if (triggerName != null) {
            //trigger events are invalidated once a trigger is activated
            //so the same trigger won't be activated before next event collection period
            invalidateTriggerEvents();

            // Counts were already cleared above, so a trigger suppressed here still restarts event
            // collection.
            boolean shouldIgnoreTrigger = isTriggerIgnored();
            if (!shouldIgnoreTrigger) {
                show(currentContext, triggerName);
                displayed = true;
            }
        }

        return displayed;
    }

    /**
     * Clears in place; the map keeps its enum key type and is reused by later events.
     */
    private void invalidateTriggerEvents() {
        if (mFireCountByTriggerEvent != null) {
            mFireCountByTriggerEvent.clear();
        }
    }

    /**
     * Checks if triggered activation should be ignored
     *
     * @return true if triggered activation should be ignored. False otherwise.
     */
    private boolean isTriggerIgnored() {
        // Checks run in order: remote config, then the never-show flag, then the once-per-day
        // limit. The test switch bypasses all of them.
        boolean triggerIgnored = false;
        if (!mAlwaysTriggered) {
            Boolean disabled = mFoundationConfig.data().getRateAppDialogDisabled();
            // A null config value means unset and is treated as enabled; checking null first
            // avoids unboxing null.
            if (disabled != null && disabled) {
                triggerIgnored = true;
            } else if (shouldNeverShow()) {
                triggerIgnored = true;
            } else {
                long currentDate = mTimeUtils.getCurrentTimeInMillis();
                // Defaults to 0 when the dialog was never shown, so the same-day check fails on
                // the first run.
                long lastShowDate = getLastShowDate();
                // Limits the dialog to one show per day as TimeUtils defines a day, however many
                // triggers fire.
                if (mTimeUtils.areSameDay(currentDate, lastShowDate)) {
                    triggerIgnored = true;
                }
            }
        }

        return triggerIgnored;
    }

    /**
     * @param currentContext UI context to be used to show the dialog
     * @param triggerName    the name of trigger event that was fired to show the dialog
     */
    private void show(final Context currentContext, final String triggerName) {
        mRateAppDialogAnalytics.trackDialogDisplayed(triggerName);

        // Stored before the dialog is built, so a show counts toward the daily limit whichever
        // button, if any, is pressed.
        setLastShowDate();

        AlertDialog dialog = mBlankDialogProvider.get(currentContext);
        dialog.setTitle(R.string.rate_app_dialog_title);
        String msg = currentContext.getString(R.string.rate_app_dialog_msg);
        dialog.setMessage(msg);

        // Positive holds "never" and negative holds "rate"; the slots only set placement, and both
        // persist the never-show flag.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, mAppContext.getString(R.string.rate_app_dialog_btn_never),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRateAppDialogAnalytics.trackClickButtonNever(triggerName);
                        setNeverShow();
                    }
                });

        // Later writes nothing, so the dialog can return on a later day when a trigger activates
        // again.
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, mAppContext.getString(R.string.rate_app_dialog_btn_later),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRateAppDialogAnalytics.trackClickButtonLater(triggerName);
                    }
                });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, mAppContext.getString(R.string.rate_app_dialog_btn_rate),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mRateAppDialogAnalytics.trackClickButtonRate(triggerName);
                        setNeverShow(); // should never be shown again after clicking the rate button.
                        openAppInPlayStore(currentContext);
                    }
                });

        dialog.show();
    }

    /**
     * @return {@code true} if the dialog should never be shown because user already clicked either
     * the rate button or the never button in one of the previous dialog shows.
     */
    private boolean shouldNeverShow() {
        return mPrefs.getBoolean(NEVER_SHOW_PREF_KEY, false);
    }

    private void setNeverShow() {
        if (!mAlwaysTriggered) {
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putBoolean(NEVER_SHOW_PREF_KEY, true);
            editor.apply();
        }
    }

    private long getLastShowDate() {
        return mPrefs.getLong(LAST_SHOW_DATE_PREF_KEY, 0);
    }

    private void setLastShowDate() {
        if (!mAlwaysTriggered) {
            long currentDate = mTimeUtils.getCurrentTimeInMillis();
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong(LAST_SHOW_DATE_PREF_KEY, currentDate);
            editor.apply();
        }
    }

    private void openAppInPlayStore(Context context) {
        Uri marketUri = Uri.parse(String.format("market://details?id=%s", context.getPackageName()));
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // Started from the activity context passed to show, since starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK. Without a store app, the store's web
        // page opens instead.
        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            Uri pageUri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", context.getPackageName()));
            context.startActivity(new Intent(Intent.ACTION_VIEW, pageUri));
        }
    }

    /**
     * Counts accumulate until showIfTriggered finds an activated trigger and clears them. Firing A
     * twice and B once gives {A=2, B=1}.
     */
    public void notifyTriggerEventFired(E triggerEvent) {
        if (mFireCountByTriggerEvent == null) {
            // getDeclaringClass rather than getClass, so enum constants with their own bodies
            // still key the map by their enum type.
            mFireCountByTriggerEvent = new EnumMap<>(triggerEvent.getDeclaringClass());
        }
        Integer fireCount = mFireCountByTriggerEvent.get(triggerEvent);
        fireCount = fireCount == null ? 1 : fireCount + 1;
        mFireCountByTriggerEvent.put(triggerEvent, fireCount);
    }
}
