/*
 * Drives the library's network client end to end against a local HTTP server that is started
 * before each test. It checks request headers, URL building, error envelopes, token refresh,
 * requests held while terms are forced, and the legacy client. Each test signs in through the
 * sign-in service and then submits requests; submit blocks through TestSupport.waitFor until the
 * Result callback sets its done flag. POSTs to the server's /_stub/ control paths change its
 * behaviour partway through a test, so their order relative to sign-in matters. Every service
 * comes from one singleton injector, so tokens and signed-in state carry from step to step within
 * a test.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnenix.sdk.R;
import com.pelnenix.sdk.auth.AuthServiceCallback;
import com.pelnenix.sdk.auth.AuthenticateCallback;
import com.pelnenix.sdk.auth.ErrorManager;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.chegglegacyapiclient.PelnenixLegacyAPIRequest;
import com.pelnenix.sdk.tos.TOSActivity;
import com.pelnenix.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Map;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's network core against the stand-in server: requests with the library's headers,
 * silent token refresh, forced terms and the legacy API client.
 */
@RunWith(RobolectricTestRunner.class)
public class PelnenixAPIClientTest {

    /**
     * The singleton injector that every helper reads services from, so a token set by sign-in is
     * the one later requests and assertions see.
     */
    private SDKInjector injector;
    private PelnenixAPIClient client;

    @Before
    public void setUp() {
        // Runs before each test, ahead of fetching the client, so every request the test makes has
        // a server to reach.
        TestSupport.startServer();
        injector = SDKInjector.INSTANCE;
        client = injector.getPelnenixAPIClient();
    }

    @Test
    public void requestCarriesTheLibraryHeadersAndComesBackParsed() {
        // Signing in first gives the user service an access token, which the request below must
        // carry in its access_token header.
        signIn("student@example.com");
        PelnenixAPIRequest<JsonObject> my = myRequest();
        Result<JsonObject> result = submit(my);
        assertNull(result.error);
        assertEquals("student@example.com", result.response.getResult().get("email").getAsString());
        // The relative path v1/my is joined to the client's base URL, and the execution info
        // reports the full address that was called.
        assertEquals("http://localhost:47180/odin/v1/my", result.info.url);
        assertEquals(200, result.info.httpStatusCode);

        PelnenixFoundationConfiguration config = injector.getPelnenixFoundationConfiguration();
        Map<String, String> headers = my.getHeaders();
        // The expected Authorization value is rebuilt from the configuration as
        // publicKey:privateKey, Base64-encoded with the Basic prefix.
        String key = config.data().getPelnenixPublicKey() + ":" + config.data().getPelnenixPrivateKey();
        assertEquals("Basic " + Base64.getEncoder().encodeToString(key.getBytes()), headers.get("Authorization"));
        // Only the length of the device id is checked, not its value.
        assertEquals(40, headers.get("X-PELNENIX-DEVICEID").length());
        assertEquals(config.getSessionID(), headers.get("X-PELNENIX-SESSIONID"));
        assertEquals(injector.getUserService().getAccessToken(), headers.get("access_token"));

        // an error envelope comes back as a PelnenixAPIError with the server's errors
        PelnenixAPIRequest<Object> signUp = new PelnenixAPIRequest<>(Method.POST, "v1/user",
                new TypeToken<PelnenixApiResponse<Object>>() {}, false);
        // The sign-up reuses the address that is already signed in, so the server answers 400 with
        // an error envelope instead of a result.
        JsonObject body = new JsonObject();
        body.addProperty("email", "student@example.com");
        body.addProperty("password", "password1");
        signUp.setBody(body);
        Result<Object> refused = submit(signUp);
        assertNull(refused.response);
        assertEquals(400, refused.error.getStatusCode());
        assertEquals("Email Address is in use.", refused.error.getResponseErrors()[0].getMessage());
        // ErrorManager turns the server's error into the SdkError enum, which is what callers
        // branch on.
        assertEquals(ErrorManager.SdkError.EmailIsInUse, ErrorManager.getSdkError(refused.error));
    }

    @Test
    public void urlParametersJoinTheQueryOfAFullUrl() {
        signIn("student@example.com");
        PelnenixAPIRequest<JsonObject> my = new PelnenixAPIRequest<>(Method.GET, "http://localhost:47180/odin/v1/my?a=1",
                new TypeToken<PelnenixApiResponse<JsonObject>>() {}, true);
        // The request is built from a full URL that already has a query, so the added parameter
        // must be appended with an ampersand, giving a=1&b=2.
        my.setURLParameter("b", "2");
        Result<JsonObject> result = submit(my);
        assertNull(result.error);
        assertEquals("http://localhost:47180/odin/v1/my?a=1&b=2", result.info.url);
    }

