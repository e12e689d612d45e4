/*
 * Sends APIRequests through a NetworkLayer after stamping them with the base URL and Pelnenix
 * headers, and lets a RequestResolverManager hold a request before it is sent or take over one
 * that failed. submitRequest offers the request to the resolver first. If the resolver declines,
 * the request goes to the network with a callback that offers any error to the resolver again. A
 * resolve success re-enters submitRequest, so stamping repeats. The NetworkResult overloads adapt
 * callbacks, executeRequest blocks the caller on a future, and cancellation reaches both the
 * resolver and the network layer.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.auth.ErrorManager;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.sdk.network.apiclient.APIExecutor;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.APIRequestCallback;
import com.pelnenix.sdk.network.apiclient.APIRequestFuture;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.apiclient.NetworkResult;

import javax.inject.Inject;

/**
 * Sends requests with Pelnenix headers. RequestResolverManager may hold a request before it is sent,
 * or take it back after an error.
 */
@LibrarySingleton
public class PelnenixAPIClient {

	protected final NetworkLayer networkLayer;
	private final RequestResolverManager requestResolverManager;
	private final APIExecutor executor ;
	
	private static final String PELNENIX_DEVICEID_HEADER = "X-PELNENIX-DEVICEID" ;
	private static final String PELNENIX_SESSIONID_HEADER = "X-PELNENIX-SESSIONID" ;
	private static final String AUTHORIZATION_HEADER = "Authorization" ;
    private static final String ACCESS_TOKEN_HEADER = "access_token";
    protected final PelnenixFoundationConfiguration config ;
    protected final AccessTokenProvider accessTokenProvider ;

    @Inject
	public PelnenixAPIClient(NetworkLayer networkLayer,
						  RequestResolverManager requestResolverManager,
						  APIExecutor executor, PelnenixFoundationConfiguration config, AccessTokenProvider accessTokenProvider) {
		this.networkLayer = networkLayer ;
		this.requestResolverManager = requestResolverManager;
		this.executor = executor;
		this.config = config ;
		this.accessTokenProvider = accessTokenProvider ;
	}

	public <RESPONSE> void submitRequest(APIRequest<RESPONSE> request, APIRequestCallback<RESPONSE> callback) {
		addPelnenixCustomization(request);
		// A true result means the resolver kept the request and will answer through the resolve
		// callback; only false sends it now.
		if (!requestResolverManager.resolveRequest(request, createResolveResultCallback(request,callback))) {
			networkLayer.submitRequest(request, createVerifyResponseCallback(request,callback));
		}
	}
	
	/**
	 * With a plain request there is no next page, so onSuccess always gets null as its second
	 * argument. Errors are wrapped in PelnenixAPIError before ErrorManager maps them.
	 */
	public <RESPONSE> void submitRequest(APIRequest<RESPONSE> request, final NetworkResult<RESPONSE> callback) {
		submitRequest(request, new APIRequestCallback<RESPONSE>() {

			@Override
			public void onError(ExecutionInfo executionInfo, APIError abstractError) {
				callback.onError(ErrorManager.getSdkError(new PelnenixAPIError(abstractError)));
			}

			@Override
			public void onResponse(ExecutionInfo executionInfo, RESPONSE response) {
			    callback.onSuccess(response, null);
			}
		});
	}
	
	/**
	 * Java picks this overload by the static type PelnenixAPIRequest. The envelope's result and
	 * nextPage are unpacked for the caller.
	 */
	public <RESPONSE> void submitRequest(PelnenixAPIRequest<RESPONSE> request, final NetworkResult<RESPONSE> callback) {
		submitRequest(request, new PelnenixAPIRequestCallback<RESPONSE>() {

			@Override
			public void onError(ExecutionInfo executionInfo, PelnenixAPIError abstractError) {
				callback.onError(ErrorManager.getSdkError(abstractError));
			}

			@Override
			public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<RESPONSE> response) {
				callback.onSuccess(response.getResult(), response.getNextPage());
			}
		});
	}

	/**
	 * The calling thread blocks until the future's callback fires, and then gets the result or the
	 * stored error.
	 */
	public <RESPONSE> RESPONSE executeRequest(APIRequest<RESPONSE> request) throws APIError {
		APIRequestFuture<RESPONSE> future = new APIRequestFuture<RESPONSE>();
		submitRequest(request, future);
		return future.get();
	}
	
	public <RESPONSE> PelnenixApiResponse<RESPONSE> executeRequest(PelnenixAPIRequest<RESPONSE> request) throws PelnenixAPIError {
		PelnenixAPIRequestFuture<RESPONSE> future = new PelnenixAPIRequestFuture<RESPONSE>();
		submitRequest(request, future);
		return future.get();
	}
	
	/**
	 * Both are told because a request may be waiting in the resolver or in flight on the network.
	 */
	public void cancelRequest(String tag){
		requestResolverManager.cancelRequest(tag);
		networkLayer.cancelRequest(tag);
	}
	
	public void cancelAllRequests(){
		requestResolverManager.cancelAllRequests();
		networkLayer.cancelAllRequests();
	}
	
	private <RESPONSE> APIRequestCallback<RESPONSE> createVerifyResponseCallback(final APIRequest<RESPONSE> request,
                                                                                 final APIRequestCallback<RESPONSE> callback) {
		return new APIRequestCallback<RESPONSE>() {
			@Override
			public void onResponse(ExecutionInfo executionInfo, RESPONSE response) {
                callback.onResponse(executionInfo, response);
			}

			@Override
			public void onError(ExecutionInfo executionInfo, APIError error) {
				// If the resolver takes the error, it later resubmits the request or reports a
				// failure; otherwise the original error passes straight to the caller.
				if(!requestResolverManager.resolveResponse(request, error,createResolveResultCallback(request, callback))){
					callback.onError(executionInfo, error);
				}
			}

			@Override
			public void onResponseInBackgroundThread(ExecutionInfo execution, RESPONSE response) {
                callback.onResponseInBackgroundThread(execution, response);
			}
		};

	}
	
	private <RESPONSE> RequestResolverManager.ResolveResultCallback createResolveResultCallback(final APIRequest<RESPONSE> request,
                                                                         final APIRequestCallback<RESPONSE> callback) {
		return new RequestResolverManager.ResolveResultCallback(request.getRequestTag()) {

			@Override
			public void onResolveSuccess() {
				// Resubmitting starts from the top, so headers and the access token are stamped
				// again and the resolver is asked again.
				submitRequest(request, callback);
			}

			@Override
			public void onResolveFailure(final APIError error) {
				// The failure reaches the caller through the executor, not on the thread that
				// called onResolveFailure.
				executor.execute(new Runnable() {
					@Override
					public void run() {
						callback.onError(request.getExecutionInfo(), error);
					}
				});
			}

			@Override
			public void onRequestCanceled() {
				onResolveFailure(new APIError(APIErrorReason.RequestCanceled));
			}
		};
	}
	
	protected void addPelnenixCustomization(APIRequest<?> request){
		// Runs on every submit and resubmit, so each attempt uses the current config and token
		// values; access_token is set only for authenticated requests.
		request.setBaseUrl(config.data().getBaseOdinUrl());
		request.setHeader(AUTHORIZATION_HEADER, config.getAuthKey64());
		request.setHeader(PELNENIX_DEVICEID_HEADER, config.getDeviceID()) ;
		request.setHeader(PELNENIX_SESSIONID_HEADER, config.getSessionID()) ;
		if (request.isAuthenticated()) {
			request.setHeader(ACCESS_TOKEN_HEADER, accessTokenProvider.getAccessToken());
		}
	}


}
