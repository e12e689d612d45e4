/*
 * Builds and holds the object graph for the SDK. The Builder collects five modules and build()
 * checks them, then the private constructor calls initialize(), which wires every Provider and
 * MembersInjector once, in dependency order. After that, getter methods hand out instances through
 * the stored providers, and inject() methods fill the fields of activities, fragments, plugins and
 * services created outside this graph. Most providers are wrapped in ScopedProvider, so one
 * instance per injector is shared by every consumer, for example the single
 * PelnenixFoundationConfiguration that most services receive. Two package proxy objects hold
 * providers for the auth and tos packages, and each entry stored on a proxy is written before the
 * providers that read it back.
 */
package com.pelnenix.sdk.inject;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.analytics.AnalyticsService_Factory;
import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.analytics.SigninAnalytics_Factory;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.auth.AuthApi;
import com.pelnenix.sdk.auth.AuthApi_Factory;
import com.pelnenix.sdk.auth.AuthModule;
import com.pelnenix.sdk.auth.AuthModule_ProvideAccessTokenProviderFactory;
import com.pelnenix.sdk.auth.AuthService;
import com.pelnenix.sdk.auth.AuthService_Factory;
import com.pelnenix.sdk.auth.AuthenticateActivity;
import com.pelnenix.sdk.auth.AuthenticateActivity_MembersInjector;
import com.pelnenix.sdk.auth.PelnenixUser_Factory;
import com.pelnenix.sdk.auth.DaggerSDKInjector_PackageProxy;
import com.pelnenix.sdk.auth.FacebookService;
import com.pelnenix.sdk.auth.FacebookService_Factory;
import com.pelnenix.sdk.auth.OAuthResolver;
import com.pelnenix.sdk.auth.OAuthResolver_Factory;
import com.pelnenix.sdk.auth.SigninPluginExecutor_Factory;
import com.pelnenix.sdk.auth.SigninService;
import com.pelnenix.sdk.auth.SigninService_Factory;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.auth.UserServiceApi_Factory;
import com.pelnenix.sdk.auth.UserService_Factory;
import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.config.ConfigurationApi;
import com.pelnenix.sdk.config.ConfigurationApi_Factory;
import com.pelnenix.sdk.config.Foundation;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle_Factory;
import com.pelnenix.sdk.foundations.BrowserActivity;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.foundations.PelnenixActivity_MembersInjector;
import com.pelnenix.sdk.foundations.PelnenixFragment;
import com.pelnenix.sdk.foundations.PelnenixFragment_MembersInjector;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.log.ExplicitLogger_Factory;
import com.pelnenix.sdk.mobileapi.KermitFragment;
import com.pelnenix.sdk.mobileapi.KermitFragment_MembersInjector;
import com.pelnenix.sdk.mobileapi.KermitModule;
import com.pelnenix.sdk.mobileapi.KermitModule_ProvideKermitRedirectorFactory;
import com.pelnenix.sdk.mobileapi.KermitRedirector;
import com.pelnenix.sdk.mobileapi.KermitSDKAnalytics;
import com.pelnenix.sdk.mobileapi.KermitSDKAnalytics_Factory;
import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaAuthenticationPlugin;
import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaAuthenticationPlugin_MembersInjector;
import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaLoggingPlugin;
import com.pelnenix.sdk.mobileapi.plugins.PelnenixCordovaLoggingPlugin_MembersInjector;
import com.pelnenix.sdk.network.apiclient.APIExecutor;
import com.pelnenix.sdk.network.apiclient.APIExecutor_Factory;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.apiclient.NetworkLayer_Factory;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient_Factory;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverManager;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverManager_Factory;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverProvider;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverProvider_Factory;
import com.pelnenix.sdk.network.chegglegacyapiclient.PelnenixLegacyAPIClient;
import com.pelnenix.sdk.network.chegglegacyapiclient.PelnenixLegacyAPIClient_Factory;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.persistence.PersistentStorage_Factory;
import com.pelnenix.sdk.promo.KillSwitchActivity;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule;
import com.pelnenix.sdk.pushnotifications.PushNotificationsModule_ProvideServerConfigurationsFactory;
import com.pelnenix.sdk.pushnotifications.ReceiverService;
import com.pelnenix.sdk.pushnotifications.ReceiverService_MembersInjector;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration_Factory;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.notifications.NotificationTapHandler;
import com.pelnenix.sdk.pushnotifications.notifications.NotificationTapHandler_MembersInjector;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService_MembersInjector;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithGoogle_Factory;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithServers_Factory;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterFromGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterFromGoogle_Factory;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterWithServers_Factory;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.pushnotifications.registration.state.State_Factory;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store_Factory;
import com.pelnenix.sdk.rateappdialog.BlankDialogProvider_Factory;
import com.pelnenix.sdk.rateappdialog.RateAppDialogAnalytics;
import com.pelnenix.sdk.rateappdialog.RateAppDialogAnalyticsParametersProvider;
import com.pelnenix.sdk.rateappdialog.RateAppDialogAnalytics_Factory;
import com.pelnenix.sdk.rateappdialog.RateAppDialogController;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule_ProvideRateAppDialogAnalyticsParametersProviderFactory;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule_ProvideRateAppDialogControllerFactory;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule_ProvideSharedPreferencesFactory;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule_ProvideTriggerEventsAnalyzerFactory;
import com.pelnenix.sdk.rateappdialog.TriggerEventsAnalyzer;
import com.pelnenix.sdk.repository.AsyncFutureHelper;
import com.pelnenix.sdk.repository.AsyncFutureHelper_Factory;
import com.pelnenix.sdk.repository.FutureRepository;
import com.pelnenix.sdk.repository.FutureRepository_Factory;
import com.pelnenix.sdk.tos.TOSActivity;
import com.pelnenix.sdk.tos.TOSApi;
import com.pelnenix.sdk.tos.TOSApi_Factory;
import com.pelnenix.sdk.tos.TOSFragment;
import com.pelnenix.sdk.tos.TOSFragment_MembersInjector;
import com.pelnenix.sdk.tos.TOSPresenter_Factory;
import com.pelnenix.sdk.tos.TOSService;
import com.pelnenix.sdk.tos.TOSService_Factory;
import com.pelnenix.sdk.utils.PelnenixCookieManager;
import com.pelnenix.sdk.utils.PelnenixCookieManager_Factory;
import com.pelnenix.sdk.utils.GcmUtilsProvider;
import com.pelnenix.sdk.utils.GcmUtilsProvider_Factory;
import com.pelnenix.sdk.utils.GooglePlayServicesUtils;
import com.pelnenix.sdk.utils.GooglePlayServicesUtils_Factory;
import com.pelnenix.sdk.utils.TimeUtils_Factory;
import com.pelnenix.sdk.utils.execution.ExponentialBackOffExecutor_Factory;
import com.pelnenix.sdk.utils.image.EditImageActivity;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import de.greenrobot.event.EventBus;

