package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Holds authenticated requests while a {@link RequestResolver} resolves. A resolver runs one
 * resolve at a time; while it runs, every authenticated request whose block level is below the
 * resolver's waits behind it and is answered when the resolve ends. Called from the main thread and
 * from worker threads.
 */
@LibrarySingleton
public class RequestResolverManager {

	private final RequestResolverProvider resolverProvider;

	/** resolvers now resolving, each with the callbacks waiting for it */
	private final Map<RequestResolver, List<ResolveResultCallback>> resolving = new LinkedHashMap<>();

	@Inject
	public RequestResolverManager(RequestResolverProvider resolverProvider) {
		this.resolverProvider = resolverProvider;
	}

	/**
	 * @return true when the request is held or being resolved and the callback will be answered;
	 * false when it can be sent now.
	 */
	public boolean resolveRequest(final APIRequest<?> request, ResolveResultCallback callback) {
		if (!request.isAuthenticated()) {
			return false;
		}
		final RequestResolver resolver;
		final List<ResolveResultCallback> waiting;
		synchronized (this) {
			for (Map.Entry<RequestResolver, List<ResolveResultCallback>> entry : resolving.entrySet()) {
				if (request.getBlockLevel() < entry.getKey().getBlockLevel()) {
					entry.getValue().add(callback);
					return true;
				}
			}
			resolver = findResolver(request, null);
			if (resolver == null) {
				return false;
			}
			waiting = start(resolver, callback);
		}
		resolver.resolveRequest(request, new ResultCallback(resolver, waiting));
		return true;
	}

	/**
	 * @return true when a resolver takes the error; the callback is then answered when it is done.
	 */
	public boolean resolveResponse(APIRequest<?> request, APIError error, ResolveResultCallback callback) {
		if (!request.isAuthenticated()) {
			return false;
		}
		final RequestResolver resolver;
		List<ResolveResultCallback> waiting;
		synchronized (this) {
			resolver = findResolver(request, error);
			if (resolver == null) {
				return false;
			}
			waiting = resolving.get(resolver);
			if (waiting != null) {
				waiting.add(callback);
				return true;
			}
			waiting = start(resolver, callback);
		}
		resolver.resolveResponse(error, new ResultCallback(resolver, waiting));
		return true;
	}

	public void cancelRequest(String tag) {
		List<ResolveResultCallback> canceled = new ArrayList<>();
		synchronized (this) {
			for (List<ResolveResultCallback> waiting : resolving.values()) {
				for (Iterator<ResolveResultCallback> it = waiting.iterator(); it.hasNext(); ) {
					ResolveResultCallback callback = it.next();
					if (tag.equals(callback.getRequestTag())) {
						it.remove();
						canceled.add(callback);
					}
				}
			}
		}
		for (ResolveResultCallback callback : canceled) {
			callback.onRequestCanceled();
		}
	}

	public void cancelAllRequests() {
		List<ResolveResultCallback> canceled = new ArrayList<>();
		synchronized (this) {
			for (List<ResolveResultCallback> waiting : resolving.values()) {
				canceled.addAll(waiting);
				waiting.clear();
			}
		}
		for (ResolveResultCallback callback : canceled) {
			callback.onRequestCanceled();
		}
	}

	/** first resolver above the request's block level that can resolve the request (or the error) */
	private RequestResolver findResolver(APIRequest<?> request, APIError error) {
		for (RequestResolver resolver : resolverProvider.getResolvers()) {
			if (request.getBlockLevel() < resolver.getBlockLevel()
					&& (error == null ? resolver.canResolveRequest(request) : resolver.canResolveResponse(error))) {
				return resolver;
			}
		}
		return null;
	}

	private List<ResolveResultCallback> start(RequestResolver resolver, ResolveResultCallback callback) {
		List<ResolveResultCallback> waiting = new ArrayList<>();
		waiting.add(callback);
		resolving.put(resolver, waiting);
		return waiting;
	}

	/** ends the resolve that owns {@code waiting}; a second answer for it is ignored */
	private void finish(RequestResolver resolver, List<ResolveResultCallback> waiting, APIError error) {
		synchronized (this) {
			if (resolving.get(resolver) != waiting) {
				return;
			}
			resolving.remove(resolver);
		}
		Logger.d("resolver %s finished, answering %d requests", resolver.getClass().getSimpleName(), waiting.size());
		for (ResolveResultCallback callback : waiting) {
			if (error == null) {
				callback.onResolveSuccess();
			} else {
				callback.onResolveFailure(error);
			}
		}
	}

	private class ResultCallback implements RequestResolver.ResolverResultCallback {
		private final RequestResolver resolver;
		private final List<ResolveResultCallback> waiting;

		ResultCallback(RequestResolver resolver, List<ResolveResultCallback> waiting) {
			this.resolver = resolver;
			this.waiting = waiting;
		}

		@Override
		public void onResolveSuccess(RequestResolver r) {
			finish(resolver, waiting, null);
		}

		@Override
		public void onResolveFailure(RequestResolver r, APIError error) {
			finish(resolver, waiting, error);
		}
	}

	/**
	 * Answer for a request held by the manager.
	 */
	public static abstract class ResolveResultCallback {
		private final String requestTag;

		public ResolveResultCallback(String requestTag) {
			this.requestTag = requestTag;
		}

		public String getRequestTag() {
			return requestTag;
		}

		/** the request can be sent again */
		public abstract void onResolveSuccess();

		public abstract void onResolveFailure(APIError error);

		public abstract void onRequestCanceled();
	}
}
