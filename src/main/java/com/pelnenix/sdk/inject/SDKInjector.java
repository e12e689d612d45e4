/*
 * Declares the SDK's dependency graph. The listed modules supply bindings, each abstract getter
 * returns one resolved object, and each inject method fills the injectable fields of an activity,
 * fragment, service, plugin or helper that already exists. Because the component carries
 * @LibrarySingleton, providers with that scope produce one shared instance per component, so
 * repeated calls to such getters return the same object. Dagger supplies the implementation of
 * these abstract methods, so a new getter or inject target needs a binding reachable from one of
 * the listed modules, or the graph cannot be built.
 */
package com.pelnenix.sdk.inject;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.AuthModule;
import com.pelnenix.sdk.auth.AuthService;
import com.pelnenix.sdk.auth.AuthenticateActivity;
import com.pelnenix.sdk.auth.OAuthResolver;
import com.pelnenix.sdk.auth.SigninService;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.config.ConfigurationApi;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.sdk.foundations.BrowserActivity;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.mobileapi.KermitFragment;
import com.pelnenix.sdk.mobileapi.KermitModule;
import com.pelnenix.sdk.mobileapi.KermitRedirector;
import com.pelnenix.sdk.mobileapi.KermitSDKAnalytics;
import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaAuthenticationPlugin;
import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaLoggingPlugin;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverProvider;
import com.pelnenix.sdk.network.chegglegacyapiclient.PelnenixLegacyAPIClient;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.promo.KillSwitchActivity;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule;
import com.pelnenix.sdk.pushnotifications.ReceiverService;
import com.pelnenix.sdk.pushnotifications.notifications.NotificationTapHandler;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService;
import com.pelnenix.sdk.rateappdialog.RateAppDialogController;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule;
import com.pelnenix.sdk.repository.FutureRepository;
import com.pelnenix.sdk.tos.TOSActivity;
import com.pelnenix.sdk.tos.TOSFragment;
import com.pelnenix.sdk.tos.TOSService;
import com.pelnenix.sdk.utils.PelnenixCookieManager;
import com.pelnenix.sdk.utils.image.EditImageActivity;

import dagger.Component;

import de.greenrobot.event.EventBus;

@LibrarySingleton
@Component(modules = {SDKModule.class, AuthModule.class, RateAppDialogModule.class, KermitModule.class, PushNotificationsModule.class})
public abstract class SDKInjector {

    // Shared static reference to the component, which is null until some code assigns it, so any
    // getter call made through it before then throws a NullPointerException.
    public static SDKInjector INSTANCE;

    public abstract FutureRepository getFutureRepository();

    // Built from the application context and a configuration object created once per component,
    // together with the debug flag and version code given to SDKModule.
    public abstract PelnenixFoundationConfiguration getPelnenixFoundationConfiguration();

    public abstract PelnenixLegacyAPIClient getPelnenixLegacyAPIClient();

    public abstract PelnenixAPIClient getPelnenixAPIClient();

    public abstract NetworkLayer getNetworkLayer();

    public abstract AnalyticsService getAnalyticsService();

    public abstract SigninAnalytics getSigninAnalytics();

    public abstract PersistentStorage getPersistentStorage();

    public abstract UserService getUserService();

    public abstract AuthService getAuthService();

    // Returns the bus passed into SDKModule's constructor rather than creating a new one.
    public abstract EventBus getEventBus();

    public abstract ConfigurationApi getConfigurationApi();

    public abstract ExplicitLogger getExplicitLogger();

    public abstract OAuthResolver getOAuthResolver();

    public abstract PelnenixCookieManager getPelnenixCookieManager();

    public abstract SharedPreferences getSharedPreferences();

    public abstract ApplicationLifeCycle getApplicationLifeCycle();

    public abstract RateAppDialogController getRateAppDialogController();

    public abstract TOSService getTOSService();

    public abstract KermitRedirector getKermitRedirector();

    public abstract KermitSDKAnalytics getKermitSDKAnalytics();

    public abstract SigninService getSigninService();

    // Resolves through SDKModule to the same application object that getApplication() returns.
    public abstract Context getApplicationContext();

    public abstract PelnenixApplication getApplication();

    // Each inject overload only sets fields on an object created elsewhere, so it must run before
    // that object reads its injected fields.
    public abstract void inject(KillSwitchActivity activity);

    public abstract void inject(BrowserActivity browserActivity);

    public abstract void inject(RequestResolverProvider requestResolverProvider);

    public abstract void inject(PelnenixCordovaAuthenticationPlugin plugin);

    public abstract void inject(AuthenticateActivity authenticateActivity);

    public abstract void inject(KermitFragment kermitFragment);

    public abstract void inject(ReceiverService service);

    public abstract void inject(RegistrarService service);

    public abstract void inject(TOSFragment fragment);

    public abstract void inject(NotificationTapHandler handler);

    public abstract void inject(TOSActivity activity);

    public abstract void inject(PelnenixCordovaLoggingPlugin loggingPlugin);

    public abstract void inject(EditImageActivity editImageActivity);
}