import java.util.Map;

import javax.inject.Provider;

/**
 * Every getter and inject overload from SDKInjector is implemented by reading a field assigned in
 * initialize(). The constructor is the only caller of initialize(), so no field is read before the
 * wiring is complete.
 */
public final class DaggerSDKInjector extends SDKInjector {
  /**
   * Members injectors for types whose instances are created outside this graph. Each inject()
   * overload passes the caller's object to the matching injector, which sets its fields and does
   * not construct it.
   */
  private MembersInjector<PelnenixCordovaLoggingPlugin> pelnenixCordovaLoggingPluginMembersInjector;
  private MembersInjector<AuthenticateActivity> authenticateActivityMembersInjector;
  private MembersInjector<KermitFragment> kermitFragmentMembersInjector;
  private MembersInjector<TOSFragment> tOSFragmentMembersInjector;
  private MembersInjector<PelnenixCordovaAuthenticationPlugin>
      pelnenixCordovaAuthenticationPluginMembersInjector;
  private MembersInjector<KillSwitchActivity> killSwitchActivityMembersInjector;
  private MembersInjector<TOSActivity> tOSActivityMembersInjector;
  private MembersInjector<BrowserActivity> browserActivityMembersInjector;
  private MembersInjector<ReceiverService> receiverServiceMembersInjector;
  private MembersInjector<RegistrarService> registrarServiceMembersInjector;
  private MembersInjector<NotificationTapHandler> notificationTapHandlerMembersInjector;
  private MembersInjector<EditImageActivity> editImageActivityMembersInjector;
  /**
   * Providers for the objects this graph constructs. Each is assigned exactly once, in
   * initialize(), and never reassigned, although the fields are not final.
   */
  private Provider<Context> provideContextProvider;
  private Provider<PelnenixApplication> providePelnenixApplicationProvider;
  private Provider<PelnenixConfiguration<Foundation>> providePelnenixConfigurationFoundationProvider;
  private Provider<PelnenixFoundationConfiguration> providePelnenixFoundationConfigurationProvider;
  private Provider<AnalyticsService> analyticsServiceProvider;
  private Provider<KermitSDKAnalytics> kermitSDKAnalyticsProvider;
  private Provider<Application> provideApplicationProvider;
  private Provider<EventBus> provideEventBusProvider;
  private Provider<FutureRepository> futureRepositoryProvider;
  private Provider<AsyncFutureHelper> asyncFutureHelperProvider;
  private Provider<ApplicationLifeCycle> applicationLifeCycleProvider;
  private MembersInjector<PelnenixActivity> pelnenixActivityMembersInjector;
  private MembersInjector<PelnenixFragment> pelnenixFragmentMembersInjector;
  private Provider<KermitRedirector> provideKermitRedirectorProvider;
  private Provider<APIExecutor> aPIExecutorProvider;
  private Provider<NetworkLayer> networkLayerProvider;
  private Provider<RequestResolverProvider> requestResolverProvider;
  private Provider<RequestResolverManager> requestResolverManagerProvider;
  private Provider<PersistentStorage> persistentStorageProvider;
  /**
   * The field initializer creates this proxy, and Java runs field initializers before the
   * constructor body. The proxy therefore already exists when initialize() stores
   * pelnenixUserProvider and userServiceApiProvider on it.
   */
  private final DaggerSDKInjector_PackageProxy com_pelnenix_sdk_auth_Proxy =
      new DaggerSDKInjector_PackageProxy();
  private Provider<AccessTokenProvider> provideAccessTokenProvider;
  private Provider<PelnenixAPIClient> pelnenixAPIClientProvider;
  private Provider<PelnenixLegacyAPIClient> pelnenixLegacyAPIClientProvider;
  private Provider<AuthApi> authApiProvider;
  private Provider<PelnenixCookieManager> pelnenixCookieManagerProvider;
  private Provider<UserService> userServiceProvider;
  private Provider<AuthService> authServiceProvider;
  private Provider<FacebookService> facebookServiceProvider;
  private Provider<SigninAnalytics> signinAnalyticsProvider;
  private Provider<SigninService> signinServiceProvider;
  /**
   * Same pattern for the tos package. initialize() writes tOSPresenterProvider onto this proxy,
   * and TOSService then reads it back from here.
   */
  private final com.pelnenix.sdk.tos.DaggerSDKInjector_PackageProxy com_pelnenix_sdk_tos_Proxy =
      new com.pelnenix.sdk.tos.DaggerSDKInjector_PackageProxy();
  private Provider<TOSApi> tOSApiProvider;
  private Provider<TOSService> tOSServiceProvider;
  private Provider<TriggerEventsAnalyzer> provideTriggerEventsAnalyzerProvider;
  private Provider<RateAppDialogAnalyticsParametersProvider>
      provideRateAppDialogAnalyticsParametersProvider;
  private Provider<RateAppDialogAnalytics> rateAppDialogAnalyticsProvider;
  private Provider<RateAppDialogController> provideRateAppDialogControllerProvider;
  private Provider<ConfigurationApi> configurationApiProvider;
  private Provider<ExplicitLogger> explicitLoggerProvider;
  private Provider<SharedPreferences> provideSharedPreferencesProvider;
  private Provider<OAuthResolver> oAuthResolverProvider;
  private Provider<GooglePlayServicesUtils> googlePlayServicesUtilsProvider;
  private Provider<GcmUtilsProvider> gcmUtilsProvider;
  private Provider<Map<String, PerServerConfiguration>> provideServerConfigurationsProvider;
  private Provider<Configuration> configurationProvider;
  private Provider<UnregisterFromGoogle> unregisterFromGoogleProvider;
  private Provider<RegisterWithGoogle> registerWithGoogleProvider;
  private Provider<RegisterWithServers> registerWithServersProvider;
  private Provider<UnregisterWithServers> unregisterWithServersProvider;
  private Provider<Store> storeProvider;
  private Provider<State> stateProvider;

