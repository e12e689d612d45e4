/*
 * Caches the latest terms of use and, as a request resolver, turns a TOS error on a signed-in
 * user's API call into a prompt to accept the terms. resolveResponse saves the resolver callback
 * in resolveCallback, loads the latest terms and has TOSPresenter show them. The pending resolve
 * is closed later in one of three places: by acceptTOS on server success or failure, by
 * declineTOS, or by resolveResponse itself if loading the terms fails. Each path clears
 * resolveCallback, so a stored callback fires at most once. The fragment also calls getLatestTOS
 * directly and shares the same cache.
 */
package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.auth.SigninService;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;
import com.pelnenix.sdk.repository.AsyncFuture;

import javax.inject.Inject;

@LibrarySingleton
public class TOSService implements RequestResolver {
    private final TOSApi tosApi;
    /**
     * Holds the first successfully loaded terms for the life of this object. Errors are not
     * stored, so a failed load is retried on the next call.
     */
    private LatestTOS tosCache;
    private final TOSPresenter presenter;
    private final SigninService signinService;

    @Inject
    public TOSService(TOSApi tosApi, TOSPresenter presenter, SigninService signinService) {
        this.tosApi = tosApi;
        this.presenter = presenter;
        this.signinService = signinService;
    }

    @Override
    public int getBlockLevel() {
        return 1;
    }

    @Override
    public boolean canResolveRequest(APIRequest<?> request) {
        // No request is handled up front; this resolver works only through the response methods.
        return false;
    }

    @Override
    public void resolveRequest(APIRequest<?> request, ResolverResultCallback resultCallback) {
        //nothing
    }

    @Override
    public boolean canResolveResponse(APIError error) {
        // Both conditions must hold. For a signed-out user, && stops early and the TOS check never
        // runs.
        return signinService.isSignedIn() && tosApi.isTOSError(new PelnenixAPIError(error));
    }

    /**
     * The callback of the resolve in progress; a second resolveResponse replaces an earlier one
     * that has not yet finished.
     */
    private RequestResolver.ResolverResultCallback resolveCallback;

    @Override
    public void resolveResponse(APIError error, ResolverResultCallback resultCallback) {
        Logger.i("started resolving TOS error");
        resolveCallback = resultCallback;
        getLatestTOS(new AsyncFuture<LatestTOS, PelnenixAPIError>("",null) {
            @Override
            public void onSuccess(LatestTOS result) {
                // Success does not end the resolve; it stays pending until the user accepts or
                // declines.
                presenter.presentTOSToUser(result);
            }

            @Override
            public void onError(PelnenixAPIError error) {
                Logger.e("failed to get latest TOS, resolving TOS has failed");
                if (resolveCallback != null){
                    resolveCallback.onResolveFailure(TOSService.this, error);
                    resolveCallback = null;
                }
            }
        });
    }

    public void getLatestTOS(final AsyncFuture<LatestTOS, PelnenixAPIError> callback) {
        if (tosCache != null) {
            Logger.d("returning TOS from memory cache");
            // A cache hit calls back synchronously, before getLatestTOS returns.
            callback.onSuccess(tosCache);
        } else {
            tosApi.getLatestTOS(new TOSCallback<LatestTOS>() {
                @Override
                public void onSuccess(LatestTOS result) {
                    tosCache = result;
                    callback.onSuccess(result);
                }

                @Override
                public void onError(PelnenixAPIError error) {
                    callback.onError(error);
                }
            });
        }
    }

    public void acceptTOS(LatestTOS latestTOS, final TOSCallback<Void> acceptCallback) {
        tosApi.acceptTOS(latestTOS.version, new TOSCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                Logger.i("completed TOS resolving successfully");
                // The caller's callback runs first, and it runs whether or not a resolve is
                // pending.
                acceptCallback.onSuccess(null);
                if (resolveCallback != null){
                    resolveCallback.onResolveSuccess(TOSService.this);
                    resolveCallback = null;
                }
            }

            @Override
            public void onError(PelnenixAPIError error) {
                Logger.e("failed to accept TOS in server, resolving TOS has failed");
                acceptCallback.onError(error);
                if (resolveCallback != null){
                    resolveCallback.onResolveFailure(TOSService.this, error);
                    resolveCallback = null;
                }
            }
        });
    }

    /**
     * Fails the pending TOS resolving, if any, and signs the user out
     */
    public void declineTOS() {
        Logger.i("user has declined TOS. TOS resolving completed");
        if (resolveCallback != null){
            // The failure carries the TOSDeclined reason, which sets it apart from a failure to
            // load or accept the terms.
            resolveCallback.onResolveFailure(TOSService.this, new PelnenixAPIError(APIErrorReason.TOSDeclined));
            resolveCallback = null;
        }
        signinService.signout(null);
    }
}
