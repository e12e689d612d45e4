/*
 * An abstract Application base that, on creation, records itself as the process-wide instance and
 * builds the SDK's dependency injector from overridable module factory methods. In debug builds it
 * also installs LeakCanary so that watch() can track objects. Subclasses must supply the version
 * code and the debug flag. The default modules supply no analytics parameters, redirects that do
 * nothing, and an empty per-server push configuration, so a subclass overrides these getters to
 * give real behaviour.
 */
package com.pelnenix.sdk.app;

import android.app.Application;

import com.pelnenix.sdk.inject.DaggerSDKInjector;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.inject.SDKModule;
import com.pelnenix.sdk.mobileapi.IKermitActivity;
import com.pelnenix.sdk.mobileapi.KermitModule;
import com.pelnenix.sdk.mobileapi.KermitRedirector;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.rateappdialog.DefaultTriggerEventsAnalyzerImpl;
import com.pelnenix.sdk.rateappdialog.RateAppDialogAnalyticsParametersProvider;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

public abstract class PelnenixApplication extends Application {

    /**
     * Stays null until onCreate runs, so instance() returns null when called before the
     * application is created.
     */
    private static PelnenixApplication appInstance = null;
    public static PelnenixApplication instance() {
        return appInstance;
    }

    private static RefWatcher refWatcher;
    /**
     * This does nothing when refWatcher is null, which is the case in release builds and before
     * onCreate.
     */
    public static void watch(Object objectToWatch){
        if(refWatcher != null){
            refWatcher.watch(objectToWatch);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before the injector is built, so instance() is already non-null for any
        // code that runs while the modules are created.
        appInstance = this;
        initSDKInjector();
        if (isDebugBuild()) {
            // Only debug builds get a RefWatcher, and this happens after the injector exists.
            refWatcher = LeakCanary.install(this);
        }
    }

    private void initSDKInjector() {
        // Each module getter and the abstract values are read here, once, so subclass overrides
        // must be usable from inside onCreate.
        SDKInjector.INSTANCE =  DaggerSDKInjector.builder()
                .sDKModule(new SDKModule(this, isDebugBuild(), getVersionCode(), getEventBus()))
                .rateAppDialogModule(getRateAppDialogModule())
                .kermitModule(getKermitModule())
                .pushNotificationsModule(getPushNotificationsModule())
                .build();
    }

    /**
     * Override this to give the SDK a separate bus. By default every user shares the library's
     * default bus.
     */
    protected EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Returns null until onCreate has built the injector.
     */
    public static SDKInjector getSDKInjector() {
        return SDKInjector.INSTANCE;
    }

    protected abstract int getVersionCode();
    public abstract boolean isDebugBuild();

    protected RateAppDialogModule getRateAppDialogModule() {
        // The default analyzer and an analytics provider that returns a new empty map on each
        // call.
        return new RateAppDialogModule(new DefaultTriggerEventsAnalyzerImpl<>(), new RateAppDialogAnalyticsParametersProvider() {
            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }
        });
    }

    protected KermitModule getKermitModule() {
        // The default redirector ignores both redirect requests. Apps that need login or home
        // navigation must override this.
        return new KermitModule(new KermitRedirector() {
            @Override
            public void redirectToLoginPage(IKermitActivity kermitActivity) {

            }

            @Override
            public void redirectToHomePage() {

            }
        });
    }

    protected PushNotificationsModule getPushNotificationsModule() {
        // The default provider returns an empty server-to-configuration map each time it is asked.
        return new PushNotificationsModule(new Provider<Map<String, PerServerConfiguration>>() {
            @Override
            public Map<String, PerServerConfiguration> get() {
                return new HashMap<>();
            }
        });
    }
}