  /**
   * Reachable only through Builder.build(), which has already rejected a missing required module.
   * The assert fires only when the JVM runs with assertions enabled. Otherwise a null builder
   * fails at the first module read in initialize().
   */
  private DaggerSDKInjector(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a fresh Builder with every module unset. build() then decides which modules may stay
   * unset.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every field in a fixed order. Each factory keeps the Provider references it receives
   * at the moment it is created, so a provider must be assigned before any statement that passes
   * it on. Moving an assignment below its first use would give that consumer a null reference. No
   * get() is called here: scoped instances are created lazily on their first get() and reused
   * afterwards.
   */
  private void initialize(final Builder builder) {
    // The application Context comes from SDKModule. It is the most common input below, used by
    // configuration, analytics, network, storage, push and rate-dialog wiring.
    this.provideContextProvider =
        ScopedProvider.create(SDKModule_ProvideContextFactory.create(builder.sDKModule));


    this.providePelnenixApplicationProvider =
        ScopedProvider.create(SDKModule_ProvidePelnenixApplicationFactory.create(builder.sDKModule));


    // The raw Foundation configuration is consumed only by the next provider, which combines it
    // with the Context.
    this.providePelnenixConfigurationFoundationProvider =
        ScopedProvider.create(
            SDKModule_ProvidePelnenixConfigurationFoundationFactory.create(builder.sDKModule));


    // This foundation configuration is handed to most services below. Because it is scoped, they
    // all receive one shared instance.
    this.providePelnenixFoundationConfigurationProvider =
        ScopedProvider.create(
            SDKModule_ProvidePelnenixFoundationConfigurationFactory.create(
                builder.sDKModule, provideContextProvider, providePelnenixConfigurationFoundationProvider));


    // Application is provided separately from Context. Only AnalyticsService and
    // ApplicationLifeCycle take it.
    this.provideApplicationProvider =
        ScopedProvider.create(SDKModule_ProvideApplicationFactory.create(builder.sDKModule));


    // AnalyticsService is the shared analytics dependency. KermitSDKAnalytics, SigninAnalytics,
    // RateAppDialogAnalytics and the PelnenixActivity injector all receive this same scoped
    // provider.
    this.analyticsServiceProvider =
        ScopedProvider.create(
            AnalyticsService_Factory.create(
                provideContextProvider, providePelnenixFoundationConfigurationProvider, provideApplicationProvider));


    // The members injector passed here does nothing, so KermitSDKAnalytics gets no field injection
    // from this graph. Everything it receives arrives through the two providers.
    this.kermitSDKAnalyticsProvider =
        ScopedProvider.create(
            KermitSDKAnalytics_Factory.create(
                MembersInjectors.noOp(), analyticsServiceProvider, providePelnenixFoundationConfigurationProvider));


    // The Cordova logging plugin receives only the scoped KermitSDKAnalytics. Its supertype
    // injector is a no-op.
    this.pelnenixCordovaLoggingPluginMembersInjector =
        PelnenixCordovaLoggingPlugin_MembersInjector.create(
            MembersInjectors.noOp(), kermitSDKAnalyticsProvider);


    // A single EventBus serves the graph. FutureRepository, both base UI injectors, SigninService
    // and the Cordova authentication plugin all receive this provider, so they share one bus
    // instance.
    this.provideEventBusProvider =
        ScopedProvider.create(SDKModule_ProvideEventBusFactory.create(builder.sDKModule));


    // FutureRepository is scoped over the shared EventBus, so every AsyncFutureHelper below sits
    // on one repository.
    this.futureRepositoryProvider =
        ScopedProvider.create(FutureRepository_Factory.create(provideEventBusProvider));


    // Not wrapped in ScopedProvider, so nothing in this class caches a helper. Each get() goes to
    // the factory, while the FutureRepository behind it stays shared.
    this.asyncFutureHelperProvider = AsyncFutureHelper_Factory.create(futureRepositoryProvider);

    // Scoped, so getApplicationLifeCycle() and every PelnenixActivity injection see the same
    // tracker.
    this.applicationLifeCycleProvider =
        ScopedProvider.create(ApplicationLifeCycle_Factory.create(provideApplicationProvider));

    // Base injector for PelnenixActivity fields, with a no-op supertype injector. It is reused as
    // the supertype for AuthenticateActivity and as the delegate for four activity injectors
    // further down, so it must be assigned before all of them.
    this.pelnenixActivityMembersInjector =
        PelnenixActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            asyncFutureHelperProvider,
            providePelnenixFoundationConfigurationProvider,
            analyticsServiceProvider,
            applicationLifeCycleProvider,
            provideEventBusProvider);


    // APIExecutor has no dependencies. Its one scoped instance is shared by NetworkLayer, both API
    // clients and TOSApi.
    this.aPIExecutorProvider = ScopedProvider.create(APIExecutor_Factory.create());


    // NetworkLayer needs the Context, the shared executor and the foundation configuration. Both
    // API clients are built on this one instance.
    this.networkLayerProvider =
        ScopedProvider.create(
            NetworkLayer_Factory.create(
                provideContextProvider, aPIExecutorProvider, providePelnenixFoundationConfigurationProvider));


    // Feeds only RequestResolverManager. No getter exposes this provider.
    this.requestResolverProvider = ScopedProvider.create(RequestResolverProvider_Factory.create());


    // Scoped, so both API clients share one resolver manager.
    this.requestResolverManagerProvider =
        ScopedProvider.create(RequestResolverManager_Factory.create(requestResolverProvider));


    // PersistentStorage has to exist at this point because the PelnenixUser provider stored on the
    // auth proxy next is built from it.
    this.persistentStorageProvider =
        ScopedProvider.create(
            PersistentStorage_Factory.create(provideContextProvider, providePelnenixFoundationConfigurationProvider));


    // The PelnenixUser provider is stored on the auth package proxy rather than in a field of this
    // class. The access-token provider and UserService read it back from the proxy below, so this
    // assignment must stay ahead of both. Because it is scoped, both of them share one PelnenixUser
    // instance.
    this.com_pelnenix_sdk_auth_Proxy.pelnenixUserProvider =
        ScopedProvider.create(PelnenixUser_Factory.create(persistentStorageProvider));


    // Built from AuthModule and the shared PelnenixUser. Both API clients below receive this same
    // token provider.
    this.provideAccessTokenProvider =
        ScopedProvider.create(
            AuthModule_ProvideAccessTokenProviderFactory.create(
                builder.authModule, com_pelnenix_sdk_auth_Proxy.pelnenixUserProvider));


    // Main API client, built on the shared NetworkLayer, resolver manager, executor, configuration
    // and access-token provider. UserServiceApi, TOSApi, ConfigurationApi and AuthApi all wrap
    // this one instance.
    this.pelnenixAPIClientProvider =
        ScopedProvider.create(
            PelnenixAPIClient_Factory.create(
                networkLayerProvider,
                requestResolverManagerProvider,
                aPIExecutorProvider,
                providePelnenixFoundationConfigurationProvider,
                provideAccessTokenProvider));


    // The legacy client takes the same five collaborators plus a no-op members injector, so both
    // clients share network, executor and token sources. Apart from its getter, AuthApi is its
    // only consumer here.
    this.pelnenixLegacyAPIClientProvider =
        ScopedProvider.create(
            PelnenixLegacyAPIClient_Factory.create(
                MembersInjectors.noOp(),
                networkLayerProvider,
                requestResolverManagerProvider,
                aPIExecutorProvider,
                providePelnenixFoundationConfigurationProvider,
                provideAccessTokenProvider));


    // AuthApi is not scoped here, so each get() asks the factory again rather than returning a
    // cached value, even though both clients it wraps are shared.
    this.authApiProvider =
        AuthApi_Factory.create(
            pelnenixAPIClientProvider, pelnenixLegacyAPIClientProvider, providePelnenixFoundationConfigurationProvider);


    // Stored on the auth proxy and read back by UserService below, so this line has to stay ahead
    // of userServiceProvider.
    this.com_pelnenix_sdk_auth_Proxy.userServiceApiProvider =
        ScopedProvider.create(UserServiceApi_Factory.create(pelnenixAPIClientProvider));


    // The cookie manager depends only on Context. It is shared by UserService and
    // getPelnenixCookieManager().
    this.pelnenixCookieManagerProvider =
        ScopedProvider.create(PelnenixCookieManager_Factory.create(provideContextProvider));


    // UserService combines the shared PelnenixUser and UserServiceApi from the auth proxy with the
    // cookie manager. AuthService, SigninAnalytics, SigninService, OAuthResolver, the authenticate
    // activity and the Cordova authentication plugin all depend on it.
    this.userServiceProvider =
        ScopedProvider.create(
            UserService_Factory.create(
                provideContextProvider,
                com_pelnenix_sdk_auth_Proxy.pelnenixUserProvider,
                com_pelnenix_sdk_auth_Proxy.userServiceApiProvider,
                pelnenixCookieManagerProvider,
                providePelnenixFoundationConfigurationProvider));


    // AuthService sits on AuthApi and UserService. It is in turn consumed by SigninService and
    // OAuthResolver.
    this.authServiceProvider =
        ScopedProvider.create(
            AuthService_Factory.create(authApiProvider, userServiceProvider, providePelnenixFoundationConfigurationProvider));


    // FacebookService takes no dependencies here.
    this.facebookServiceProvider = ScopedProvider.create(FacebookService_Factory.create());


    // Sign-in analytics draws on both the shared AnalyticsService and UserService.
    this.signinAnalyticsProvider =
        ScopedProvider.create(
            SigninAnalytics_Factory.create(analyticsServiceProvider, userServiceProvider));


    // SigninPluginExecutor_Factory.create() is passed inline and not kept in a field, so no other
    // consumer shares that provider object. SigninService then feeds TOSService, OAuthResolver,
    // the Cordova authentication plugin and the authenticate activity.
    this.signinServiceProvider =
        ScopedProvider.create(
            SigninService_Factory.create(
                authServiceProvider,
                userServiceProvider,
                facebookServiceProvider,
                signinAnalyticsProvider,
                SigninPluginExecutor_Factory.create(),
                provideEventBusProvider));


    // Passes the PelnenixActivity injector as the supertype injector, so the inherited PelnenixActivity
    // fields are filled along with the sign-in fields. For this reason it must stay after
    // pelnenixActivityMembersInjector is assigned.
    this.authenticateActivityMembersInjector =
        AuthenticateActivity_MembersInjector.create(
            pelnenixActivityMembersInjector, signinServiceProvider, signinAnalyticsProvider, userServiceProvider);


    // Base injector for PelnenixFragment fields, with a no-op supertype. KermitFragment and
    // TOSFragment pass it as their supertype injector.
    this.pelnenixFragmentMembersInjector =
        PelnenixFragment_MembersInjector.create(
            MembersInjectors.noOp(), asyncFutureHelperProvider, provideEventBusProvider);


    // The redirector comes straight from the KermitModule given to the Builder.
    this.provideKermitRedirectorProvider =
        ScopedProvider.create(
            KermitModule_ProvideKermitRedirectorFactory.create(builder.kermitModule));


    // Chains to the PelnenixFragment injector for inherited fields, so pelnenixFragmentMembersInjector
    // must be assigned first. The same applies to the TOSFragment injector.
    this.kermitFragmentMembersInjector =
        KermitFragment_MembersInjector.create(
            pelnenixFragmentMembersInjector,
            kermitSDKAnalyticsProvider,
            provideKermitRedirectorProvider,
            providePelnenixFoundationConfigurationProvider);


    // TOSApi uses the same main API client and executor as every other API wrapper in this graph.
    this.tOSApiProvider =
        ScopedProvider.create(TOSApi_Factory.create(pelnenixAPIClientProvider, aPIExecutorProvider));


    // TOSPresenter depends only on Context. It is stored on the tos proxy so that TOSService can
    // read it in the next step.
    this.com_pelnenix_sdk_tos_Proxy.tOSPresenterProvider =
        ScopedProvider.create(TOSPresenter_Factory.create(provideContextProvider));


    // TOSService takes SigninService as well as its TOS collaborators, so sign-in must already be
    // wired above.
    this.tOSServiceProvider =
        ScopedProvider.create(
            TOSService_Factory.create(
                tOSApiProvider, com_pelnenix_sdk_tos_Proxy.tOSPresenterProvider, signinServiceProvider));


    this.tOSFragmentMembersInjector =
        TOSFragment_MembersInjector.create(pelnenixFragmentMembersInjector, tOSServiceProvider);


    // The Cordova authentication plugin gets UserService, configuration, SigninService and the
    // shared EventBus, with a no-op supertype injector.
    this.pelnenixCordovaAuthenticationPluginMembersInjector =
        PelnenixCordovaAuthenticationPlugin_MembersInjector.create(
            MembersInjectors.noOp(),
            userServiceProvider,
            providePelnenixFoundationConfigurationProvider,
            signinServiceProvider,
            provideEventBusProvider);


    // Both rate-dialog helper providers come from RateAppDialogModule alone. They must be assigned
    // before the analytics and controller providers that take them.
    this.provideTriggerEventsAnalyzerProvider =
        ScopedProvider.create(
            RateAppDialogModule_ProvideTriggerEventsAnalyzerFactory.create(
                builder.rateAppDialogModule));


    this.provideRateAppDialogAnalyticsParametersProvider =
        ScopedProvider.create(
            RateAppDialogModule_ProvideRateAppDialogAnalyticsParametersProviderFactory.create(
                builder.rateAppDialogModule));


    // Rate-dialog analytics reports through the shared AnalyticsService, using the parameters
    // provider above.
    this.rateAppDialogAnalyticsProvider =
        ScopedProvider.create(
            RateAppDialogAnalytics_Factory.create(
                MembersInjectors.noOp(),
                provideContextProvider,
                analyticsServiceProvider,
                provideRateAppDialogAnalyticsParametersProvider));


    // TimeUtils_Factory.create() and BlankDialogProvider_Factory.create() are built inline and not
    // scoped. The logger below creates its own TimeUtils factory, so the two consumers do not
    // share a provider object.
    this.provideRateAppDialogControllerProvider =
        ScopedProvider.create(
            RateAppDialogModule_ProvideRateAppDialogControllerFactory.create(
                builder.rateAppDialogModule,
                provideContextProvider,
                TimeUtils_Factory.create(),
                providePelnenixFoundationConfigurationProvider,
                BlankDialogProvider_Factory.create(),
                provideTriggerEventsAnalyzerProvider,
                rateAppDialogAnalyticsProvider));


    // ConfigurationApi wraps the shared main API client.
    this.configurationApiProvider =
        ScopedProvider.create(ConfigurationApi_Factory.create(pelnenixAPIClientProvider));


    // The logger is scoped, so the receiver service, the registrar service and all four
    // registration steps write through one ExplicitLogger.
    this.explicitLoggerProvider =
        ScopedProvider.create(
            ExplicitLogger_Factory.create(provideContextProvider, TimeUtils_Factory.create()));


    // This SharedPreferences comes from RateAppDialogModule and is what getSharedPreferences()
    // returns. Nothing else in this graph consumes it.
    this.provideSharedPreferencesProvider =
        ScopedProvider.create(
            RateAppDialogModule_ProvideSharedPreferencesFactory.create(
                builder.rateAppDialogModule, provideContextProvider));


    // OAuthResolver draws on four sign-in collaborators, so it must stay after all of them are
    // assigned.
    this.oAuthResolverProvider =
        ScopedProvider.create(
            OAuthResolver_Factory.create(
                authServiceProvider,
                userServiceProvider,
                signinServiceProvider,
                signinAnalyticsProvider));


    // A delegating injector fills only the fields PelnenixActivity declares. Any injectable field
    // added on KillSwitchActivity itself would stay unset. The same holds for TOSActivity,
    // BrowserActivity and EditImageActivity.
    this.killSwitchActivityMembersInjector =
        MembersInjectors.<KillSwitchActivity>delegatingTo(pelnenixActivityMembersInjector);


    this.tOSActivityMembersInjector =
        MembersInjectors.<TOSActivity>delegatingTo(pelnenixActivityMembersInjector);


    this.browserActivityMembersInjector =
        MembersInjectors.<BrowserActivity>delegatingTo(pelnenixActivityMembersInjector);


    // GooglePlayServicesUtils and GcmUtilsProvider are not scoped here. The receiver service and
    // both Google registration steps reach them through gcmUtilsProvider.
    this.googlePlayServicesUtilsProvider =
        GooglePlayServicesUtils_Factory.create(provideContextProvider);


    this.gcmUtilsProvider =
        GcmUtilsProvider_Factory.create(googlePlayServicesUtilsProvider, provideContextProvider);


    // Per-server push settings keyed by String, taken from PushNotificationsModule.
    this.provideServerConfigurationsProvider =
        ScopedProvider.create(
            PushNotificationsModule_ProvideServerConfigurationsFactory.create(
                builder.pushNotificationsModule));


    // Configuration combines the foundation configuration with the per-server map. It is the
    // shared source of push settings for every push component below.
    this.configurationProvider =
        ScopedProvider.create(
            Configuration_Factory.create(
                providePelnenixFoundationConfigurationProvider, provideServerConfigurationsProvider));


    // The receiver service gets GCM utilities, the logger and the push Configuration, with a no-op
    // supertype injector.
    this.receiverServiceMembersInjector =
        ReceiverService_MembersInjector.create(
            MembersInjectors.noOp(),
            gcmUtilsProvider,
            explicitLoggerProvider,
            configurationProvider);


    // Store and State are not wrapped in ScopedProvider, so this class keeps no State instance of
    // its own. The four registration steps below receive stateProvider itself rather than a State.
    this.storeProvider = Store_Factory.create(providePelnenixFoundationConfigurationProvider);


    this.stateProvider =
        State_Factory.create(configurationProvider, storeProvider, providePelnenixFoundationConfigurationProvider);


    // Each of the four registration steps is unscoped and receives a no-op members injector. The
    // two Google steps take gcmUtilsProvider, and the two server steps do not.
    this.unregisterFromGoogleProvider =
        UnregisterFromGoogle_Factory.create(
            MembersInjectors.noOp(),
            gcmUtilsProvider,
            explicitLoggerProvider,
            stateProvider);


    this.registerWithGoogleProvider =
        RegisterWithGoogle_Factory.create(
            MembersInjectors.noOp(),
            gcmUtilsProvider,
            explicitLoggerProvider,
            configurationProvider,
            stateProvider,
            providePelnenixFoundationConfigurationProvider);


    this.registerWithServersProvider =
        RegisterWithServers_Factory.create(
            MembersInjectors.noOp(),
            explicitLoggerProvider,
            configurationProvider,
            stateProvider);


    this.unregisterWithServersProvider =
        UnregisterWithServers_Factory.create(
            MembersInjectors.noOp(),
            explicitLoggerProvider,
            configurationProvider,
            stateProvider);


    // RegistrarService receives providers for all four steps rather than built steps, plus an
    // inline ExponentialBackOffExecutor factory and the State provider. Instances are produced
    // only when it calls get() on them.
    this.registrarServiceMembersInjector =
        RegistrarService_MembersInjector.create(
            MembersInjectors.noOp(),
            configurationProvider,
            explicitLoggerProvider,
            unregisterFromGoogleProvider,
            registerWithGoogleProvider,
            registerWithServersProvider,
            unregisterWithServersProvider,
            ExponentialBackOffExecutor_Factory.create(),
            stateProvider);


    // The tap handler needs only the push Configuration.
    this.notificationTapHandlerMembersInjector =
        NotificationTapHandler_MembersInjector.create(
            MembersInjectors.noOp(), configurationProvider);


    // Assigned last, but it depends only on pelnenixActivityMembersInjector, so its place among
    // the push wiring does not matter.
    this.editImageActivityMembersInjector =
        MembersInjectors.<EditImageActivity>delegatingTo(pelnenixActivityMembersInjector);
  }

