/*
 * Runs the library's push flow end to end against a dependency graph whose push configuration
 * holds one server, reached through a RecordingServerAccessor that only records registrations,
 * unregistrations and reported taps. Each test first calls useGraph, which replaces the static
 * SDKInjector.INSTANCE, and tearDown puts the app's graph back. Work goes through Android intents:
 * the registrar, the GCM Receiver and notification taps each start an IntentService.
 * runStartedService pops the next started service intent and runs it synchronously, so the store,
 * the notification manager and the recorder can be checked right after. The tests cover
 * registration, retry after a server failure, showing a message, tapping it, and push being
 * switched off.
 */
package com.pelnenix.sdk.pushnotifications;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.inject.DaggerSDKInjector;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.inject.SDKModule;
import com.pelnenix.sdk.mobileapi.IKermitActivity;
import com.pelnenix.sdk.mobileapi.KermitModule;
import com.pelnenix.sdk.mobileapi.KermitRedirector;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;
import com.pelnenix.sdk.pushnotifications.configuration.ServerName;
import com.pelnenix.sdk.pushnotifications.messageextractors.MessageExtractor;
import com.pelnenix.sdk.pushnotifications.messageextractors.messages.Message;
import com.pelnenix.sdk.pushnotifications.notifications.notificationpresenters.NotificationPresenter;
import com.pelnenix.sdk.pushnotifications.registration.RegistrarService;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store;
import com.pelnenix.sdk.pushnotifications.serveraccessors.ServerAccessException;
import com.pelnenix.sdk.pushnotifications.serveraccessors.ServerAccessor;
import com.pelnenix.sdk.rateappdialog.DefaultTriggerEventsAnalyzerImpl;
import com.pelnenix.sdk.rateappdialog.RateAppDialogModule;
import com.pelnenix.sdk.services.share.ShareService;
import com.pelnenix.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's push jobs on a graph whose push configuration names one server, reached through a
 * ServerAccessor that records what it is told.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    /**
     * The only key in the server map that useGraph builds, so it is the one id the store should
     * list after registering.
     */
    private static final String SERVER_ID = "tutors-sender";

    /**
     * The application Robolectric created from the manifest; services and started activities are
     * read from its shadow.
     */
    private Application app;
    /**
     * The app's own graph, saved before any test replaces the static so that tearDown can restore
     * it.
     */
    private SDKInjector appInjector;
    private RecordingServerAccessor server;

    @Before
    public void setUp() throws Exception {
        // setUp builds a fresh recorder per test, so counts and failuresLeft never carry over from
        // an earlier test.
        app = RuntimeEnvironment.getApplication();
        appInjector = SDKInjector.INSTANCE;
        server = new RecordingServerAccessor();
        // Registration with Google needs the Play services package installed and signed; without
        // it the registrar has nothing to register with.
        TestSupport.installGooglePlayServices(app);
        // The app asks for a registration when it starts; these tests start their own.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        // SDKInjector.INSTANCE is static, so without this reset the next test would run on this
        // test's one-server graph.
        SDKInjector.INSTANCE = appInjector;
    }

    @Test
    public void startRegistersWithGoogleThenWithTheServerAndUnregisterUndoesIt() {
        useGraph(true);
        // Reads the same configuration the registrar writes through, so its getters show what the
        // service stored.
        Store store = new Store(SDKInjector.INSTANCE.getPelnenixFoundationConfiguration());

        RegistrarService.start(app);
        // Runs the registrar inside this thread: it registers with Google first, then hands the id
        // it got to each configured server.
        runStartedService();

        String registrationId = store.getGoogleRegistrationId();
        assertFalse(registrationId.isEmpty());
        // The server must get exactly the Google id that was stored, once.
        assertEquals(Collections.singletonList(registrationId), server.registered);
        assertEquals(Collections.singleton(SERVER_ID), store.getServerIds());
        assertTrue(store.getPushRegistrationDone());
        // An empty failed set together with the done flag is what marks the registration complete.
        assertTrue(store.getFailedServerIds().isEmpty());

        // A finished registration isn't repeated.
        RegistrarService.start(app);
        // start still starts a service here, otherwise runStartedService would find no intent; it
        // is the service that sees the done flag and skips the server.
        runStartedService();
        assertEquals(1, server.registered.size());

        RegistrarService.unregister(app, true);
        // The true argument asks for the servers to be unregistered too, which is why the recorder
        // gets the id back.
        runStartedService();
        assertEquals(Collections.singletonList(registrationId), server.unregistered);
        assertTrue(store.isGoogleRegistrationIdEmpty());
        assertTrue(store.getServerIds().isEmpty());
        // Unregistering clears the Google id, the server ids and the done flag, so a later start
        // would register from scratch.
        assertFalse(store.getPushRegistrationDone());
    }

    @Test
    public void aServerThatFailsIsTriedAgainAfterABackOff() {
        useGraph(true);
        // Makes only the first register call throw ServerAccessException; the second goes through.
        server.failuresLeft = 1;

        long start = System.currentTimeMillis();
        RegistrarService.start(app);
        // Only one service run happens, so the retry has to take place inside it, after waiting.
        runStartedService();

        // At least one second passed inside that run, which is the back-off before the second
        // attempt.
        assertTrue(System.currentTimeMillis() - start >= 1000);
        assertEquals(1, server.registered.size());
        Store store = new Store(SDKInjector.INSTANCE.getPelnenixFoundationConfiguration());
        // After the retry succeeds the server is no longer listed as failed.
        assertTrue(store.getFailedServerIds().isEmpty());
        assertTrue(store.getPushRegistrationDone());
    }

    @Test
    public void aGcmMessageIsShownAndTappingItOpensItsPage() {
        useGraph(true);
        // A link made by the library itself, so the test compares with the library's own link
        // format instead of building one.
        Intent link = browserLink();

        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The test shows that "tl" becomes the notification title, "bd" its text and "u" the page
        // that a tap opens.
        gcm.putExtra("t", "0");
        gcm.putExtra("tl", "Lesson booked");
        gcm.putExtra("bd", "Algebra on Monday at 5");
        gcm.putExtra("u", link.getDataString());
        // The receiver does not show anything itself; it starts the service that runStartedService
        // then runs.
        new Receiver().onReceive(app, gcm);
        runStartedService();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Lesson booked", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Algebra on Monday at 5", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The receiver's wake lock has to be released once the message has been handled, or the
        // device would stay awake.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The tap goes to the tap handler, which opens the message's page and tells the server.
        runService(shadowOf(notification.contentIntent).getSavedIntent());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link.getDataString(), opened.getDataString());
        // Exactly one tap report reaches the server, carrying the tapped message.
        assertEquals(1, server.actionsPerformed.size());
    }

    @Test
    public void twoMessagesForTheSamePageEachReportTheirOwnTap() {
        useGraph(true);
        String page = browserLink().getDataString();
        // Both messages share body and page and differ only in title, so only the title can tell
        // their taps apart.
        for (String title : new String[] {"Lesson booked", "Lesson moved"}) {
            Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
            gcm.putExtra("tl", title);
            gcm.putExtra("bd", "Algebra");
            gcm.putExtra("u", page);
            new Receiver().onReceive(app, gcm);
            runStartedService();
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Taps each shown notification in turn and checks that the most recent report carries that
        // notification's own title.
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            runService(shadowOf(notification.contentIntent).getSavedIntent());
            // If the two notifications shared one saved intent, both taps would report the same
            // message and one of these asserts would fail.
            assertEquals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
                    server.actionsPerformed.get(server.actionsPerformed.size() - 1).getTitle());
        }
        // Two reports here also prove that two notifications were shown, since each tap adds one
        // report.
        assertEquals(2, server.actionsPerformed.size());
    }

    @Test
    public void aMessageWhilePushIsDisabledShowsNothingAndReleasesTheWakeLock() {
        // With push switched off the receiver still starts its service; it is the service that
        // drops the message.
        useGraph(false);
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        gcm.putExtra("tl", "Lesson booked");
        gcm.putExtra("bd", "Algebra on Monday at 5");

        new Receiver().onReceive(app, gcm);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The lock is taken when the message arrives, before the service runs, so it has to be
        // released even when nothing is shown.
        assertTrue(wakeLock.isHeld());
        runStartedService();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertFalse(wakeLock.isHeld());
    }

    /** A graph like the app's, with push switched on or off and this test's server. */
    private void useGraph(boolean pushEnabled) {
        // Writes the switch into shared configuration data, which the graph built below reads.
        ConfigDataHolder.getFoundationConfigData().setPushNotificationsEnabled(pushEnabled);
        PelnenixApplication pelnenixApp = PelnenixApplication.instance();
        // The supplier given to PushNotificationsModule returns this map, so SERVER_ID is the only
        // server that registration and messages see.
        final Map<String, PerServerConfiguration> servers = new HashMap<>();
        // Pairs the recorder with the library's own message extractor and notification presenter,
        // so parsing and display are real.
        servers.put(SERVER_ID, new PerServerConfiguration(ServerName.UNKNOWN_SERVER, server,
                new MessageExtractor(app), new NotificationPresenter()));
        // Builds every module the graph needs; the version code comes from the saved app graph so
        // stored state matches the app.
        SDKInjector.INSTANCE = DaggerSDKInjector.builder()
                .sDKModule(new SDKModule(pelnenixApp, pelnenixApp.isDebugBuild(),
                        appInjector.getPelnenixFoundationConfiguration().getVersionCode(), EventBus.getDefault()))
                .rateAppDialogModule(new RateAppDialogModule(new DefaultTriggerEventsAnalyzerImpl<>(), HashMap::new))
                .kermitModule(new KermitModule(new KermitRedirector() {
                    @Override
                    public void redirectToLoginPage(IKermitActivity kermitActivity) {
                    }

                    @Override
                    public void redirectToHomePage() {
                    }
                }))
                .pushNotificationsModule(new PushNotificationsModule(() -> servers))
                .build();
    }

    /** The in-app browser link for a page, as the library makes it. */
    private Intent browserLink() {
        // The library opens the page from a real activity; the started intent is then read back
        // from the application's shadow.
        ShareService.shareOnPelnenixBrowser(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
                "http://localhost:47180/pages/terms");
        return shadowOf(app).getNextStartedActivity();
    }

    private void runStartedService() {
        // getNextStartedService pops the oldest unread intent, so each call runs the next service
        // started; with none waiting, the null intent fails with a NullPointerException.
        runService(shadowOf(app).getNextStartedService());
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            // Loads the class named by the intent's component, so the same helper runs the
            // registrar, the message handler and the tap handler.
            Class<? extends IntentService> type =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            // Creates the service and calls handleIntent on this thread, so the run finishes
            // before the next assert.
            Robolectric.buildIntentService(type, intent).create().handleIntent();
        } catch (ClassNotFoundException e) {
            // A component naming an unknown class fails the test instead of being skipped.
            throw new AssertionError(e);
        }
    }

    /**
     * Overrides the three server calls to record their arguments instead of making network
     * requests, so tests can assert on what was sent.
     */
    private static class RecordingServerAccessor extends ServerAccessor {
        final List<String> registered = new ArrayList<>();
        final List<String> unregistered = new ArrayList<>();
        final List<Message> actionsPerformed = new ArrayList<>();
        /**
         * The number of register calls that still fail; zero by default, so registration succeeds
         * unless a test sets it.
         */
        int failuresLeft;

        @Override
        public void register(String googleRegistrationId) throws ServerAccessException {
            if (failuresLeft > 0) {
                failuresLeft--;
                // Wraps an IOException the way a network failure would come in, to drive the
                // registrar's back-off path.
                throw new ServerAccessException(new IOException("server unavailable"));
            }
            registered.add(googleRegistrationId);
        }

        @Override
        public void unregister(String googleRegistrationId) {
            unregistered.add(googleRegistrationId);
        }

        @Override
        public void notifyMessageActionPerformed(Message message) {
            actionsPerformed.add(message);
        }
    }
}
