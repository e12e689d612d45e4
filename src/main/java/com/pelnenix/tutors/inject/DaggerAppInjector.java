/*
 * Builds the tutoring app's object graph from an SDKInjector and an AppModule, and fills the
 * injectable fields of the application object, its activities and its view controllers. Builder
 * collects both inputs, and build() runs the constructor, which calls initialize once to wire
 * every provider and members injector into fields. The inject methods then hand their argument to
 * the matching injector. Values from the SDK are fetched through the SDKInjector on each request,
 * while app types wrapped in ScopedProvider are created once per DaggerAppInjector and shared by
 * everything that depends on them. Activity injectors chain from a base injector, so the base
 * fields are filled as well as a screen's own.
 */
package com.pelnenix.tutors.inject;

import android.content.Context;

import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.foundations.PelnenixActivity_MembersInjector;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.rateappdialog.RateAppDialogController;
import com.pelnenix.sdk.repository.AsyncFutureHelper;
import com.pelnenix.sdk.repository.AsyncFutureHelper_Factory;
import com.pelnenix.sdk.repository.FutureRepository;
import com.pelnenix.tutors.activities.AuthActivity;
import com.pelnenix.tutors.activities.AuthActivity_MembersInjector;
import com.pelnenix.tutors.activities.LaunchActivity;
import com.pelnenix.tutors.activities.LaunchActivity_MembersInjector;
import com.pelnenix.tutors.activities.LoginActivity;
import com.pelnenix.tutors.activities.NuxActivity;
import com.pelnenix.tutors.activities.NuxActivity_MembersInjector;
import com.pelnenix.tutors.activities.PaywallActivity;
import com.pelnenix.tutors.activities.PaywallActivity_MembersInjector;
import com.pelnenix.tutors.activities.RequestLessonActivity;
import com.pelnenix.tutors.activities.RequestLessonActivity_MembersInjector;
import com.pelnenix.tutors.activities.SearchSubjectActivity;
import com.pelnenix.tutors.activities.SearchSubjectActivity_MembersInjector;
import com.pelnenix.tutors.activities.SettingsActivity;
import com.pelnenix.tutors.analytics.AuthAnalytics;
import com.pelnenix.tutors.analytics.AuthAnalytics_Factory;
import com.pelnenix.tutors.analytics.HomeAnalytics;
import com.pelnenix.tutors.analytics.HomeAnalytics_Factory;
import com.pelnenix.tutors.analytics.MessagingAnalytics;
import com.pelnenix.tutors.analytics.MessagingAnalytics_Factory;
import com.pelnenix.tutors.analytics.MoreTabAnalytics;
import com.pelnenix.tutors.analytics.MoreTabAnalytics_Factory;
import com.pelnenix.tutors.analytics.NotificationsAnalytics;
import com.pelnenix.tutors.analytics.NotificationsAnalytics_Factory;
import com.pelnenix.tutors.analytics.NuxAnalytics;
import com.pelnenix.tutors.analytics.NuxAnalytics_Factory;
import com.pelnenix.tutors.analytics.PaywallAnalytics;
import com.pelnenix.tutors.analytics.PaywallAnalytics_Factory;
import com.pelnenix.tutors.analytics.RequestLessonAnalytics;
import com.pelnenix.tutors.analytics.RequestLessonAnalytics_Factory;
import com.pelnenix.tutors.analytics.TutorSearchAnalytics;
import com.pelnenix.tutors.analytics.TutorSearchAnalytics_Factory;
import com.pelnenix.tutors.app.AppModule;
import com.pelnenix.tutors.app.AppModule_ProvideConfigDataPelnenixConfigurationFactory;
import com.pelnenix.tutors.app.AppModule_ProvideConfigDataFactory;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.app.PelnenixTutorsApp_MembersInjector;
import com.pelnenix.tutors.config.ConfigData;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.home.HomeViewController;
import com.pelnenix.tutors.home.HomeViewController_MembersInjector;
import com.pelnenix.tutors.home.SentRequestsActivity;
import com.pelnenix.tutors.home.SentRequestsActivity_MembersInjector;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.MainActivity_MembersInjector;
import com.pelnenix.tutors.main.MoreViewController;
import com.pelnenix.tutors.main.MoreViewController_MembersInjector;
import com.pelnenix.tutors.messaging.ConversationActivity;
import com.pelnenix.tutors.messaging.ConversationActivity_MembersInjector;
import com.pelnenix.tutors.messaging.InboxViewController;
import com.pelnenix.tutors.messaging.InboxViewController_MembersInjector;
import com.pelnenix.tutors.messaging.SelectUserActivity;
import com.pelnenix.tutors.messaging.SelectUserActivity_MembersInjector;
import com.pelnenix.tutors.models.ModelPollingEngine;
import com.pelnenix.tutors.models.ModelPollingEngine_Factory;
import com.pelnenix.tutors.networking.BaseApiClient;
import com.pelnenix.tutors.networking.BaseApiClient_Factory;
import com.pelnenix.tutors.networking.RxApiClient;
import com.pelnenix.tutors.networking.RxApiClient_Factory;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.networking.TutorsApiClient_Factory;
import com.pelnenix.tutors.notifications.NotificationDetailsActivity;
import com.pelnenix.tutors.notifications.NotificationDetailsActivity_MembersInjector;
import com.pelnenix.tutors.notifications.NotificationsViewController;
import com.pelnenix.tutors.notifications.NotificationsViewController_MembersInjector;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.persistence.UserInfo_Factory;
import com.pelnenix.tutors.pushnotifications.TutorsMessageExtractor;
import com.pelnenix.tutors.pushnotifications.TutorsMessageExtractor_Factory;
import com.pelnenix.tutors.pushnotifications.TutorsNotificationPresenter;
import com.pelnenix.tutors.pushnotifications.TutorsNotificationPresenter_Factory;
import com.pelnenix.tutors.pushnotifications.TutorsPushConfiguration;
import com.pelnenix.tutors.pushnotifications.TutorsPushConfiguration_Factory;
import com.pelnenix.tutors.pushnotifications.TutorsServerAccessor;
import com.pelnenix.tutors.pushnotifications.TutorsServerAccessor_Factory;
import com.pelnenix.tutors.scheduling.LessonDetailActivity;
import com.pelnenix.tutors.scheduling.LessonDetailActivity_MembersInjector;
import com.pelnenix.tutors.search.TutorProfileActivity;
import com.pelnenix.tutors.search.TutorProfileActivity_MembersInjector;
import com.pelnenix.tutors.search.TutorViewController;
import com.pelnenix.tutors.search.TutorViewController_MembersInjector;
import com.pelnenix.tutors.search.TutorsListActivity;
import com.pelnenix.tutors.search.TutorsListActivity_MembersInjector;
import com.pelnenix.tutors.sync.PollingLog;
import com.pelnenix.tutors.sync.PollingLog_Factory;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Implements AppInjector. One instance holds one graph, so scoped objects are shared only among
 * objects injected through the same instance.
 */