  @Override
  public Context getApplicationContext() {
    // Returns the scoped Context, the same object on every call.
    return provideContextProvider.get();
  }

  @Override
  public PelnenixApplication getApplication() {
    // Returns the scoped application object from SDKModule.
    return providePelnenixApplicationProvider.get();
  }

  @Override
  public void inject(PelnenixCordovaLoggingPlugin plugin) {
    // Sets the plugin's fields from the injector built in initialize(). The plugin is created
    // elsewhere, so this has to run before the plugin reads those fields.
    pelnenixCordovaLoggingPluginMembersInjector.injectMembers(plugin);
  }

  @Override
  public void inject(AuthenticateActivity authenticateActivity) {
    // The chained injector fills both the inherited PelnenixActivity fields and the sign-in fields
    // in one call.
    authenticateActivityMembersInjector.injectMembers(authenticateActivity);
  }

  @Override
  public void inject(KermitFragment kermitFragment) {
    kermitFragmentMembersInjector.injectMembers(kermitFragment);
  }

  @Override
  public void inject(TOSFragment tosFragment) {
    tOSFragmentMembersInjector.injectMembers(tosFragment);
  }

  @Override
  public void inject(RequestResolverProvider requestResolverProvider) {
    // Uses a fresh no-op injector, so the object passed in is left unchanged, and the scoped
    // requestResolverProvider field plays no part.
    MembersInjectors.<RequestResolverProvider>noOp().injectMembers(requestResolverProvider);
  }

