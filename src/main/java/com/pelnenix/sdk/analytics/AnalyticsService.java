/*
 * Fans analytics out to several SDKs: the constructor sets up Mixpanel, Crashlytics, Google
 * Analytics, Adjust and Adobe in a fixed order, then registers an activity lifecycle listener that
 * sends screen hits and forwards resume and pause. Later calls route by method: logEvent goes to
 * Mixpanel and the Crashlytics log, super properties go to Mixpanel and Crashlytics keys, Adjust
 * methods look up event tokens by name, and Adobe methods pass straight through. Setup leaves its
 * results in fields (the Adjust flag and event map, the trackers, the Crashlytics core) that the
 * later calls read.
 */
package com.pelnenix.sdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.pelnenix.sdk.config.AdjustSDKConfig;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

@LibrarySingleton
public class AnalyticsService {

    /**
     * Set only after initAdjust passes its checks; while false, adjustEventMap stays null and
     * every Adjust call in this class is skipped or returns false.
     */
    private boolean mIsAdjustSDKEnabled;
    private Map<String, String> adjustEventMap;
    private PelnenixFoundationConfiguration config;
    private MixpanelAPI mMixPanelTracker;
    private Tracker mGaTracker;
    /**
     * Non-null only when Crashlytics started; each use of it is guarded by isCrashlyticsEnabled or
     * sits inside the startup branch.
     */
    private CrashlyticsCore crashlytics;
    private Context context;

    @Inject
    public AnalyticsService(Context context, PelnenixFoundationConfiguration appConfig, Application application) {
        // Keeps the application context rather than the caller's context, so the long-lived SDK
        // clients set up below do not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.config = appConfig;

        // Mixpanel must start before Crashlytics: startCrashlyticsIfNeeded copies Mixpanel's super
        // properties and skips the copy if the tracker is still null.
        initMixPanel();
        startCrashlyticsIfNeeded();
        initGoogleAnalyticsData();
        initAdjust();

        initAdobeAnalyics();

        // Comes last because the listener reads the fields set above; it is registered once per
        // instance.
        application.registerActivityLifecycleCallbacks(new OnActivityStartListener());
    }

    private void initAdobeAnalyics() {
        Config.setContext(context);
        try {
            // Picks a per-environment Adobe config asset, e.g. env name "qa" gives
            // ADBMobileConfig_qa.json; a missing asset throws IOException and the override is
            // skipped.
            Config.overrideConfigStream(context.getAssets().open(String.format("ADBMobileConfig_%s.json", config.data().getEnvName())));
        } catch (IOException e) {
            Logger.e("Failed to load an environment specific Adobe config file, using default.");
        }
    }

    public void setUserIdInAdobe(String userID) {
        Config.setUserIdentifier(userID);
    }

    private void initAdjust() {
        AdjustSDKConfig adjustSDKConfig = config.data().getAdjustSDKConfig();
        // Adjust needs analytics enabled, an Adjust config block and its enabled flag; if any is
        // missing the method returns with the flag still false.
        if (!config.data().getIsAnalyticsEnabled() || adjustSDKConfig == null || !adjustSDKConfig.getEnabled()) {
            return;
        }
        mIsAdjustSDKEnabled = true;

        // create event map
        adjustEventMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // The map ignores case, so a lookup of "SIGNIN" finds a token stored under "signIn", and
        // keys that differ only in case collapse to the last one copied. A null events map leaves
        // it empty, so every lookup misses.
        if (adjustSDKConfig.getEvents() != null) {
            adjustEventMap.putAll(adjustSDKConfig.getEvents());
        }

        String appToken = adjustSDKConfig.getApiToken();
        // Test environments report to Adjust's sandbox, all others to production.
        String environment = config.data().getIsTestEnv() ? "sandbox" : "production";
        AdjustConfig adjustConfig = new AdjustConfig(context, appToken, environment);
        // Debug builds send events immediately with INFO logging; release builds buffer them and
        // log only warnings.
        adjustConfig.setEventBufferingEnabled(config.isDebugBuild() ? false : true);
        adjustConfig.setLogLevel(config.isDebugBuild() ? LogLevel.INFO : LogLevel.WARN);
        Adjust.onCreate(adjustConfig);
    }