public final class DaggerAppInjector implements AppInjector {
  /**
   * Base injector for most activity injectors below, which take this field as their first
   * argument.
   */
  private MembersInjector<PelnenixTutorsActivity> pelnenixTutorsActivityMembersInjector;

  private MembersInjector<ConversationActivity> conversationActivityMembersInjector;

  private MembersInjector<LaunchActivity> launchActivityMembersInjector;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private MembersInjector<TutorsListActivity> tutorsListActivityMembersInjector;

  private MembersInjector<TutorProfileActivity> tutorProfileActivityMembersInjector;

  private MembersInjector<SettingsActivity> settingsActivityMembersInjector;

  private MembersInjector<NotificationDetailsActivity> notificationDetailsActivityMembersInjector;

  private MembersInjector<SelectUserActivity> selectUserActivityMembersInjector;

  private MembersInjector<RequestLessonActivity> requestLessonActivityMembersInjector;

  private MembersInjector<SearchSubjectActivity> searchSubjectActivityMembersInjector;

  private MembersInjector<PelnenixTutorsApp> pelnenixTutorsAppMembersInjector;

  private MembersInjector<PaywallActivity> paywallActivityMembersInjector;

  private MembersInjector<SentRequestsActivity> sentRequestsActivityMembersInjector;

  private MembersInjector<LessonDetailActivity> lessonDetailActivityMembersInjector;