  @Override
  public void inject(PelnenixCordovaAuthenticationPlugin plugin) {
    pelnenixCordovaAuthenticationPluginMembersInjector.injectMembers(plugin);
  }

  @Override
  public NetworkLayer getNetworkLayer() {
    // Getters return whatever the stored provider yields. For scoped providers that is the same
    // instance on every call, shared with every service wired to it.
    return networkLayerProvider.get();
  }

  @Override
  public SigninService getSigninService() {
    return signinServiceProvider.get();
  }

  @Override
  public PelnenixCookieManager getPelnenixCookieManager() {
    return pelnenixCookieManagerProvider.get();
  }

  @Override
  public UserService getUserService() {
    // Returns the same UserService that sign-in, auth and OAuth handling were built with.
    return userServiceProvider.get();
  }

  @Override
  public AnalyticsService getAnalyticsService() {
    return analyticsServiceProvider.get();
  }

  @Override
  public ApplicationLifeCycle getApplicationLifeCycle() {
    return applicationLifeCycleProvider.get();
  }

  @Override
  public SigninAnalytics getSigninAnalytics() {
    return signinAnalyticsProvider.get();
  }

  @Override
  public RateAppDialogController getRateAppDialogController() {
    // Returns the scoped controller from RateAppDialogModule.
    return provideRateAppDialogControllerProvider.get();
  }

