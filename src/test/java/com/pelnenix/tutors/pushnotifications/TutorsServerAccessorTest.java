package com.pelnenix.tutors.pushnotifications;

import com.pelnenix.sdk.pushnotifications.serveraccessors.ServerAccessException;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.app.PelnenixTutorsApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The app's push server: a refused registration reaches the library's registrar as a failure (so
 * it is tried again), and signing out takes the registered token off the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorsServerAccessorTest {

    private TutorsServerAccessor accessor;

    @Before
    public void setUp() {
        TestSupport.startServer();
        accessor = (TutorsServerAccessor) PelnenixTutorsApp.getAppInjector().getTutorsPushConfiguration().mServerAccessor;
    }

    @Test
    public void aRefusedRegistrationFailsAndSignOutRemovesTheRegisteredToken() {
        // signed out: the server refuses the token
        assertTrue(register("gcm-token-a") instanceof ServerAccessException);

        AppTestSupport.signIn("student@example.com", "password1");
        assertEquals("registered", register("gcm-token-a"));
        assertEquals(1, AppTestSupport.userInfo().getPushTokenId());

        AppTestSupport.apiClient().logout();
        AppTestSupport.signIn("student@example.com", "password1");
        // token a is gone from the server, so the next token takes its place as the only one
        assertEquals("registered", register("gcm-token-b"));
        assertEquals(1, AppTestSupport.userInfo().getPushTokenId());
    }

    /** Registers as the library's registrar does, on a worker thread; the outcome or the failure. */
    private Object register(final String token) {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        new Thread(() -> {
            try {
                accessor.register(token);
                outcome.set("registered");
            } catch (ServerAccessException e) {
                outcome.set(e);
            } catch (RuntimeException e) {
                outcome.set(e);
            }
        }).start();
        TestSupport.waitFor(() -> outcome.get() != null);
        return outcome.get();
    }
}
