/*
 * Builds AuthService instances for Dagger's dependency graph. It holds one Provider for each
 * constructor argument and asks each of them for a fresh value on every get() call.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthService_Factory implements Factory<AuthService> {
    private final Provider<AuthApi> apiProvider;
    private final Provider<UserService> userServiceProvider;
    private final Provider<PelnenixFoundationConfiguration> configProvider;

    public AuthService_Factory(Provider<AuthApi> apiProvider, Provider<UserService> userServiceProvider, Provider<PelnenixFoundationConfiguration> configProvider) {
        // These asserts only run when assertions are enabled; otherwise a null provider is
        // accepted and fails later inside get().
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert userServiceProvider != null;
        this.userServiceProvider = userServiceProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    @Override
    public AuthService get() {
        // A new AuthService is built on every call, using whatever each provider returns at that
        // moment.
        return new AuthService(apiProvider.get(), userServiceProvider.get(), configProvider.get());
    }

    public static Factory<AuthService> create(Provider<AuthApi> apiProvider, Provider<UserService> userServiceProvider, Provider<PelnenixFoundationConfiguration> configProvider) {
        return new AuthService_Factory(apiProvider, userServiceProvider, configProvider);
    }
}