  @Override
  public PersistentStorage getPersistentStorage() {
    return persistentStorageProvider.get();
  }

  @Override
  public PelnenixAPIClient getPelnenixAPIClient() {
    return pelnenixAPIClientProvider.get();
  }

  @Override
  public ConfigurationApi getConfigurationApi() {
    return configurationApiProvider.get();
  }

  @Override
  public ExplicitLogger getExplicitLogger() {
    return explicitLoggerProvider.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    // Returns the rate-dialog module's SharedPreferences, described where its provider is
    // assigned.
    return provideSharedPreferencesProvider.get();
  }

  @Override
  public FutureRepository getFutureRepository() {
    return futureRepositoryProvider.get();
  }

  @Override
  public PelnenixFoundationConfiguration getPelnenixFoundationConfiguration() {
    return providePelnenixFoundationConfigurationProvider.get();
  }

  @Override
  public PelnenixLegacyAPIClient getPelnenixLegacyAPIClient() {
    return pelnenixLegacyAPIClientProvider.get();
  }

  @Override
  public KermitRedirector getKermitRedirector() {
    return provideKermitRedirectorProvider.get();
  }

  @Override
  public KermitSDKAnalytics getKermitSDKAnalytics() {
    return kermitSDKAnalyticsProvider.get();
  }