    @Test
    public void expiredAccessTokenIsRefreshedBeforeTheRequestGoesOut() throws Exception {
        // The one-second lifetime is set before sign-in so the token issued then expires quickly;
        // it is put back to an hour before any refresh so the new token stays valid.
        stubControl("access-token-lifetime?seconds=1");
        signIn("paid@example.com");
        stubControl("access-token-lifetime?seconds=3600");
        String oldToken = injector.getUserService().getAccessToken();
        // Sleeping just past the one-second lifetime leaves the stored token expired before the
        // request is even built.
        Thread.sleep(1100);

        PelnenixAPIRequest<JsonObject> my = myRequest();
        Result<JsonObject> result = submit(my);
        assertNull(result.error);
        assertEquals("paid@example.com", result.response.getResult().get("email").getAsString());
        String newToken = injector.getUserService().getAccessToken();
        assertNotEquals(oldToken, newToken);
        // The header holds the new token, which shows the refresh finished before the request went
        // out.
        assertEquals(newToken, my.getHeaders().get("access_token"));
    }

    @Test
    public void invalidAccessTokenIsRefreshedAndTheJsonRequestSentAgain() throws Exception {
        signIn("paid@example.com");
        String oldToken = injector.getUserService().getAccessToken();
        // Tokens are invalidated on the server while the client still holds its old one, so the
        // first attempt is refused.
        stubControl("expire-access-tokens");

        // answered {"Error":"Invalid access token"}, then sent again, still as JSON
        PelnenixAPIRequest<Void> accept = new PelnenixAPIRequest<>(Method.POST, "v1/my/tos",
                new TypeToken<PelnenixApiResponse<Void>>() {}, true);
        JsonObject body = new JsonObject();
        body.addProperty("tosDocumentId", 1);
        accept.setBody(body);
        Result<Void> result = submit(accept);
        assertNull(result.error);
        assertEquals(200, result.info.httpStatusCode);
        // A changed token shows the refresh happened between the refused attempt and the retry
        // that returned 200.
        assertNotEquals(oldToken, injector.getUserService().getAccessToken());

        // when the refresh token is refused too, the request fails and the user is signed out
        StandInServer.reset();
        // After the reset the refresh is expected to fail, and the request then reports an error
        // instead of being retried again.
        Result<JsonObject> failed = submit(myRequest());
        assertNotNull(failed.error);
        assertFalse(injector.getSigninService().isSignedIn());
    }

    @Test
    public void forcedTermsHoldRequestsUntilAccepted() {
        // Sign-in for this user stops at the terms screen, so signIn.result stays null until the
        // screen is answered.
        SignIn signIn = startSignIn("terms@example.com");
        Intent tos = waitForTermsScreen();

        // requests made meanwhile wait for the terms; a canceled one is answered at once
        Result<JsonObject> held = new Result<>();
        // Submitted directly rather than through submit so the test does not block on a request
        // that is meant to stay waiting.
        client.submitRequest(myRequest(), held);
        PelnenixAPIRequest<JsonObject> canceled = myRequest();
        canceled.setRequestTag("cancel-me");
        Result<JsonObject> cancelResult = new Result<>();
        client.submitRequest(canceled, cancelResult);
        // Cancelling by tag answers only the tagged request, at once, while the untagged one keeps
        // waiting for the terms.
        client.cancelRequest("cancel-me");
        TestSupport.waitFor(() -> cancelResult.done);
        assertEquals(APIErrorReason.RequestCanceled, cancelResult.error.getReason());
        assertFalse(held.done);
        assertNull(signIn.result);

        // The activity is built from the captured intent so it gets whatever extras the sign-in
        // flow put there.
        TOSActivity activity = Robolectric.buildActivity(TOSActivity.class, tos).setup().get();
        activity.findViewById(R.id.tos_layout_accept_btn).performClick();
        // Accepting releases both the pending sign-in and the held request, so the test waits for
        // both before checking them.
        TestSupport.waitFor(() -> held.done && signIn.result != null);
        assertEquals(ErrorManager.SdkError.Ok, signIn.result);
        assertNull(held.error);
        assertEquals("terms@example.com", held.response.getResult().get("email").getAsString());
    }

    @Test
    public void forcedTermsDeclinedFailsTheHeldRequests() {
        SignIn signIn = startSignIn("terms@example.com");
        Intent tos = waitForTermsScreen();
        Result<JsonObject> held = new Result<>();
        client.submitRequest(myRequest(), held);

        TOSActivity activity = Robolectric.buildActivity(TOSActivity.class, tos).setup().get();
        // Declining instead of accepting makes the held request fail with TOSDeclined and leaves
        // the user signed out.
        activity.findViewById(R.id.tos_layout_decline_btn).performClick();
        TestSupport.waitFor(() -> held.done && signIn.result != null);
        assertEquals(ErrorManager.SdkError.TOSDeclined, signIn.result);
        assertEquals(APIErrorReason.TOSDeclined, held.error.getReason());
        assertFalse(injector.getSigninService().isSignedIn());
    }

