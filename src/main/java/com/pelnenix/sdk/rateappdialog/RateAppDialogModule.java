/*
 * Supplies the rate-app dialog's dependencies to a Dagger graph. The trigger analyzer and
 * analytics parameters provider are handed to the constructor and returned unchanged, while
 * preferences and the controller are built from the application context. Every provider method is
 * marked @LibrarySingleton, so one instance is shared within that scope.
 */
package com.pelnenix.sdk.rateappdialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.utils.TimeUtils;

import dagger.Module;
import dagger.Provides;

@Module
public class RateAppDialogModule {
    /**
     * Raw type, so the module does not fix the enum of trigger events, and the controller built
     * below is raw as well.
     */
    private final TriggerEventsAnalyzer triggerEventsAnalyzer;
    private final RateAppDialogAnalyticsParametersProvider parametersProvider;

    public RateAppDialogModule(TriggerEventsAnalyzer triggerEventsAnalyzer, RateAppDialogAnalyticsParametersProvider parametersProvider) {
        this.triggerEventsAnalyzer = triggerEventsAnalyzer;
        this.parametersProvider = parametersProvider;
    }

    @Provides
    @LibrarySingleton
    public TriggerEventsAnalyzer provideTriggerEventsAnalyzer() {
        return triggerEventsAnalyzer;
    }

    @Provides
    @LibrarySingleton
    public RateAppDialogAnalyticsParametersProvider provideRateAppDialogAnalyticsParametersProvider() {
        return parametersProvider;
    }

    @Provides
    @LibrarySingleton
    public SharedPreferences provideSharedPreferences(Context appContext) {
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    @Provides
    @LibrarySingleton
    public RateAppDialogController provideRateAppDialogController(Context appContext, TimeUtils timeUtils, PelnenixFoundationConfiguration foundationConfig, BlankDialogProvider blankDialogProvider, TriggerEventsAnalyzer triggerEventsAnalyzer, RateAppDialogAnalytics rateAppDialogAnalytics) {
        // Passes the default shared preferences directly instead of taking a SharedPreferences
        // parameter, so this controller watches the default file for the test option, while its
        // last-show date and never-show flag live in its own rate_app_dialog file.
        return new RateAppDialogController(appContext, PreferenceManager.getDefaultSharedPreferences(appContext), timeUtils, foundationConfig, blankDialogProvider, triggerEventsAnalyzer, rateAppDialogAnalytics);
    }
}