  @Override
  public AuthService getAuthService() {
    return authServiceProvider.get();
  }

  @Override
  public TOSService getTOSService() {
    return tOSServiceProvider.get();
  }

  @Override
  public OAuthResolver getOAuthResolver() {
    return oAuthResolverProvider.get();
  }

  @Override
  public void inject(KillSwitchActivity activity) {
    killSwitchActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TOSActivity tosActivity) {
    tOSActivityMembersInjector.injectMembers(tosActivity);
  }

  @Override
  public void inject(BrowserActivity browserActivity) {
    browserActivityMembersInjector.injectMembers(browserActivity);
  }

  @Override
  public void inject(ReceiverService receiverService) {
    receiverServiceMembersInjector.injectMembers(receiverService);
  }

  @Override
  public void inject(RegistrarService registrarService) {
    // The registrar service receives step providers, not built steps.
    registrarServiceMembersInjector.injectMembers(registrarService);
  }

  @Override
  public void inject(NotificationTapHandler notificationTapHandler) {
    notificationTapHandlerMembersInjector.injectMembers(notificationTapHandler);
  }

  @Override
  public EventBus getEventBus() {
    // Returns the same EventBus that FutureRepository, SigninService and the injected UI
    // components were given.
    return provideEventBusProvider.get();
  }

