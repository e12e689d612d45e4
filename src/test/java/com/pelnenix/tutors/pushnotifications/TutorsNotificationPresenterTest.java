/*
 * Drives the app's push handling against the test server. Each test signs in and runs the
 * IntentServices the app queued, then either checks the push token id stored for the user or hands
 * a GCM intent to the SDK's Receiver. It then inspects the local database and the shadow
 * NotificationManager. receive builds the data message, delivers it and drains every service that
 * delivery started, so its effects can be checked as soon as it returns or once the awaited rows
 * appear. Whether a push reaches the tray depends on MainActivity's lifecycle state, which each
 * test sets before calling receive.
 */
package com.pelnenix.tutors.pushnotifications;

import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.pelnenix.sdk.pushnotifications.Receiver;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.messaging.OtherDevice;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push through the app's own configuration: the device's registration reaches the tutors server
 * once a user is signed in, and a GCM message refreshes the conversation or the notices it tells
 * of, showing in the tray only while the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorsNotificationPresenterTest {

    /**
     * The Robolectric application: services started by the app are queued on it and notifications
     * are posted through its NotificationManager.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.installGooglePlayServices(app);
    }

    @Test
    public void afterSignInThePushTokenIsRegisteredWithTheServerForThatUser() {
        AppTestSupport.signIn("paid@example.com", "password1");

        // the registrations the app asked for at launch and after the sign-in
        runStartedServices();

        int tokenId = AppTestSupport.userInfo().getPushTokenId();
        // Only a positive id is required, since the value is assigned by the server rather than by
        // the test.
        assertTrue(tokenId > 0);
        // the server keeps it for this user: another of their devices can remove it
        OtherDevice.signIn("paid@example.com").delete("/api/v1/push/token/" + tokenId + "/");
    }

    @Test
    public void aPushRefreshesWhatItTellsOfAndShowsInTheTrayOnlyInTheBackground() {
        AppTestSupport.signIn("paid@example.com", "password1");
        // Exactly one Connection must be stored, because the wait below reads the conversation's
        // last message with executeSingle on that table.
        TestSupport.waitFor(() -> new Select().from(Connection.class).count() == 1);
        runStartedServices();
        // setup() takes MainActivity to resumed, so the app is in the foreground when the first
        // push arrives.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OtherDevice tara = OtherDevice.signIn("tutor@example.com");

        // The server's reply carries the conversation id, which the push passes on as
        // "identifier=<id>" together with type "1" and the conversation link.
        JsonObject sent = tara.sendMessage(AppTestSupport.userInfo().getId(), "Running five minutes late!");
        receive("1", "Tara Tutor: Running five minutes late!", "identifier=" + sent.get("conversation_id").getAsInt(),
                "pelnenix-tutors://conversation");
        // Both the new Message row and the Connection's last message text must be updated before
        // the tray is checked.
        TestSupport.waitFor(() -> new Select().from(Message.class).where("body = ?", "Running five minutes late!").count() > 0
                && "Running five minutes late!".equals(new Select().from(Connection.class).<Connection>executeSingle()
                .conversationLastMessageText));
        // In the foreground the push refreshes data but posts nothing.
        assertTrue(tray().isEmpty());

        // Pausing and stopping the only activity puts the app in the background, so the next push
        // is expected in the tray.
        main.pause().stop();
        tara.requestLesson(AppTestSupport.userInfo().getId(), 1, 5);
        receive("2", "Tara Tutor: sent you a lesson request for Algebra", null, "pelnenix-tutors://notification");
        // The stored text has no colon where the push body has "Tara Tutor:", so this row is the
        // refreshed copy, not the push body.
        TestSupport.waitFor(() -> new Select().from(com.pelnenix.tutors.models.Notification.class)
                .where("text = ?", "Tara Tutor sent you a lesson request for Algebra").count() > 0);
        List<Notification> shown = tray();
        // Exactly one entry shows that the foreground push above added nothing to the tray.
        assertEquals(1, shown.size());
        // The expected title and text are the two halves of the push body around ": ".
        assertEquals("Tara Tutor", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("sent you a lesson request for Algebra",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aPushThatStartsTheAppBeforeAnyScreenShowsInTheTray() {
        AppTestSupport.signIn("paid@example.com", "password1");
        runStartedServices();
        OtherDevice.signIn("tutor@example.com").requestLesson(AppTestSupport.userInfo().getId(), 1, 5);

        // No activity has been built in this test, so the push arrives before any screen exists
        // and must still reach the tray.
        receive("2", "Tara Tutor: sent you a lesson request for Algebra", null, "pelnenix-tutors://notification");
        List<Notification> shown = tray();
        assertEquals(1, shown.size());
        assertEquals("Tara Tutor", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** A GCM data message as the tutors server sends it, received and handled. */
    private void receive(String type, String body, String extra, String link) {
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The signed-in user's id is sent as text, alongside the type, body and link extras.
        gcm.putExtra("us", String.valueOf(AppTestSupport.userInfo().getId()));
        gcm.putExtra("t", type);
        gcm.putExtra("bd", body);
        gcm.putExtra("u", link);
        // The extra is only put when given, so a message without one has no such key at all.
        if (extra != null) {
            gcm.putExtra("extra", extra);
        }
        // onReceive is called directly on the test thread rather than through a broadcast, so the
        // services it starts are queued by the time it returns.
        new Receiver().onReceive(app, gcm);
        runStartedServices();
    }

    private List<Notification> tray() {
        // Returns every notification posted so far in this test, not just the latest.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Runs each service the app started as the device does: created on the main thread, its work
     * on a worker thread while the main thread goes on (the work waits for replies delivered there).
     */
    @SuppressWarnings("unchecked")
    private void runStartedServices() {
        // Drains the queue until it is empty, so services started while handling an earlier one
        // are run in the same call.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                // The class comes from the intent's component; the cast assumes every queued
                // service is an IntentService.
                Class<? extends IntentService> type =
                        (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
                IntentService service = Robolectric.buildIntentService(type, intent).create().get();
                // onHandleIntent is protected, so it is reached by reflection and made accessible.
                Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                onHandleIntent.setAccessible(true);
                AtomicReference<Throwable> failure = new AtomicReference<>();
                Intent work = intent;
                // The work runs off the main thread because it waits for replies delivered on the
                // main thread, which keeps running while this worker is alive.
                Thread worker = new Thread(() -> {
                    try {
                        onHandleIntent.invoke(service, work);
                    } catch (Throwable t) {
                        failure.set(t);
                    }
                });
                worker.start();
                // Polling with waitFor instead of join keeps the main thread free; join would
                // block the replies the worker waits on.
                TestSupport.waitFor(() -> !worker.isAlive());
                if (failure.get() != null) {
                    // Any exception from the work, wrapped by the reflective call, is rethrown
                    // here so the test fails on the test thread.
                    throw new AssertionError(failure.get());
                }
            } catch (ReflectiveOperationException e) {
                // A missing service class or method fails the test instead of being skipped.
                throw new AssertionError(e);
            }
        }
    }
}
