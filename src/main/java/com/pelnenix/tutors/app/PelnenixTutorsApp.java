/*
 * onCreate runs in a fixed order. It records the instance, lets the base application start, and
 * picks the environment saved in preferences. It then loads that environment's config, asks for
 * remote updates, sets up logging and the database, and only then builds the app injector over the
 * library's SDK injector and injects this object. Only after that does it register on the bus,
 * start polling for an already signed-in user and start push registration. The static instance and
 * injector are reachable from code that holds no Context.
 */
package com.pelnenix.tutors.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.activeandroid.ActiveAndroid;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.config.PelnenixConfigLoader;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.AuthAnalytics;
import com.pelnenix.tutors.config.ConfigData;
import com.pelnenix.tutors.inject.AppInjector;
import com.pelnenix.tutors.inject.DaggerAppInjector;
import com.pelnenix.tutors.models.ModelPollingEngine;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The tutors application: loads the configuration of the chosen environment, builds the app
 * injector on the library's, and starts polling and push registration.
 */
public class PelnenixTutorsApp extends PelnenixApplication {

    /**
     * Name of the app's config files: assets config/default/Tutors.json and config/<env>/Tutors.json.
     */
    private static final String CONFIG_FILE_PREFIX = "Tutors";

    /**
     * Null until onCreate runs, so instance() and getContext() return null before then.
     */
    private static PelnenixTutorsApp instance;
    /**
     * Built in onCreate; getAppInjector() returns null before that, including inside the push
     * configuration provider if the library calls it too early.
     */
    private static AppInjector appInjector;

    @Inject ModelPollingEngine modelPollingEngine;
    @Inject AnalyticsService analyticsService;
    @Inject EventBus eventBus;
    @Inject TutorsApiClient tutorsApiClient;
    @Inject UserInfo userInfo;
    @Inject ApplicationLifeCycle applicationLifeCycle;
    @Inject AuthAnalytics authAnalytics;

    /**
     * Kept after onCreate so setEnvironment can switch the loaded config later.
     */
    private PelnenixConfigLoader<ConfigData> configLoader;

    public static PelnenixTutorsApp instance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static AppInjector getAppInjector() {
        return appInjector;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate() so that instance() and getContext() already return this
        // object while the base class starts.
        instance = this;
        super.onCreate();

        // With no saved preference, the name defaults to "local".
        String environment = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(getString(R.string.pref_environment_key), AppConfiguration.DEFAULT_ENVIRONMENT);
        AppConfiguration.setEnvironment(environment);
        configLoader = new PelnenixConfigLoader<>(this);
        // Passes the resolved environment name, not the stored string. If preferences hold an
        // unknown name, setEnvironment leaves the current environment (LOCAL at first) and that is
        // the config that gets loaded.
        configLoader.load(ConfigData.class, AppConfiguration.getEnvironment().getName(), CONFIG_FILE_PREFIX,
                getPackageName(), getVersion());
        configLoader.loadRemoteUpdates();

        // Must come after load, since it reads the log tag from the foundation config that load
        // filled in.
        Logger.setTag(ConfigDataHolder.getFoundationConfigData().getLogTag());
        // The explicit logger is switched on only in debuggable builds.
        getSDKInjector().getExplicitLogger().setEnabled(isDebugBuild());

        ActiveAndroid.initialize(this);

        // Must follow the config load: AppModule.provideConfigData returns configuration.data(),
        // which reads the app config loaded above.
        appInjector = DaggerAppInjector.builder()
                .sDKInjector(getSDKInjector())
                .appModule(new AppModule())
                .build();
        // The @Inject fields stay null until this line, so eventBus, userInfo and
        // modelPollingEngine are used only after it.
        appInjector.inject(this);
        eventBus.register(this);

        // When no one is signed in, polling is left to ModelPollingEngine's own sign-in handler,
        // which starts it.
        if (userInfo.isSignedIn()) {
            modelPollingEngine.start();
        }
        // Push registration starts on every launch, signed in or not.
        RegistrarService.start(this);
    }

    /**
     * After a sign-in or sign-up the push token is registered again, now for the signed-in user.
     */
    public void onEvent(UserAuthenticationEvent event) {
        // The same event is posted on sign-out, and nothing is registered then.
        if (!event.hasUserSignedOut()) {
            RegistrarService.start(this, true);
        }
    }

    /**
     * One bus per application object, so a later application in the same process (as under a test
     * runner) does not reach the listeners of an earlier one.
     */
    @Override
    protected EventBus getEventBus() {
        return new EventBus();
    }

    @Override
    protected PushNotificationsModule getPushNotificationsModule() {
        // Read when the library first needs the push configuration, after the config and the app
        // injector exist.
        return new PushNotificationsModule(new Provider<Map<String, PerServerConfiguration>>() {
            @Override
            public Map<String, PerServerConfiguration> get() {
                // The cast relies on onCreate having loaded the config as ConfigData.
                ConfigData configData = (ConfigData) ConfigDataHolder.getConfigData();
                Map<String, PerServerConfiguration> servers = new HashMap<>();
                // The single map entry is keyed by the tutors push server id from the config and
                // holds the injector's push configuration for that server.
                servers.put(configData.getPushNotificationServers().getTutors(),
                        getAppInjector().getTutorsPushConfiguration());
                return servers;
            }
        });
    }

    /**
     * Usable only after onCreate, since configLoader is set there. The config loader gets the same
     * name as AppConfiguration.
     */
    public void setEnvironment(String envName) {
        AppConfiguration.setEnvironment(envName);
        configLoader.changeEnvironment(envName);
    }

    /**
     * Flag 0 asks for no extra package data. Each of the three getters below queries the package
     * manager again.
     */
    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public String getVersion() {
        return getPackageInfo().versionName;
    }

    /**
     * Epoch milliseconds of the first install.
     */
    public long getInstallTime() {
        return getPackageInfo().firstInstallTime;
    }

    @Override
    protected int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    @Override
    public boolean isDebugBuild() {
        // FLAG_DEBUGGABLE is a single bit of flags: the build counts as debug when that bit is
        // set, whatever the other bits hold.
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