  @Override
  public void inject(EditImageActivity editImageActivity) {
    editImageActivityMembersInjector.injectMembers(editImageActivity);
  }

  /**
   * Collects modules before build(). Each setter rejects null with NullPointerException and
   * returns this for chaining. Calling a setter twice keeps the last module given.
   */
  public static final class Builder {
    private AuthModule authModule;
    private RateAppDialogModule rateAppDialogModule;
    private KermitModule kermitModule;
    private PushNotificationsModule pushNotificationsModule;
    private SDKModule sDKModule;

    private Builder() {}

    /**
     * Checks modules in a fixed order, so with several missing the message names the first:
     * sDKModule, then rateAppDialogModule, then kermitModule, then pushNotificationsModule. Only
     * authModule is optional. For example, a Builder given only sDKModule and kermitModule fails
     * with "rateAppDialogModule must be set", having already stored a default AuthModule.
     */
    public SDKInjector build() {
      if (sDKModule == null) {
        throw new IllegalStateException("sDKModule must be set");
      }
      // A missing AuthModule is replaced by a new default instance written back into the builder,
      // so a later build() on the same builder reuses that instance.
      if (authModule == null) {
        this.authModule = new AuthModule();
      }
      if (rateAppDialogModule == null) {
        throw new IllegalStateException("rateAppDialogModule must be set");
      }
      if (kermitModule == null) {
        throw new IllegalStateException("kermitModule must be set");
      }
      if (pushNotificationsModule == null) {
        throw new IllegalStateException("pushNotificationsModule must be set");
      }
      return new DaggerSDKInjector(this);
    }

    /**
     * Null is rejected here rather than at build(), so an unset module surfaces as
     * IllegalStateException and a null one as NullPointerException.
     */
    public Builder sDKModule(SDKModule sDKModule) {
      if (sDKModule == null) {
        throw new NullPointerException("sDKModule");
      }
      this.sDKModule = sDKModule;
      return this;
    }

    public Builder authModule(AuthModule authModule) {
      if (authModule == null) {
        throw new NullPointerException("authModule");
      }
      this.authModule = authModule;
      return this;
    }

    public Builder rateAppDialogModule(RateAppDialogModule rateAppDialogModule) {
      if (rateAppDialogModule == null) {
        throw new NullPointerException("rateAppDialogModule");
      }
      this.rateAppDialogModule = rateAppDialogModule;
      return this;
    }

    public Builder kermitModule(KermitModule kermitModule) {
      if (kermitModule == null) {
        throw new NullPointerException("kermitModule");
      }
      this.kermitModule = kermitModule;
      return this;
    }

    public Builder pushNotificationsModule(PushNotificationsModule pushNotificationsModule) {
      if (pushNotificationsModule == null) {
        throw new NullPointerException("pushNotificationsModule");
      }
      this.pushNotificationsModule = pushNotificationsModule;
      return this;
    }
  }
}
