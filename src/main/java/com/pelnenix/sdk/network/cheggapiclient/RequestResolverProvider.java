package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.inject.SDKInjector;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Hands the resolvers to {@link RequestResolverManager}. They are taken from the injector on first
 * use, not injected, since they depend on the API client that depends on the manager.
 */
@LibrarySingleton
public class RequestResolverProvider {

	private List<RequestResolver> resolvers;

	@Inject
	public RequestResolverProvider() {
	}

	public synchronized List<RequestResolver> getResolvers() {
		if (resolvers == null) {
			resolvers = Arrays.<RequestResolver>asList(
					SDKInjector.INSTANCE.getOAuthResolver(),
					SDKInjector.INSTANCE.getTOSService());
		}
		return resolvers;
	}
}
