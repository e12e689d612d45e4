/*
 * Drives AuthenticateActivity through Robolectric and checks the shared services. Before each
 * test, setUp starts the server, clears the Facebook session, takes the services from the
 * SDKInjector singleton and registers an EventRecorder on the event bus. After each test, tearDown
 * unregisters it and clears the Facebook system properties. A Facebook sign-in only finds a user
 * when those properties are set. Tests open the screen with start(), fill it with enter(), and
 * poll for asynchronous results with TestSupport.waitFor before asserting.
 */
package com.pelnenix.sdk.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.facebook.Session;
import com.pelnenix.sdk.R;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.repository.AsyncFuture;
import com.pelnenix.sdk.utils.PelnenixCookieManager;
import com.pelnenix.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's sign-in jobs through AuthenticateActivity and SigninService, against the stand-in
 * server: sign in, sign up, reset password, Facebook (with the merge step), cancel and sign out.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticateActivityTest {

    private UserService userService;
    private SigninService signinService;
    private EventBus eventBus;
    /**
     * JUnit makes a new test instance for each method, so these counts start at zero in every
     * test.
     */
    private final EventRecorder events = new EventRecorder();

    @Before
    public void setUp() {
        // The server starts before any service is used, since sign-in, sign-up and reset all make
        // requests.
        TestSupport.startServer();
        // the stand-in Facebook session, like the real SDK's, outlives one test
        Session.setActiveSession(null);
        // These come from the singleton injector, so they are the same objects the activity uses,
        // and assertions on them see the activity's sign-in.
        userService = SDKInjector.INSTANCE.getUserService();
        signinService = SDKInjector.INSTANCE.getSigninService();
        eventBus = SDKInjector.INSTANCE.getEventBus();
        // greenrobot EventBus delivers to onEvent methods by name, so EventRecorder.onEvent
        // receives every UserAuthenticationEvent posted while it is registered.
        eventBus.register(events);
    }

    @After
    public void tearDown() {
        // The bus outlives the test, so each recorder must come off it; otherwise finished tests'
        // recorders would stay registered.
        eventBus.unregister(events);
        // Clears the Facebook user so the next test starts without one.
        System.clearProperty("facebook.userId");
        System.clearProperty("facebook.accessToken");
    }

    @Test
    public void signInWithEmailAndPasswordStoresTheTokenReadsMyDataAndCloses() {
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNIN);
        enter(activity, "paid@example.com", "password1");
        activity.findViewById(R.id.login_btn).performClick();
        // The activity finishes only after sign-in completes, so this wait also covers the network
        // round trips.
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(userService.isSignedIn());
        // Loads the saved credentials into a fresh object, which shows the token was written to
        // storage and not just held in memory.
        UserCredentials stored = SDKInjector.INSTANCE.getPersistentStorage().load(new UserCredentials());
        assertEquals(userService.getAccessToken(), stored.getAccessToken());
        assertFalse(userService.isAccessTokenExpired());
        // v1/my was read
        assertFalse(userService.getUserUUID().isEmpty());
        // Exactly one event means the sign-in was posted once.
        assertEquals(1, events.signIns);
    }

    @Test
    public void signInsSessionCookieIsReadByItsWholeName() {
        // a page's own cookie whose name ends with the session cookie's name
        CookieManager.getInstance().setCookie("localhost", "XSU=page");
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNIN);
        enter(activity, "student@example.com", "password1");
        activity.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(activity::isFinishing);

        // The test expects this value to match the cookie manager's value for the full session
        // cookie name; a lookup that matched by suffix could return the page's XSU cookie instead.
        assertEquals(userService.getCookie(PelnenixCookieManager.SU_COOKIE_NAME).getValue(), SDKInjector.INSTANCE
                .getPelnenixCookieManager().getCookieValue("localhost", PelnenixCookieManager.SU_COOKIE_NAME));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysOpen() {
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNIN);
        enter(activity, "paid@example.com", "wrong-password");
        activity.findViewById(R.id.login_btn).performClick();
        // The error arrives asynchronously, so the test waits for the toast before checking its
        // text.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(ErrorManager.SdkError.InvalidCredentials.getDescription(), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(userService.isSignedIn());
        assertEquals(0, events.signIns);
    }

    @Test
    public void signUpThenSignedIn() {
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNUP);
        CheckBox agree = (CheckBox) activity.findViewById(R.id.agree_cb);
        // the terms agreement is reset each time the sign-up form is shown
        agree.setChecked(true);
        // Two clicks on the right-hand title bring the sign-up form back; the checked box is then
        // expected to be cleared.
        activity.findViewById(R.id.login_right_title).performClick();
        activity.findViewById(R.id.login_right_title).performClick();
        assertFalse(agree.isChecked());

        enter(activity, "new.student@example.com", "password1");
        agree.setChecked(true);
        activity.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(userService.isSignedIn());
        // The signed-in email is the one just registered.
        assertEquals("new.student@example.com", userService.getEmail());
        assertEquals(1, events.signIns);
    }

    @Test
    public void resetPasswordRefusesABadEmailBeforeAnyRequest() {
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNIN);
        // Switches the form to password reset; the password field is left empty.
        activity.findViewById(R.id.login_forgot_password).performClick();
        enter(activity, "not-an-email", "");
        activity.findViewById(R.id.login_btn).performClick();
        // answered at once, without a round trip
        assertEquals(activity.getString(R.string.error_reset_psw_invalid_email), ShadowToast.getTextOfLatestToast());

        // A well-formed email passes the local check and makes the request.
        enter(activity, "student@example.com", "");
        activity.findViewById(R.id.login_btn).performClick();
        // ProgressDialog is a subclass of AlertDialog and shows during the request, so the wait
        // skips it until the result dialog appears.
        TestSupport.waitFor(() -> isShowingDialog() && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(activity.getString(R.string.password_reset_sent),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // After a reset is sent, the main button's label goes back to sign-in.
        assertEquals(activity.getString(R.string.signin),
                ((TextView) activity.findViewById(R.id.login_btn)).getText().toString());
    }

    @Test
    public void facebookSignInUsesTheFacebookTokenAndCancelsWithoutAFacebookUser() {
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNIN);
        activity.findViewById(R.id.login_facebook).performClick();
        // With no Facebook properties set, the Facebook sign-in fails with FacebookLoginError and
        // nobody is signed in.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ErrorManager.SdkError.FacebookLoginError.getDescription(), ShadowToast.getTextOfLatestToast());
        assertFalse(userService.isSignedIn());

        System.setProperty("facebook.userId", "fb-1001");
        System.setProperty("facebook.accessToken", "fb-token-1001");
        // The same screen is reused; the second attempt succeeds now that a Facebook user is set.
        activity.findViewById(R.id.login_facebook).performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(userService.isSignedIn());
        assertEquals(UserService.LoginType.Facebook, userService.getLoginType());
        // the Facebook credential kept is the Facebook token
        assertEquals("fb-token-1001", userService.getPassword());
        assertEquals("student@example.com", userService.getEmail());
        // One event, not two, shows the failed first attempt posted nothing.
        assertEquals(1, events.signIns);
    }

    @Test
    public void facebookMergeAsksForThePasswordAndCancelSignsOut() {
        // The Facebook user fb-1002 leads to the merge step, which asks for the account password
        // before signing in.
        System.setProperty("facebook.userId", "fb-1002");
        System.setProperty("facebook.accessToken", "fb-token-1002");
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNIN);

        activity.findViewById(R.id.login_facebook).performClick();
        AlertDialog confirm = waitForConfirmPasswordDialog();
        // Cancelling the merge is expected to post a sign-out event and leave the email field
        // empty.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> events.signOuts == 1);
        assertFalse(userService.isSignedIn());
        assertEquals("", ((EditText) activity.findViewById(R.id.login_email)).getText().toString());

        // A second try shows the dialog again; this time the password is given and confirmed.
        activity.findViewById(R.id.login_facebook).performClick();
        confirm = waitForConfirmPasswordDialog();
        ((EditText) shadowOf(confirm).getView()).setText("password1");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(userService.isSignedIn());
        assertEquals("paid@example.com", userService.getEmail());
    }

    @Test
    public void aDataStringOtherThanSignInOpensTheSignUpForm() {
        // The intent carries data "signup" and no start-state extra; the test expects the sign-up
        // form.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("signup"));
        intent.setClassName("com.pelnenix.tutors", AuthenticateActivity.class.getName());
        AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.signup),
                ((TextView) activity.findViewById(R.id.login_btn)).getText().toString());
    }

    @Test
    public void aFacebookSessionOpensOrFailsWithoutACallback() {
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNIN);
        FacebookService facebook = new FacebookService();
        // A null callback must not throw. Without Facebook properties, the active session ends up
        // closed.
        facebook.getValidSession(activity, 64206, null);
        TestSupport.waitFor(() -> Session.getActiveSession().isClosed());

        System.setProperty("facebook.userId", "fb-1001");
        System.setProperty("facebook.accessToken", "fb-token-1001");
        // With the properties set, the same call opens the session.
        facebook.getValidSession(activity, 64206, null);
        TestSupport.waitFor(() -> Session.getActiveSession().isOpened());
    }

    @Test
    public void a400WithAnEmptyBodyGivesTheDefaultError() {
        // A Volley response with status 400, a zero-length body, no headers and notModified false.
        NetworkResponse empty = new NetworkResponse(400, new byte[0], Collections.<String, String>emptyMap(), false);
        // With no body to read, the error falls back to UnknownError.
        assertEquals(ErrorManager.SdkError.UnknownError, ErrorManager.getSdkError(new PelnenixAPIError(new ServerError(empty))));
    }

    @Test
    public void backCancelsTheSignIn() {
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNIN);
        // Back press finishes with RESULT_CANCELED and signs nobody in.
        activity.onBackPressed();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(userService.isSignedIn());
    }

    @Test
    public void signOutClearsTokensCookiesAndUserDataAndEmptiesTheFutures() {
        // The callback runs later, so results are collected here and awaited.
        final List<ErrorManager.SdkError> results = new ArrayList<>();
        // Signs in through the service directly, without the activity, so the sign-out below has
        // tokens and a session cookie to clear.
        signinService.signinPelnenix("student@example.com", "password1", new AuthenticateCallback() {
            @Override
            public void onAuthenticateCompleted(ErrorManager.SdkError error) {
                results.add(error);
            }
        });
        TestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(ErrorManager.SdkError.Ok, results.get(0));
        PelnenixCookieManager cookies = SDKInjector.INSTANCE.getPelnenixCookieManager();
        assertNotNull(cookies.getCookieValue("localhost", PelnenixCookieManager.SU_COOKIE_NAME));
        AuthenticateActivity activity = start(AuthenticateActivity.StartState.SIGNIN);
        // A future with empty handlers, used only to check that sign-out drops pending work.
        AsyncFuture<String, String> pending = new AsyncFuture<String, String>("pending", activity) {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(String s) {
            }
        };
        // Registers the future with the activity, so it counts as in progress until cleared.
        activity.getNewSafeFuture(pending);
        assertTrue(activity.isFutureInProgress(pending));

        // A one-element array lets the anonymous callback set a flag that the test can read.
        final boolean[] signedOut = {false};
        signinService.signout(new AuthenticateCallback() {
            @Override
            public void onSignout() {
                signedOut[0] = true;
            }
        });

        // This is checked without waitFor, so the test expects onSignout to run before signout
        // returns.
        assertTrue(signedOut[0]);
        assertFalse(userService.isSignedIn());
        assertTrue(userService.getAccessToken() == null || userService.getAccessToken().isEmpty());
        // The stored refresh token is null after sign-out, not just the in-memory token.
        assertEquals(null, SDKInjector.INSTANCE.getPersistentStorage().load(new UserCredentials()).getRefreshToken());
        // The user UUID becomes an empty string, not null.
        assertEquals("", userService.getUserUUID());
        assertNull(cookies.getCookieValue("localhost", PelnenixCookieManager.SU_COOKIE_NAME));
        assertEquals(1, events.signOuts);
        // Sign-out empties the activity's futures, so the registered one is no longer in progress.
        assertFalse(activity.isFutureInProgress(pending));
    }

    /**
     * setup() runs the activity through create, start and resume, so its views exist and can be
     * clicked as soon as this returns.
     */
    private AuthenticateActivity start(AuthenticateActivity.StartState state) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra(AuthenticateActivity.KEY_START_STATE, state);
        intent.setClassName("com.pelnenix.tutors", AuthenticateActivity.class.getName());
        return Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();
    }

    private static void enter(Activity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.login_email)).setText(email);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
    }

    /**
     * The latest dialog can be null when none has been shown yet, or already dismissed.
     */
    private static boolean isShowingDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing();
    }

    private static AlertDialog waitForConfirmPasswordDialog() {
        // The password confirm dialog is the one whose custom view is an EditText; this tells it
        // apart from the progress dialog.
        TestSupport.waitFor(() -> isShowingDialog() && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** Counts the authentication events posted on the bus. */
    public static class EventRecorder {
        /** sign-in or sign-up events */
        int signIns;
        int signOuts;

        /**
         * Any event that is not a sign-out counts as a sign-in, so sign-ups are counted in signIns
         * too.
         */
        public void onEvent(UserAuthenticationEvent event) {
            if (event.hasUserSignedOut()) {
                signOuts++;
            } else {
                signIns++;
            }
        }
    }
}
