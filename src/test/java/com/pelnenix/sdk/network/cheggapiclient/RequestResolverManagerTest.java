/*
 * Tests RequestResolverManager with two resolvers the test controls: oauth at block level 2 and
 * tos at level 1, which the provider returns in that order. A resolver only takes on work while
 * its flag for requests or responses is set. It then keeps the callback it was given, and the test
 * calls succeed or fail to decide when and how the resolve ends. Answers counts the successes,
 * cancels and failures of each held request, so each rule can be checked by number.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the manager keeps for holding requests behind resolvers (block level, one resolve at a
 * time, answers on success and failure, cancel by tag), with resolvers the test drives.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestResolverManagerTest {

    private Resolver oauth;
    private Resolver tos;
    private RequestResolverManager manager;

    @Before
    public void setUp() {
        // These levels let oauth outrank tos: a level 1 request passes tos but still waits for
        // oauth.
        oauth = new Resolver(2);
        tos = new Resolver(1);
        manager = new RequestResolverManager(new RequestResolverProvider() {
            @Override
            public synchronized List<RequestResolver> getResolvers() {
                return Arrays.<RequestResolver>asList(oauth, tos);
            }
        });
    }

    @Test
    public void requestsWaitBehindAResolverAboveTheirBlockLevel() {
        tos.resolvesResponses = true;
        Answers first = new Answers("a");
        // A terms error on a response starts tos and holds that response, so resolveResponse
        // returns true and resolves becomes 1.
        assertTrue(manager.resolveResponse(request(0, true), new APIError("terms"), first));
        assertEquals(1, tos.resolves);

        // below the running resolver's level: held; at its level (accepting the terms): sent
        Answers held = new Answers("b");
        // Level 0 is below tos's level 1, so this request is held; the level 1 request equals that
        // level and goes out.
        assertTrue(manager.resolveRequest(request(0, true), held));
        assertFalse(manager.resolveRequest(request(1, true), new Answers("c")));
        // unauthenticated requests are never held
        assertFalse(manager.resolveRequest(request(0, false), new Answers("d")));
        assertFalse(manager.resolveResponse(request(0, false), new APIError("terms"), new Answers("d")));

        // a level 1 request still waits for a level 2 resolver
        oauth.resolvesRequests = true;
        Answers accept = new Answers("e");
        assertTrue(manager.resolveRequest(request(1, true), accept));
        assertEquals(1, oauth.resolves);
        oauth.resolvesRequests = false;
        oauth.succeed();
        assertEquals(1, accept.successes);
        assertEquals(0, first.successes + held.successes);

        // When tos succeeds, both requests it held are answered, and a new level 0 request is no
        // longer held.
        tos.succeed();
        assertEquals(1, first.successes);
        assertEquals(1, held.successes);
        assertFalse(manager.resolveRequest(request(0, true), new Answers("f")));
    }

    @Test
    public void oneResolveAtATimeAndItsFailureFailsEveryHeldRequest() {
        // The first request starts oauth; the second request and the refused response join that
        // same resolve, so resolves stays at 1.
        oauth.resolvesRequests = true;
        Answers first = new Answers("a");
        Answers second = new Answers("b");
        assertTrue(manager.resolveRequest(request(0, true), first));
        assertTrue(manager.resolveRequest(request(0, true), second));
        oauth.resolvesResponses = true;
        Answers third = new Answers("c");
        assertTrue(manager.resolveResponse(request(0, true), new APIError("expired"), third));
        assertEquals(1, oauth.resolves);

        APIError error = new APIError("refresh failed");
        oauth.fail(error);
        // A second answer on the same callback must change nothing: each held request still has
        // exactly one failure.
        oauth.fail(new APIError("answered twice"));
        // assertSame checks that the error given to fail reaches every held request as the same
        // object.
        for (Answers answers : Arrays.asList(first, second, third)) {
            assertEquals(0, answers.successes);
            assertEquals(1, answers.failures.size());
            assertSame(error, answers.failures.get(0));
        }
        // the next request starts a new resolve
        assertTrue(manager.resolveRequest(request(0, true), new Answers("d")));
        assertEquals(2, oauth.resolves);
    }

    @Test
    public void cancelAnswersOnlyTheHeldRequestsWithTheTag() {
        // Two requests share the tag signin, and cancelling by that tag answers both of them.
        oauth.resolvesRequests = true;
        Answers signin = new Answers("signin");
        Answers other = new Answers("other");
        Answers signin2 = new Answers("signin");
        manager.resolveRequest(request(0, true), signin);
        manager.resolveRequest(request(0, true), other);
        manager.resolveRequest(request(0, true), signin2);

        manager.cancelRequest("signin");
        assertEquals(1, signin.cancels);
        assertEquals(1, signin2.cancels);
        assertEquals(0, other.cancels);

        // Cancelled requests are dropped from the waiting set, so the success reaches only other.
        oauth.succeed();
        assertEquals(1, other.successes);
        assertEquals(0, signin.successes + signin2.successes);

        oauth.resolvesRequests = true;
        Answers last = new Answers("x");
        manager.resolveRequest(request(0, true), last);
        // cancelAllRequests answers every held request whatever its tag, so the success that
        // follows reaches none of them.
        manager.cancelAllRequests();
        assertEquals(1, last.cancels);
        oauth.succeed();
        assertEquals(0, last.successes);
    }

    private static APIRequest<String> request(int blockLevel, boolean authenticated) {
        APIRequest<String> request = new APIRequest<>(Method.GET, "v1/my", String.class, authenticated);
        request.setBlockLevel(blockLevel);
        return request;
    }

    /**
     * Never finishes on its own: each resolve call only counts and keeps the callback, and the
     * test ends it through succeed or fail.
     */
    private static class Resolver implements RequestResolver {
        final int level;
        boolean resolvesRequests;
        boolean resolvesResponses;
        int resolves;
        ResolverResultCallback callback;

        Resolver(int level) {
            this.level = level;
        }

        /**
         * Must follow a resolve call, because before one the callback is still null.
         */
        void succeed() {
            callback.onResolveSuccess(this);
        }

        void fail(APIError error) {
            callback.onResolveFailure(this, error);
        }

        @Override
        public int getBlockLevel() {
            return level;
        }

        @Override
        public boolean canResolveRequest(APIRequest<?> request) {
            return resolvesRequests;
        }

        @Override
        public void resolveRequest(APIRequest<?> request, ResolverResultCallback callback) {
            resolves++;
            this.callback = callback;
        }

        @Override
        public boolean canResolveResponse(APIError error) {
            return resolvesResponses;
        }

        @Override
        public void resolveResponse(APIError error, ResolverResultCallback callback) {
            resolves++;
            this.callback = callback;
        }
    }

    /**
     * The tag passed to the base class is what cancelRequest matches against.
     */
    private static class Answers extends RequestResolverManager.ResolveResultCallback {
        int successes;
        int cancels;
        final List<APIError> failures = new ArrayList<>();

        Answers(String tag) {
            super(tag);
        }

        @Override
        public void onResolveSuccess() {
            successes++;
        }

        @Override
        public void onResolveFailure(APIError error) {
            failures.add(error);
        }

        @Override
        public void onRequestCanceled() {
            cancels++;
        }
    }
}