  private MembersInjector<HomeViewController> homeViewControllerMembersInjector;

  private MembersInjector<MoreViewController> moreViewControllerMembersInjector;

  private MembersInjector<TutorViewController> tutorViewControllerMembersInjector;

  private MembersInjector<AuthActivity> authActivityMembersInjector;

  private MembersInjector<NuxActivity> nuxActivityMembersInjector;

  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private MembersInjector<InboxViewController> inboxViewControllerMembersInjector;

  private MembersInjector<NotificationsViewController> notificationsViewControllerMembersInjector;

  /**
   * Unscoped, and backs getTutorsPushConfiguration, the only method here that returns an object
   * instead of injecting one.
   */
  private Provider<TutorsPushConfiguration> tutorsPushConfigurationProvider;

  /**
   * Root of the activity injector chain, passed directly to several screen injectors and wrapped
   * by pelnenixTutorsActivityMembersInjector.
   */
  private MembersInjector<PelnenixActivity> pelnenixActivityMembersInjector;

  /**
   * Feeds both PollingLog and UserInfo, which are built on top of it.
   */
  private Provider<PersistentStorage> getPersistentStorageProvider;

  private Provider<PollingLog> pollingLogProvider;

  /**
   * UserInfo is the most widely shared dependency here: the API clients, the polling engine, the
   * application object and many screens get the one cached instance.
   */
  private Provider<UserInfo> userInfoProvider;

  private Provider<BaseApiClient> baseApiClientProvider;

  private Provider<RxApiClient> rxApiClientProvider;

  private Provider<TutorsApiClient> tutorsApiClientProvider;

  private Provider<MessagingAnalytics> messagingAnalyticsProvider;

  private Provider<RateAppDialogController> getRateAppDialogControllerProvider;

  private Provider<AsyncFutureHelper> asyncFutureHelperProvider;

  private Provider<FutureRepository> getFutureRepositoryProvider;

  private Provider<PelnenixFoundationConfiguration> getPelnenixFoundationConfigurationProvider;

  private Provider<AnalyticsService> getAnalyticsServiceProvider;

  private Provider<ApplicationLifeCycle> getApplicationLifeCycleProvider;

  private Provider<EventBus> getEventBusProvider;

  private Provider<TutorSearchAnalytics> tutorSearchAnalyticsProvider;

  private Provider<ModelPollingEngine> modelPollingEngineProvider;

  private Provider<AuthAnalytics> authAnalyticsProvider;

  private Provider<PaywallAnalytics> paywallAnalyticsProvider;

  private Provider<HomeAnalytics> homeAnalyticsProvider;

  private Provider<MoreTabAnalytics> moreTabAnalyticsProvider;

  private Provider<NuxAnalytics> nuxAnalyticsProvider;

  private Provider<NotificationsAnalytics> notificationsAnalyticsProvider;

  /**
   * Holds the scoped configuration from which provideConfigDataProvider derives ConfigData.
   */
  private Provider<PelnenixConfiguration<ConfigData>> provideConfigDataPelnenixConfigurationProvider;

  private Provider<ConfigData> provideConfigDataProvider;

  private Provider<TutorsServerAccessor> tutorsServerAccessorProvider;

  private Provider<Context> getApplicationContextProvider;

  private Provider<TutorsMessageExtractor> tutorsMessageExtractorProvider;