    @Test
    public void legacyClientSendsToTheLegacyApiWithTheLegacyToken() {
        signIn("paid@example.com");
        // the checkout session is exchanged for a legacy token through the legacy client
        final ErrorManager.SdkError[] exchanged = new ErrorManager.SdkError[1];
        // The one-element array lets the anonymous callback record its outcome where the polling
        // lambda can read it.
        injector.getAuthService().validatePHPSessionId(new AuthServiceCallback() {
            @Override
            public void onSuccess() {
                exchanged[0] = ErrorManager.SdkError.Ok;
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                exchanged[0] = error;
            }
        });
        TestSupport.waitFor(() -> exchanged[0] != null);
        assertEquals(ErrorManager.SdkError.Ok, exchanged[0]);
        String legacyToken = injector.getUserService().getPelnenixApiAccessToken();
        assertFalse(legacyToken == null || legacyToken.isEmpty());

        PelnenixLegacyAPIRequest<String> delete = new PelnenixLegacyAPIRequest<>(Method.DELETE, "account/session",
                new TypeToken<PelnenixApiResponse<String>>() {}, true);
        // Caching is turned off so the DELETE reaches the server and its URL shows up in the
        // execution info.
        delete.setShouldCache(false);
        Result<String> result = new Result<>();
        injector.getPelnenixLegacyAPIClient().submitRequest(delete, result);
        TestSupport.waitFor(() -> result.done);
        assertNull(result.error);
        assertEquals("OK", result.response.getResult());
        // The legacy token is carried as an access_token query parameter on the legacy path.
        assertEquals("http://localhost:47180/legacy/account/session?access_token=" + legacyToken, result.info.url);
    }

    // ---- helpers ----

    private static PelnenixAPIRequest<JsonObject> myRequest() {
        // Authenticated GET of v1/my with caching off, so each call reaches the server instead of
        // reusing an earlier answer.
        PelnenixAPIRequest<JsonObject> request = new PelnenixAPIRequest<>(Method.GET, "v1/my",
                new TypeToken<PelnenixApiResponse<JsonObject>>() {}, true);
        request.setShouldCache(false);
        return request;
    }

    /**
     * Returns only after either callback has fired, so the caller can read response, error and
     * info right away.
     */
    private <T> Result<T> submit(PelnenixAPIRequest<T> request) {
        Result<T> result = new Result<>();
        client.submitRequest(request, result);
        TestSupport.waitFor(() -> result.done);
        return result;
    }

    private void signIn(String email) {
        SignIn signIn = startSignIn(email);
        TestSupport.waitFor(() -> signIn.result != null);
        assertEquals(ErrorManager.SdkError.Ok, signIn.result);
        assertTrue(injector.getSigninService().isSignedIn());
    }

    /**
     * Starts sign-in without waiting, for flows where the terms screen has to be answered before
     * sign-in can finish.
     */
    private SignIn startSignIn(String email) {
        SignIn signIn = new SignIn();
        injector.getSigninService().signinPelnenix(email, "password1", signIn);
        return signIn;
    }

    /**
     * Peeks so that checking does not consume the intent; the intent is taken only once the next
     * started activity is the terms screen.
     */
    private static Intent waitForTermsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && TOSActivity.class.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** What the server would learn elsewhere (a token lifetime, tokens expiring). */
    private static void stubControl(String what) throws Exception {
        // Sends a POST to the server's /_stub/ control path and fails the test unless the server
        // answers 200.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StandInServer.PORT + "/_stub/" + what)
                .openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /**
     * Keeps the sign-in outcome in a volatile field because the polling test thread reads it while
     * a callback writes it.
     */
    private static class SignIn extends AuthenticateCallback {
        volatile ErrorManager.SdkError result;

        @Override
        public void onAuthenticateCompleted(ErrorManager.SdkError error) {
            result = error;
        }
    }

    /**
     * Records whichever callback fires; info, response and error are written before the volatile
     * done flag, so a reader that sees done as true also sees them.
     */
    private static class Result<T> extends PelnenixAPIRequestCallback<T> {
        volatile boolean done;
        PelnenixApiResponse<T> response;
        PelnenixAPIError error;
        ExecutionInfo info;

        @Override
        public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<T> response) {
            this.info = executionInfo;
            this.response = response;
            done = true;
        }

        @Override
        public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {
            this.info = executionInfo;
            this.error = error;
            done = true;
        }
    }
}
