/*
 * Exposes public provider fields for UserServiceApi and for PelnenixUser, a package-private class.
 */
package com.pelnenix.sdk.auth;

import javax.inject.Provider;

public final class DaggerSDKInjector_PackageProxy {
	public Provider<PelnenixUser> pelnenixUserProvider;
	public Provider<UserServiceApi> userServiceApiProvider;
}
