/*
 * Fetches and accepts the terms of service against the server. getLatestTOS starts a new
 * low-priority thread that blocks on three requests in order: the latest-entry list, then the
 * terms-of-use HTML and privacy HTML from the URLs in its first entry. The result, or the first
 * APIError, reaches the callback through the injected executor. acceptTOS posts the accepted
 * document id with the asynchronous submitRequest, and isTOSError matches a 403 whose first error
 * code is "17".
 */
package com.pelnenix.sdk.tos;

import android.os.Process;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIExecutor;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequestCallback;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import javax.inject.Inject;

@LibrarySingleton
public class TOSApi {

    private static final String GET_TOS_LATEST = "v1/tos/_/latest";
    private static final String SET_TOS_ACCEPTED = "v1/my/tos";

    private final PelnenixAPIClient apiClient;

    private final APIExecutor executor;

    @Inject
    public TOSApi(PelnenixAPIClient apiClient, APIExecutor executor) {
        this.apiClient = apiClient;
        this.executor = executor;
    }

    public void getLatestTOS(final TOSCallback<LatestTOS> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Background priority keeps the three blocking requests from competing with UI
                // work.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                getLatestTOSImpl(callback);
            }
        }).start();
    }

    private void getLatestTOSImpl(final TOSCallback<LatestTOS> callback) {
        Logger.d("getting latest TOS from server");
        PelnenixAPIRequest<LatestTOS[]> getLatest = new PelnenixAPIRequest<LatestTOS[]>(Method.GET, GET_TOS_LATEST, new TypeToken<PelnenixApiResponse<LatestTOS[]>>() {
        }, false);
        // Caching is off for all three requests, so each call reads the current documents from the
        // server.
        getLatest.setShouldCache(false);
        try {
            LatestTOS[] response = apiClient.executeRequest(getLatest).getResult();
            // Validation and both HTML downloads share the try block, so a failure at any step
            // reports an error and success needs all three requests to succeed.
            final LatestTOS latestTOS = throwExceptionWhenResponseIsInvalid(response);
            latestTOS.termsOfUseHtml = executeGetHtml(latestTOS.termsOfUseUrl);
            latestTOS.privacyHtml = executeGetHtml(latestTOS.privacyUrl);
            // Both outcomes go through executor.execute rather than being called on this worker
            // thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(latestTOS);
                }
            });
        } catch (final APIError error) {
            Logger.e("failed to get latest TOS from server due to error:%s", error);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The APIError is wrapped in a PelnenixAPIError to fit TOSCallback.onError.
                    callback.onError(new PelnenixAPIError(error));
                }
            });
        }
    }

    /**
     * Only the first array element is used. An empty array, or a first entry missing either URL,
     * becomes an APIError that takes the same error path as network failures; for example an entry
     * with touurl set and privacyurl empty is rejected.
     */
    private LatestTOS throwExceptionWhenResponseIsInvalid(LatestTOS[] response) throws APIError {
        if (response.length == 0) {
            throw new APIError("latest TOS response is empty");
        }
        LatestTOS latestTOS = response[0];
        if (Utils.isEmpty(latestTOS.termsOfUseUrl) || Utils.isEmpty(latestTOS.privacyUrl)) {
            throw new APIError("latest TOS response doesn't contain url to terms of use");
        }
        return latestTOS;
    }

    private String executeGetHtml(String url) throws APIError {
        // An APIRequest typed String returns the response body as raw text, here the HTML of the
        // page at the URL the server supplied.
        APIRequest<String> getRequest = new APIRequest<String>(Method.GET, url, String.class, false);
        getRequest.setShouldCache(false);
        return apiClient.executeRequest(getRequest);
    }

    /**
     * Unlike getLatestTOS, this starts no thread and skips the executor, so the callback runs
     * wherever submitRequest reports back; the body is {"tosDocumentId": version}.
     */
    public void acceptTOS(final int version, final TOSCallback<Void> callback) {
        Logger.d("sending accept TOS version:%d request to server", version);
        PelnenixAPIRequest<Void> request = new PelnenixAPIRequest<Void>(Method.POST, SET_TOS_ACCEPTED, new TypeToken<PelnenixApiResponse<Void>>() {
        }, true);
        request.setBlockLevel(1);
        JsonObject body = new JsonObject();
        body.addProperty("tosDocumentId", version);
        request.setBody(body);
        apiClient.submitRequest(request, new PelnenixAPIRequestCallback<Void>() {
            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {
                Logger.e("failed to accept TOS version:%d in server", version);
                callback.onError(error);
            }

            @Override
            public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<Void> response) {
                // Void carries no value, so success passes null.
                callback.onSuccess(null);
            }
        });
    }

    public boolean isTOSError(PelnenixAPIError error) {
        // Only the first response error is checked: status 403 with code "17" gives true, 403 with
        // code "5" gives false, and a null code gives false because the literal is the receiver of
        // equals.
        return error.getStatusCode() == 403 && "17".equals(error.getResponseErrors()[0].getCode());
    }
}
