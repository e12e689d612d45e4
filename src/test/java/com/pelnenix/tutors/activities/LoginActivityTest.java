/*
 * Drives LoginActivity in sign-in mode (EXTRA_LOGIN true) and sign-up mode (false) against the
 * TestSupport server. A successful email login, sign-up or facebook.* property login must finish
 * the form, start MainActivity exactly once and leave the user signed in. Local input checks
 * answer with a toast, and server refusals answer with an AlertDialog. The helpers open, type and
 * signIn build the form and press its button. landsOnMainOnce then waits for the finish and for
 * the polling engine's subject to complete. FailingSyncStep is put on the SDK event bus to inject
 * a failed step into the first sync, and tearDown removes it and clears the system properties.
 */
package com.pelnenix.tutors.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.models.ModelPollingEngine;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.models.Subject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in form in both modes: email and password, Facebook (through its stand-in), sign-up,
 * and the messages for bad input; each success waits for the first sync and opens the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set only by the failed-sync test. It is kept in a field so tearDown can unregister it even
     * when that test fails midway.
     */
    private FailingSyncStep failingStep;

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // System properties live for the whole JVM, so leaving these set would let a later test's
        // Facebook click find an account.
        System.clearProperty("facebook.userId");
        System.clearProperty("facebook.accessToken");
        if (failingStep != null) {
            SDKInjector.INSTANCE.getEventBus().unregister(failingStep);
        }
    }

    @Test
    public void signingInWaitsForTheFirstSyncThenOpensTheMainTabs() {
        LoginActivity login = open(true);
        signIn(login, "student@example.com", "password1");

        Intent main = landsOnMainOnce(login);
        // the first sync has stored the subjects and the tutor's request to this student
        assertEquals(12, new Select().from(Subject.class).count());
        assertTrue(new Select().from(Proposal.class).where("recipient_id = ?", 2).count() > 0);
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertFalse(tabs.isFinishing());
        // A fresh sign-in form opened after a successful sign-in comes prefilled with the email
        // last used.
        assertEquals("student@example.com", open(true).email.getText().toString());
    }

    @Test
    public void anEmptyOrMalformedEmailAMissingOrWrongPasswordGiveTheirMessages() {
        LoginActivity login = open(true);
        signIn(login, "", "password1");
        assertEquals(login.getString(R.string.invalid_email_error), ShadowToast.getTextOfLatestToast());
        // An address with no dot after the @ is rejected just like an empty one.
        signIn(login, "student@example", "password1");
        assertEquals(login.getString(R.string.invalid_email_error), ShadowToast.getTextOfLatestToast());
        signIn(login, "student@example.com", "");
        assertEquals(login.getString(R.string.missing_password_error), ShadowToast.getTextOfLatestToast());
        // All three errors above are caught before any request is made. They produce only toasts,
        // so no dialog has been created yet.
        assertNull(ShadowDialog.getLatestDialog());

        signIn(login, "student@example.com", "wrong-password");
        // A wrong password reaches the server, so the refusal arrives later as an AlertDialog with
        // the default sign-in text, not the server's own text.
        Dialog error = waitForDialog(R.string.login_error_title);
        assertEquals(login.getString(R.string.sign_in_default_error), message(error));
        assertFalse(login.isFinishing());
        assertFalse(AppTestSupport.userInfo().isSignedIn());
    }

    @Test
    public void signingUpWithATakenEmailShowsTheServersMessageAndWithANewOneOpensSearch() {
        LoginActivity signUp = open(false);
        // The Facebook button is hidden in sign-up mode.
        assertEquals(View.GONE, signUp.findViewById(R.id.facebook_login_button).getVisibility());
        type(signUp, R.id.login_user_name, "Nina New");
        signIn(signUp, "student@example.com", "password1");
        // For a taken email, the server's own message is shown word for word under the sign-up
        // title.
        assertEquals("Email Address is in use.", message(waitForDialog(R.string.signup_error_title)));
        assertFalse(AppTestSupport.userInfo().isSignedIn());

        // The same form is reused, so the name typed before stays and only the email changes.
        signIn(signUp, "nina@example.com", "password1");
        TestSupport.waitFor(signUp::isFinishing);
        Intent main = shadowOf(signUp).getNextStartedActivity();
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(MainActivity.SEARCH_TAB_INDEX, ((ViewPager) tabs.findViewById(R.id.pager)).getCurrentItem());
        // The stored first name is the first word of the full name typed into the form.
        assertEquals("Nina", AppTestSupport.userInfo().me().firstName);
    }

    @Test
    public void facebookSignInIsCancelledWithoutAnAccountAndWithOneOpensTheMainTabs() {
        LoginActivity login = open(true);
        // a result that comes back before any Facebook attempt is not Facebook's
        login.onActivityResult(1, Activity.RESULT_CANCELED, null);
        login.findViewById(R.id.facebook_login_button).performClick();
        // With the facebook.* properties unset, the attempt ends with the progress dialog closing
        // and the form still open, the same as a cancel.
        TestSupport.waitFor(() -> !login.progressDialog.isShowing());
        assertFalse(login.isFinishing());

        // Once both properties are set, the Facebook login resolves to the existing student
        // account, as the email check below shows.
        System.setProperty("facebook.userId", "fb-1001");
        System.setProperty("facebook.accessToken", "fb-token-1001");
        login.findViewById(R.id.facebook_login_button).performClick();

        landsOnMainOnce(login);
        assertEquals("student@example.com", AppTestSupport.userInfo().me().email);
    }

    @Test
    public void aFailedStepOfTheFirstSyncStillOpensTheMainTabsJustOnce() {
        LoginActivity login = open(true);
        // Built on the form's own engine, so it pushes into the same subject that landsOnMainOnce
        // waits to complete.
        failingStep = new FailingSyncStep(login.modelPollingEngine);
        SDKInjector.INSTANCE.getEventBus().register(failingStep);
        signIn(login, "student@example.com", "password1");

        landsOnMainOnce(login);
    }

    /**
     * Reports a failed fetch (its type's number, negated) on the first sync as soon as the engine
     * starts it after the sign-in, ahead of the engine's own reports.
     */
    public static class FailingSyncStep {
        /**
         * The polling engine whose subject receives the injected failure.
         */
        private final ModelPollingEngine engine;

        FailingSyncStep(ModelPollingEngine engine) {
            this.engine = engine;
        }

        /**
         * Called for each authentication event posted on the SDK bus. Sign-outs are ignored, and
         * nothing is sent before the engine has created its subject.
         */
        public void onEvent(UserAuthenticationEvent event) {
            if (!event.hasUserSignedOut() && engine.subject != null) {
                engine.subject.onNext(-1f);
            }
        }
    }

    private static LoginActivity open(boolean signIn) {
        // EXTRA_LOGIN set to true opens the sign-in form, and false opens the sign-up form.
        Intent intent = new Intent().putExtra(LoginActivity.EXTRA_LOGIN, signIn);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private static void signIn(LoginActivity login, String email, String password) {
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, password);
        // Both modes submit through this same button.
        login.findViewById(R.id.authenticate_button).performClick();
    }

    /** Waits for the form to open the main tabs, then for the rest of the first sync. */
    private static Intent landsOnMainOnce(LoginActivity login) {
        // The form finishes only after the first sync allows it, so this wait covers the sign-in
        // request and that sync step.
        TestSupport.waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(AppTestSupport.userInfo().isSignedIn());
        // The sync keeps reporting after the form has finished, so the test waits for the engine's
        // subject to complete.
        TestSupport.waitFor(() -> login.modelPollingEngine.subject.hasCompleted());
        // Nothing more may have been started, so a late report, including an injected failure,
        // must not open MainActivity a second time.
        assertNull(shadowOf(login).getNextStartedActivity());
        return main;
    }

    /** Waits for the error dialog (not the progress one) and checks its title. */
    private static Dialog waitForDialog(int titleId) {
        // The progress dialog is also a Dialog. Checking for AlertDialog keeps the wait from
        // ending on it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(titleId),
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    private static String message(Dialog dialog) {
        // The platform's message view holds the dialog's body text.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
