/*
 * Declares the Dagger component that fills the @Inject fields of the app's activities, tab
 * controllers and application object. Bindings come from AppModule plus whatever the SDKInjector
 * component exposes, and bindings scoped @AppSingleton share one instance within this component.
 * Callers such as MainActivity and MoreViewController fetch the component through
 * PelnenixTutorsApp.getAppInjector() and pass themselves to the matching inject method, while
 * getTutorsPushConfiguration hands one object out directly.
 */
package com.pelnenix.tutors.inject;

import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.tutors.activities.LaunchActivity;
import com.pelnenix.tutors.activities.LoginActivity;
import com.pelnenix.tutors.activities.NuxActivity;
import com.pelnenix.tutors.activities.PaywallActivity;
import com.pelnenix.tutors.activities.RequestLessonActivity;
import com.pelnenix.tutors.activities.SearchSubjectActivity;
import com.pelnenix.tutors.activities.SettingsActivity;
import com.pelnenix.tutors.app.AppModule;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.home.HomeViewController;
import com.pelnenix.tutors.home.SentRequestsActivity;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.MoreViewController;
import com.pelnenix.tutors.messaging.ConversationActivity;
import com.pelnenix.tutors.messaging.InboxViewController;
import com.pelnenix.tutors.messaging.SelectUserActivity;
import com.pelnenix.tutors.notifications.NotificationDetailsActivity;
import com.pelnenix.tutors.notifications.NotificationsViewController;
import com.pelnenix.tutors.pushnotifications.TutorsPushConfiguration;
import com.pelnenix.tutors.scheduling.LessonDetailActivity;
import com.pelnenix.tutors.search.TutorProfileActivity;
import com.pelnenix.tutors.search.TutorViewController;
import com.pelnenix.tutors.search.TutorsListActivity;

import dagger.Component;

/**
 * Only bindings that SDKInjector exposes as methods reach this graph; a type that the SDK graph
 * builds internally but does not expose cannot be injected here.
 */
@Component(dependencies = {SDKInjector.class}, modules = {AppModule.class})
@AppSingleton
public interface AppInjector {
    // Dagger picks the inject method by the declared parameter type, so a new class with @Inject
    // fields needs its own method here; passing it to a supertype's method fills only that
    // supertype's fields.
    void inject(LaunchActivity launchActivity);

    void inject(LoginActivity loginActivity);

    void inject(NuxActivity nuxActivity);

    void inject(PaywallActivity paywallActivity);

    void inject(RequestLessonActivity requestLessonActivity);

    void inject(SearchSubjectActivity searchSubjectActivity);

    void inject(SettingsActivity settingsActivity);

    void inject(PelnenixTutorsApp pelnenixTutorsApp);

    void inject(HomeViewController homeViewController);

    void inject(SentRequestsActivity sentRequestsActivity);

    void inject(MainActivity mainActivity);

    void inject(MoreViewController moreViewController);

    void inject(ConversationActivity conversationActivity);

    void inject(InboxViewController inboxViewController);

    void inject(SelectUserActivity selectUserActivity);

    void inject(NotificationDetailsActivity notificationDetailsActivity);

    void inject(NotificationsViewController notificationsViewController);

    void inject(LessonDetailActivity lessonDetailActivity);

    void inject(TutorProfileActivity tutorProfileActivity);

    void inject(TutorViewController tutorViewController);

    void inject(TutorsListActivity tutorsListActivity);

    TutorsPushConfiguration getTutorsPushConfiguration();
}