    private void startCrashlyticsIfNeeded() {
        if (isCrashlyticsEnabled()) {
            Logger.i("Crashlytics ENABLED");

            Crashlytics crashlyticsObj = new Crashlytics();
            // Keeps the core kit so later keys and log lines go straight to it.
            this.crashlytics = crashlyticsObj.core;
            Fabric.with(context, crashlyticsObj);

            // Without a Mixpanel tracker there are no super properties to copy, so Crashlytics
            // starts with no keys.
            if (mMixPanelTracker == null) {
                return;
            }
            JSONObject superProperties;
            try {
                superProperties = mMixPanelTracker.getSuperProperties();
                if (superProperties != null) {
                    Iterator<String> iterator = superProperties.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // Copies each super property as a string key; a JSONException stops at
                        // that key and the remaining keys are not copied.
                        crashlytics.setString(key, superProperties.getString(key));
                    }
                }
            } catch (JSONException e) {
                Logger.e("failed to load super properties from mixPanel to Crashlytics %s", e);
            }
        } else {
            Logger.i("Crashlytics DISABLED");
        }
    }

    private boolean isCrashlyticsEnabled() {
        // Disabled on every debug build and when the flag is null; recomputed from config on each
        // call rather than cached.
        return !config.isDebugBuild() && config.data().getIsCrashlyticsEnabled() != null && config.data().getIsCrashlyticsEnabled();
    }

    private void initMixPanel() {
        mMixPanelTracker = MixpanelAPI.getInstance(context, config.data().getMixPanelToken());
    }

    private void initGoogleAnalyticsData() {
        GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(context);
        // If no instance is returned, mGaTracker stays null and the lifecycle listener sends no
        // screen hits.
        if (gaInstance == null) {
            return;
        }
        gaInstance.getLogger().setLogLevel(getGaLogLevel());
        mGaTracker = gaInstance.newTracker(config.data().getGoogleAnalyticsToken());
        mGaTracker.enableAdvertisingIdCollection(true);
    }

    public void updateSuperProperty(String key, String value) {
        Map<String, String> superParams = new HashMap<String, String>();
        // A null value becomes an empty string before it reaches Mixpanel or Crashlytics, e.g.
        // ("userId", null) is sent as ("userId", "").
        superParams.put(key, normalizePropertyValue(value));
        updateSuperProperties(superParams);
    }

    private String normalizePropertyValue(String value) {
        return (value == null) ? "" : value;
    }

    /**
     * Sends the map as given, nulls included, unlike updateSuperProperty; Mixpanel always gets it,
     * Crashlytics keys only while Crashlytics is enabled.
     */
    public void updateSuperProperties(Map<String, String> superParams) {
        mMixPanelTracker.registerSuperProperties(new JSONObject(superParams));
        if (isCrashlyticsEnabled()) {
            for (Map.Entry<String, String> entry : superParams.entrySet()) {
                crashlytics.setString(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Returns true only when Adjust is on and the name maps to a non-empty token, e.g. "signUp"
     * with no entry in the event map returns false and tracks nothing.
     */
    public boolean logAdjustEvent(String eventName) {
        if (mIsAdjustSDKEnabled) {
            String adjustEventToken = adjustEventMap.get(eventName);
            if (!TextUtils.isEmpty(adjustEventToken)) {
                AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
                Adjust.trackEvent(adjustEvent);
                return true;
            }
        }
        return false;
    }

    /**
     * Same lookup as logAdjustEvent, with the revenue and currency attached to the tracked event.
     */
    public boolean logAdjustPurchaseEvent(String eventName, double revenue, String currency) {
        if (mIsAdjustSDKEnabled) {
            String adjustEventToken = adjustEventMap.get(eventName);
            if (!TextUtils.isEmpty(adjustEventToken)) {
                AdjustEvent adjustEvent = new AdjustEvent(adjustEventToken);
                adjustEvent.setRevenue(revenue, currency);
                Adjust.trackEvent(adjustEvent);
                return true;
            }
        }
        return false;
    }

    /**
     * The Adobe calls are not gated by the analytics flag; they run whatever the config says.
     */
    public void trackAdobeState(String state, HashMap<String, Object> contextData) {
        Analytics.trackState(state, contextData);
    }

    public void trackAdobeAction(String action, HashMap<String, Object> contextData) {
        Analytics.trackAction(action, contextData);
    }

    /**
     * Passes the opened link on only while Adjust is enabled.
     */
    public void logDeepLinkEvent(Uri uri) {
        if (mIsAdjustSDKEnabled) {
            Adjust.appWillOpenUrl(uri);
        }
    }

    // Google Analytics log levels: 0 = verbose, 3 = error
    private int getGaLogLevel() {
        return config.data().getIsTestEnv() ? 0 : 3;
    }

    public void logEvent(String event) {
        logEvent(event, null);
    }

    /**
     * Mixpanel gets the event only when analytics is enabled, while the Crashlytics log line
     * depends only on Crashlytics being enabled. Nulls are replaced in the caller's own map, and
     * only in the analytics branch, so with analytics off a null value still prints as null in the
     * log line. Example: event "X" with {source=null} and both on logs "X ({source=})".
     */
    public void logEvent(String event, Map<String, String> params) {
        if (config.data().getIsAnalyticsEnabled()) {
            if (params != null) {
                convertNullValuesToEmptyStrings(params);
                mMixPanelTracker.track(event, new JSONObject(params));
                Logger.d("[%s]", params);
            } else {
                mMixPanelTracker.track(event, null);
            }
        }

        if (isCrashlyticsEnabled()) {
            if (params != null) {
                crashlytics.log(event + " (" + params.toString() + ")");
            } else {
                crashlytics.log(event);
            }
        }
    }

    /**
     * Changes values through the entries, which HashMap iteration allows because no keys are added
     * or removed.
     */
    private void convertNullValuesToEmptyStrings(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
    }

    /**
     * Registered on the Application, so it runs for every activity in the app.
     */
    private class OnActivityStartListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.d();
            if (config.data().getIsAnalyticsEnabled() && mGaTracker != null) {
                // One app-view hit per started activity, named by its simple class name, e.g.
                // LoginActivity.
                mGaTracker.setScreenName(activity.getClass().getSimpleName());
                mGaTracker.send(new HitBuilders.AppViewBuilder().build());
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Adjust resume and pause are forwarded only when Adjust is enabled; Adobe lifecycle
            // collection starts on resume and pauses on pause regardless of config.
            if (mIsAdjustSDKEnabled) {
                Adjust.onResume();
            }
            Config.collectLifecycleData(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (mIsAdjustSDKEnabled) {
                Adjust.onPause();
            }
            Config.pauseCollectingLifecycleData();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
