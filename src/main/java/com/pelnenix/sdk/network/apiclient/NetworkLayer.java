/*
 * Owns one Volley RequestQueue with a 1 MiB disk cache, an OkHttp-backed network stack and five
 * dispatcher threads; results are delivered through APIExecutor onto the main looper. Callers
 * submit an APIRequest with either an APIRequestCallback or a NetworkResult. Each request is
 * wrapped in a VolleyRequest whose APIRetryPolicy is built from the request's timeout, retry count
 * and backoff factor. executeRequest pairs submission with an APIRequestFuture to return the
 * response or throw APIError. Queued requests can be cancelled by tag or all at once.
 */
package com.pelnenix.sdk.network.apiclient;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.pelnenix.sdk.auth.ErrorManager;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

@LibrarySingleton
public class NetworkLayer {

	private static final int THREAD_POOL_SIZE = 5; // number of network dispatcher threads
	private static final int MAX_CACHE_SIZE_IN_BYTES = 1024 * 1024;

    private RequestQueue requestQueue;

    @Inject
    public NetworkLayer(Context context, APIExecutor executor, PelnenixFoundationConfiguration config) {
		Cache cache = new DiskBasedCache(context.getCacheDir(), MAX_CACHE_SIZE_IN_BYTES);
        BasicNetwork network = new BasicNetwork(new OkHttpStack(config.data().getAllowInsecureConnection()));
		// ExecutorDelivery runs every response and error callback through APIExecutor, which posts
		// them to the main thread.
		requestQueue = new RequestQueue(cache, network, THREAD_POOL_SIZE, new ExecutorDelivery(executor));
		// Starts the dispatcher threads here, so requests added later are processed right away.
		requestQueue.start();
    }

    public <RESPONSE> void submitRequest(APIRequest<RESPONSE> request, APIRequestCallback<RESPONSE> callback) {
        Logger.d("submitted request:\n%s", request);
		VolleyRequest<RESPONSE> volleyRequest = new VolleyRequest<RESPONSE>(request, callback);
        // Each request gets its own policy because APIRetryPolicy keeps per-request state: the
        // attempt count and the current sleep time.
        volleyRequest.setRetryPolicy(new APIRetryPolicy(request.getTimeout(), request.getRetryCount(), request.getRetryBackoffFactor()));
        requestQueue.add(volleyRequest);
    }

	/**
	 * Adapts to NetworkResult. On success the URL argument is null; errors become an SdkError via
	 * PelnenixAPIError and ErrorManager. Cancellation falls back to the default onCanceled, which
	 * only logs, so the NetworkResult gets no call.
	 */
	public <RESPONSE> void submitRequest(final APIRequest<RESPONSE> request, final NetworkResult<RESPONSE> callback){
		submitRequest(request, new APIRequestCallback<RESPONSE>() {
			@Override
			public void onResponse(ExecutionInfo executionInfo, RESPONSE response) {
				callback.onSuccess(response, null);
			}

			@Override
			public void onError(ExecutionInfo executionInfo, APIError error) {
				callback.onError(ErrorManager.getSdkError(new PelnenixAPIError(error)));
			}
		});
	}

    public <RESPONSE> RESPONSE executeRequest(APIRequest<RESPONSE> request) throws APIError {
        APIRequestFuture<RESPONSE> future = new APIRequestFuture<RESPONSE>();
        submitRequest(request, future);
        return future.get();
    }

	public void cancelRequest(final String requestTag) {
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				// The cast holds because submitRequest only ever adds VolleyRequest instances.
				// requestTag must be non-null, or equals throws. Default tags are millisecond
				// timestamps, so two requests created in the same millisecond share a tag and are
				// cancelled together.
				return requestTag.equals(((VolleyRequest) request).getRequestTag());
			}
		});
	}

	public void cancelAllRequests() {
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return true;
			}
		});
	}

    // Implementation of HttpStack delegated to OkHttp connections
    private static class OkHttpStack extends HurlStack {

        /**
         * HurlStack's request handling stays as it is; only createConnection is overridden to open
         * connections through this OkHttp factory.
         */
        private final OkUrlFactory mOkUrlFactory;

        public OkHttpStack(boolean allowInsecureConnection) {
            OkHttpClient client = new OkHttpClient();
            if(allowInsecureConnection){
                client.setSslSocketFactory(SSLCertificateSocketFactory.getInsecure(3000, null));
                client.setHostnameVerifier(new HostnameVerifier(){
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return true;
                    }
                });
            }

            mOkUrlFactory = new OkUrlFactory(client);
        }

        @Override
        protected HttpURLConnection createConnection(URL url) throws IOException {
            return mOkUrlFactory.open(url);
        }
    }
}