  private Provider<TutorsNotificationPresenter> tutorsNotificationPresenterProvider;

  private Provider<RequestLessonAnalytics> requestLessonAnalyticsProvider;

  private Provider<NetworkLayer> getNetworkLayerProvider;

  /**
   * Private, so a graph can only come from Builder.build(), which has already checked both inputs.
   * The assert runs only when the runtime has assertions enabled.
   */
  private DaggerAppInjector(final Builder builder) {

    assert builder != null;
    initialize(builder);
  }

  /**
   * Start here: call sDKInjector(...) and appModule(...) on the returned Builder, then build().
   * See Builder for the failure cases.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every field once, in dependency order. Each create call reads the provider fields it
   * is given at that moment, so a dependency must be assigned above its user or null is passed in
   * its place. For example, userInfoProvider takes pollingLogProvider, which takes
   * getPersistentStorageProvider, so the three appear in that order.
   */
  private void initialize(final Builder builder) {
    // Adapter over the SDKInjector. Each get() calls getFutureRepository() again, so nothing is
    // cached here, and a null result fails at the point of use with NullPointerException rather
    // than when the graph is built. The other get... providers below have the same shape.
    this.getFutureRepositoryProvider =
        new Factory<FutureRepository>() {
          @Override
          public FutureRepository get() {
            // builder is read on each call, not copied at initialization. A later sDKInjector(...)
            // call on the same Builder therefore changes what these adapters return.
            FutureRepository _nullableInstance = builder.sDKInjector.getFutureRepository();
            if (_nullableInstance == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return _nullableInstance;
          }
        };
    // Not wrapped in ScopedProvider, so this graph does not cache AsyncFutureHelper. The activity
    // injector receives whatever the factory yields for each injection.
    this.asyncFutureHelperProvider =
        AsyncFutureHelper_Factory.create(getFutureRepositoryProvider);
    this.getPelnenixFoundationConfigurationProvider =
        new Factory<PelnenixFoundationConfiguration>() {
          @Override
          public PelnenixFoundationConfiguration get() {
            PelnenixFoundationConfiguration _nullableInstance =
                builder.sDKInjector.getPelnenixFoundationConfiguration();
            if (_nullableInstance == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return _nullableInstance;
          }
        };
    this.getAnalyticsServiceProvider =
        new Factory<AnalyticsService>() {
          @Override
          public AnalyticsService get() {
            AnalyticsService _nullableInstance = builder.sDKInjector.getAnalyticsService();
            if (_nullableInstance == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return _nullableInstance;
          }
        };
    this.getApplicationLifeCycleProvider =
        new Factory<ApplicationLifeCycle>() {
          @Override
          public ApplicationLifeCycle get() {
            ApplicationLifeCycle _nullableInstance = builder.sDKInjector.getApplicationLifeCycle();
            if (_nullableInstance == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return _nullableInstance;
          }
        };
    // EventBus reaches the base activities, TutorsApiClient, ModelPollingEngine and the
    // application object.
    this.getEventBusProvider =
        new Factory<EventBus>() {
          @Override
          public EventBus get() {
            EventBus _nullableInstance = builder.sDKInjector.getEventBus();
            if (_nullableInstance == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return _nullableInstance;
          }
        };
    // noOp as the first argument means PelnenixActivity has no supertype members for this graph to
    // fill.
    this.pelnenixActivityMembersInjector =
        PelnenixActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            asyncFutureHelperProvider,
            getPelnenixFoundationConfigurationProvider,
            getAnalyticsServiceProvider,
            getApplicationLifeCycleProvider,
            getEventBusProvider);
    // PelnenixTutorsActivity adds no injected fields of its own, so it reuses the PelnenixActivity
    // injector unchanged. Subclasses may chain from either one and get the same base fields.
    this.pelnenixTutorsActivityMembersInjector =
        MembersInjectors.<PelnenixTutorsActivity>delegatingTo(pelnenixActivityMembersInjector);
    this.getPersistentStorageProvider =
        new Factory<PersistentStorage>() {
          @Override
          public PersistentStorage get() {
            PersistentStorage _nullableInstance = builder.sDKInjector.getPersistentStorage();
            if (_nullableInstance == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return _nullableInstance;
          }
        };
    // Scoped: PollingLog is created on the first get() and that instance is reused, so RxApiClient
    // and UserInfo share the same log.
    this.pollingLogProvider =
        ScopedProvider.create(PollingLog_Factory.create(getPersistentStorageProvider));
    // Must follow pollingLogProvider, because that field's current value is passed here.
    this.userInfoProvider =
        ScopedProvider.create(
            UserInfo_Factory.create(getPersistentStorageProvider, pollingLogProvider));
    this.getNetworkLayerProvider =
        new Factory<NetworkLayer>() {
          @Override
          public NetworkLayer get() {
            NetworkLayer _nullableInstance = builder.sDKInjector.getNetworkLayer();
            if (_nullableInstance == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return _nullableInstance;
          }
        };
    // The client stack is layered. BaseApiClient sits over NetworkLayer and UserInfo, RxApiClient
    // over BaseApiClient, and TutorsApiClient over both. All three are scoped, so each layer is
    // one shared instance per graph.
    this.baseApiClientProvider =
        ScopedProvider.create(
            BaseApiClient_Factory.create(getNetworkLayerProvider, userInfoProvider));
    this.rxApiClientProvider =
        ScopedProvider.create(
            RxApiClient_Factory.create(baseApiClientProvider, pollingLogProvider));
    // Context is needed only by TutorsApiClient and TutorsMessageExtractor in this graph.
    this.getApplicationContextProvider =
        new Factory<Context>() {
          @Override
          public Context get() {
            Context _nullableInstance = builder.sDKInjector.getApplicationContext();
            if (_nullableInstance == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return _nullableInstance;
          }
        };
    // Everything TutorsApiClient needs is assigned above. This includes the SDK-backed EventBus
    // and Context adapters, which query the SDKInjector when TutorsApiClient is first constructed.
    this.tutorsApiClientProvider =
        ScopedProvider.create(
            TutorsApiClient_Factory.create(
                userInfoProvider,
                rxApiClientProvider,
                baseApiClientProvider,
                getEventBusProvider,
                getApplicationContextProvider));
    // Analytics wrappers take noOp and only the SDK AnalyticsService. Scoping gives one
    // MessagingAnalytics, shared by ConversationActivity and InboxViewController.
    this.messagingAnalyticsProvider =
        ScopedProvider.create(
            MessagingAnalytics_Factory.create(
                MembersInjectors.noOp(), getAnalyticsServiceProvider));
    // Chains from the PelnenixTutorsActivity injector, then adds the API clients, messaging
    // analytics and UserInfo.
    this.conversationActivityMembersInjector =
        ConversationActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector,
            tutorsApiClientProvider,
            messagingAnalyticsProvider,
            rxApiClientProvider,
            userInfoProvider);
    // LaunchActivity chains from the PelnenixActivity injector rather than the PelnenixTutorsActivity
    // one. Because the latter only delegates, the base fields filled are the same.
    this.launchActivityMembersInjector =
        LaunchActivity_MembersInjector.create(pelnenixActivityMembersInjector, userInfoProvider);
    // RateAppDialogController comes from the SDK and is used only by MainActivity's injector.
    this.getRateAppDialogControllerProvider =
        new Factory<RateAppDialogController>() {
          @Override
          public RateAppDialogController get() {
            RateAppDialogController _nullableInstance =
                builder.sDKInjector.getRateAppDialogController();
            if (_nullableInstance == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return _nullableInstance;
          }
        };
    this.mainActivityMembersInjector =
        MainActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector,
            tutorsApiClientProvider,
            userInfoProvider,
            getRateAppDialogControllerProvider);
    // One instance shared by TutorsListActivity, TutorProfileActivity and TutorViewController.
    this.tutorSearchAnalyticsProvider =
        ScopedProvider.create(
            TutorSearchAnalytics_Factory.create(
                MembersInjectors.noOp(), getAnalyticsServiceProvider));
    this.tutorsListActivityMembersInjector =
        TutorsListActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector,
            tutorsApiClientProvider,
            tutorSearchAnalyticsProvider);
    // Uses the PelnenixActivity base, as LaunchActivity does.
    this.tutorProfileActivityMembersInjector =
        TutorProfileActivity_MembersInjector.create(
            pelnenixActivityMembersInjector, tutorSearchAnalyticsProvider);
    // SettingsActivity gets exactly the base activity fields and nothing more.
    this.settingsActivityMembersInjector = MembersInjectors.delegatingTo(pelnenixTutorsActivityMembersInjector);
    this.notificationDetailsActivityMembersInjector =
        NotificationDetailsActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector, rxApiClientProvider, tutorsApiClientProvider);
    // Needs only UserInfo beyond the base fields.
    this.selectUserActivityMembersInjector =
        SelectUserActivity_MembersInjector.create(pelnenixActivityMembersInjector, userInfoProvider);
    this.requestLessonAnalyticsProvider =
        ScopedProvider.create(
            RequestLessonAnalytics_Factory.create(
                MembersInjectors.noOp(), getAnalyticsServiceProvider));
    this.requestLessonActivityMembersInjector =
        RequestLessonActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector,
            userInfoProvider,
            tutorsApiClientProvider,
            rxApiClientProvider,
            requestLessonAnalyticsProvider);
    this.searchSubjectActivityMembersInjector =
        SearchSubjectActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector, tutorsApiClientProvider, userInfoProvider);
    // One polling engine per graph, shared by the application object and AuthActivity, and through
    // it by NuxActivity and LoginActivity. It depends on rxApiClientProvider, so the client chain
    // must already be assigned.
    this.modelPollingEngineProvider =
        ScopedProvider.create(
            ModelPollingEngine_Factory.create(
                MembersInjectors.noOp(),
                rxApiClientProvider,
                getApplicationLifeCycleProvider,
                getEventBusProvider,
                userInfoProvider));
    // AuthAnalytics is shared by the application object, MoreViewController and the auth screens.
    this.authAnalyticsProvider =
        ScopedProvider.create(
            AuthAnalytics_Factory.create(
                MembersInjectors.noOp(), getAnalyticsServiceProvider));
    // The application object has no supertype members here. It receives the same scoped polling
    // engine, API client and UserInfo that screens get later.
    this.pelnenixTutorsAppMembersInjector =
        PelnenixTutorsApp_MembersInjector.create(
            MembersInjectors.noOp(),
            modelPollingEngineProvider,
            getAnalyticsServiceProvider,
            getEventBusProvider,
            tutorsApiClientProvider,
            userInfoProvider,
            getApplicationLifeCycleProvider,
            authAnalyticsProvider);
    this.paywallAnalyticsProvider =
        ScopedProvider.create(
            PaywallAnalytics_Factory.create(
                MembersInjectors.noOp(), getAnalyticsServiceProvider));
    this.paywallActivityMembersInjector =
        PaywallActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector, userInfoProvider, paywallAnalyticsProvider);
    // HomeAnalytics is shared by SentRequestsActivity and HomeViewController.
    this.homeAnalyticsProvider =
        ScopedProvider.create(
            HomeAnalytics_Factory.create(
                MembersInjectors.noOp(), getAnalyticsServiceProvider));
    this.sentRequestsActivityMembersInjector =
        SentRequestsActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector, userInfoProvider, homeAnalyticsProvider);
    this.lessonDetailActivityMembersInjector =
        LessonDetailActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector, userInfoProvider, tutorsApiClientProvider);
    // View controllers do not start from an activity base, so their injectors take noOp and only
    // their own analytics or UserInfo.
    this.homeViewControllerMembersInjector =
        HomeViewController_MembersInjector.create(
            MembersInjectors.noOp(), homeAnalyticsProvider);
    this.moreTabAnalyticsProvider =
        ScopedProvider.create(
            MoreTabAnalytics_Factory.create(
                MembersInjectors.noOp(), getAnalyticsServiceProvider));
    this.moreViewControllerMembersInjector =
        MoreViewController_MembersInjector.create(
            MembersInjectors.noOp(),
            authAnalyticsProvider,
            moreTabAnalyticsProvider,
            userInfoProvider);
    // TutorViewController shares TutorSearchAnalytics with the search activities.
    this.tutorViewControllerMembersInjector =
        TutorViewController_MembersInjector.create(
            MembersInjectors.noOp(), tutorSearchAnalyticsProvider);
    // Must be built before nuxActivityMembersInjector and loginActivityMembersInjector, both of
    // which are made from this field's value.
    this.authActivityMembersInjector =
        AuthActivity_MembersInjector.create(
            pelnenixTutorsActivityMembersInjector,
            tutorsApiClientProvider,
            userInfoProvider,
            modelPollingEngineProvider,
            authAnalyticsProvider);
    // NuxAnalytics is used only by NuxActivity's injector.
    this.nuxAnalyticsProvider =
        ScopedProvider.create(
            NuxAnalytics_Factory.create(
                MembersInjectors.noOp(), getAnalyticsServiceProvider));
    // NuxActivity first receives everything AuthActivity injects, including the
    // PelnenixTutorsActivity base fields, and then its own NuxAnalytics.
    this.nuxActivityMembersInjector =
        NuxActivity_MembersInjector.create(authActivityMembersInjector, nuxAnalyticsProvider);
    // LoginActivity receives exactly what AuthActivity does and adds no fields of its own.
    this.loginActivityMembersInjector = MembersInjectors.delegatingTo(authActivityMembersInjector);
    this.inboxViewControllerMembersInjector =
        InboxViewController_MembersInjector.create(
            MembersInjectors.noOp(), messagingAnalyticsProvider);
    // Used only by NotificationsViewController's injector.
    this.notificationsAnalyticsProvider =
        ScopedProvider.create(
            NotificationsAnalytics_Factory.create(
                MembersInjectors.noOp(), getAnalyticsServiceProvider));
    this.notificationsViewControllerMembersInjector =
        NotificationsViewController_MembersInjector.create(
            MembersInjectors.noOp(), notificationsAnalyticsProvider);
    // The AppModule reference is read once here, unlike the SDK adapters, so replacing appModule
    // on the Builder after build() does not affect this graph.
    this.provideConfigDataPelnenixConfigurationProvider =
        ScopedProvider.create(AppModule_ProvideConfigDataPelnenixConfigurationFactory.create(builder.appModule));
    // ConfigData is produced from the scoped PelnenixConfiguration<ConfigData>, and both are kept per
    // graph. The configuration provider must therefore be assigned first.
    this.provideConfigDataProvider =
        ScopedProvider
            .create(AppModule_ProvideConfigDataFactory.create(builder.appModule,
                provideConfigDataPelnenixConfigurationProvider));
    // The push-notification providers from here on are not scoped, so this graph does not cache
    // them. The ConfigData and TutorsApiClient they receive are still the cached ones.
    this.tutorsServerAccessorProvider =
        TutorsServerAccessor_Factory.create(MembersInjectors.<TutorsServerAccessor>noOp(),
            provideConfigDataProvider, tutorsApiClientProvider);
    this.tutorsMessageExtractorProvider =
        TutorsMessageExtractor_Factory.create(MembersInjectors.<TutorsMessageExtractor>noOp(),
            getApplicationContextProvider);
    this.tutorsNotificationPresenterProvider =
        TutorsNotificationPresenter_Factory.create(MembersInjectors.<TutorsNotificationPresenter>noOp(),
            tutorsApiClientProvider, getApplicationLifeCycleProvider);
    // Assigned last because it takes the three push providers above.
    this.tutorsPushConfigurationProvider =
        TutorsPushConfiguration_Factory.create(
            MembersInjectors.<TutorsPushConfiguration>noOp(),
            tutorsServerAccessorProvider,
            tutorsMessageExtractorProvider,
            tutorsNotificationPresenterProvider);
  }

  /**
   * Overloads are chosen by the argument's compile-time type, and each one forwards to the
   * injector built for that exact type in initialize.
   */
  @Override
  public void inject(ConversationActivity activity) {
    conversationActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LaunchActivity activity) {
    launchActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TutorsListActivity activity) {
    tutorsListActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(TutorProfileActivity activity) {
    tutorProfileActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SettingsActivity activity) {
    settingsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(NotificationDetailsActivity activity) {
    notificationDetailsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SelectUserActivity activity) {
    selectUserActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(RequestLessonActivity activity) {
    requestLessonActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SearchSubjectActivity activity) {
    searchSubjectActivityMembersInjector.injectMembers(activity);
  }

  /**
   * Fills the application object. The polling engine and API client it gets are the same scoped
   * instances later given to screens.
   */
  @Override
  public void inject(PelnenixTutorsApp app) {
    pelnenixTutorsAppMembersInjector.injectMembers(app);
  }

  @Override
  public void inject(PaywallActivity activity) {
    paywallActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(SentRequestsActivity activity) {
    sentRequestsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LessonDetailActivity activity) {
    lessonDetailActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(HomeViewController viewController) {
    homeViewControllerMembersInjector.injectMembers(viewController);
  }

  @Override
  public void inject(MoreViewController viewController) {
    moreViewControllerMembersInjector.injectMembers(viewController);
  }

  @Override
  public void inject(TutorViewController viewController) {
    tutorViewControllerMembersInjector.injectMembers(viewController);
  }

  /**
   * There is no inject(AuthActivity) overload in this class. AuthActivity's injector is reached
   * only through this method and inject(LoginActivity).
   */
  @Override
  public void inject(NuxActivity activity) {
    nuxActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(LoginActivity activity) {
    loginActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(InboxViewController viewController) {
    inboxViewControllerMembersInjector.injectMembers(viewController);
  }

  @Override
  public void inject(NotificationsViewController viewController) {
    notificationsViewControllerMembersInjector.injectMembers(viewController);
  }

  /**
   * Calls get() on an unscoped provider, so this graph keeps no TutorsPushConfiguration. Callers
   * that need one instance should hold on to the result.
   */
  @Override
  public TutorsPushConfiguration getTutorsPushConfiguration() {
    return tutorsPushConfigurationProvider.get();
  }

  /**
   * Collects the two inputs. Both setters reject null at once, and build() rejects an input that
   * was never set.
   */
  public static final class Builder {
    private SDKInjector sDKInjector;

    private AppModule appModule;

    private Builder() {
    }

    /**
     * Checks appModule before sDKInjector, so with neither set the message names appModule.
     * Calling build() twice gives two graphs with separate scoped instances that refer to the same
     * Builder.
     */
    public AppInjector build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      if (sDKInjector == null) {
        throw new IllegalStateException("sDKInjector must be set");
      }
      return new DaggerAppInjector(this);
    }

    /**
     * Passing null throws NullPointerException at once. Calling again replaces the stored value,
     * and the SDK adapters of an already built graph see the change, since they read this field on
     * each get().
     */
    public Builder sDKInjector(SDKInjector sDKInjector) {
      if (sDKInjector == null) {
        throw new NullPointerException("sDKInjector");
      }
      this.sDKInjector = sDKInjector;
      return this;
    }

    /**
     * Null throws NullPointerException. Unlike sDKInjector, this value is taken once in
     * initialize, so a later call affects only graphs built afterwards.
     */
    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
