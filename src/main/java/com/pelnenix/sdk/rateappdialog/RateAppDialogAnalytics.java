/*
 * Logs the rate-app dialog being shown and each of its three button clicks as named events,
 * through the analyticsService inherited from AnalyticsAgent. Every event carries the same
 * parameter map. It holds entries from an optional parameters provider first, then the trigger
 * name and the days since first install, and these two replace any provider entries with the same
 * keys.
 */
package com.pelnenix.sdk.rateappdialog;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.LibrarySingleton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@LibrarySingleton
public class RateAppDialogAnalytics extends AnalyticsAgent {
    private static final String EVT_DISPLAYED = "RateAppDialog.Displayed";
    private static final String EVT_BTN_RATE_CLICKED = "RateAppDialog.BtnRateClicked";
    private static final String EVT_BTN_LATER_CLICKED = "RateAppDialog.BtnLaterClicked";
    private static final String EVT_BTN_NEVER_CLICKED = "RateAppDialog.BtnNeverClicked";

    private static final String PARAM_KEY_TRIGGER_NAME = "trigger_name";
    private static final String PARAM_KEY_DAYS_FROM_APP_INSTALL = "days_from_app_install";

    private final Context mAppContext;
    /**
     * If this is null, getSuperParams sends only the two fixed parameters.
     */
    private RateAppDialogAnalyticsParametersProvider mAnalyticsParamsProvider;

    @Inject
    public RateAppDialogAnalytics(Context appContext, AnalyticsService analyticsService, RateAppDialogAnalyticsParametersProvider rateAppDialogAnalyticsParametersProvider) {
        super(analyticsService);
        mAppContext = appContext;
        mAnalyticsParamsProvider = rateAppDialogAnalyticsParametersProvider;
    }

    public void trackDialogDisplayed(String triggerName) {
        analyticsService.logEvent(EVT_DISPLAYED, getSuperParams(triggerName));
    }

    public void trackClickButtonRate(String triggerName) {
        analyticsService.logEvent(EVT_BTN_RATE_CLICKED, getSuperParams(triggerName));
    }

    public void trackClickButtonLater(String triggerName) {
        analyticsService.logEvent(EVT_BTN_LATER_CLICKED, getSuperParams(triggerName));
    }

    public void trackClickButtonNever(String triggerName) {
        analyticsService.logEvent(EVT_BTN_NEVER_CLICKED, getSuperParams(triggerName));
    }

    /**
     * @return The parameters that must be sent with all events.
     */
    private Map<String, String> getSuperParams(String triggerName) {
        Map<String, String> params = new HashMap<String, String>();
        // Both the provider and the map it returns are checked for null, and getParams() is called
        // a second time to take the copy.
        if (mAnalyticsParamsProvider != null && mAnalyticsParamsProvider.getParams() != null) {
            params.putAll(mAnalyticsParamsProvider.getParams());
        }
        // These keys are put after putAll, so they always hold this class's values even if the
        // provider used the same keys.
        params.put(PARAM_KEY_TRIGGER_NAME, triggerName);
        params.put(PARAM_KEY_DAYS_FROM_APP_INSTALL, getDaysFromAppInstall());
        return params;
    }

    /**
     * @return A String representing the number of days that have passed since the app was installed.
     */
    private String getDaysFromAppInstall() {
        try {
            // firstInstallTime is the first install time of this package, in milliseconds since
            // the epoch.
            long installTime = mAppContext.getPackageManager().getPackageInfo(mAppContext.getPackageName(), 0).firstInstallTime;
            long now = System.currentTimeMillis();
            // toDays truncates, so 47 hours gives 1 and the parameter reads "1 days".
            long days = TimeUnit.MILLISECONDS.toDays(now - installTime);
            return days + " days";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
