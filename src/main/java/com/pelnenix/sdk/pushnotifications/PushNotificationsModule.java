package com.pelnenix.sdk.pushnotifications;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;

import dagger.Provides;

import java.util.Map;

import javax.inject.Provider;

/**
 * Module that provides configuration data for the push notification features.
 * In a project that uses this library there should be code that passes the configuration.
 */
@dagger.Module
public class PushNotificationsModule {

    private final Provider<Map<String, PerServerConfiguration>> serverConfigProvider;

    /**
     * The provider must not yield null, because the provides factory rejects a null map.
     */
    public PushNotificationsModule(Provider<Map<String, PerServerConfiguration>> provider) {
        serverConfigProvider = provider;
    }

    @Provides
    @LibrarySingleton
    public Map<String, PerServerConfiguration> provideServerConfigurations() {
        // Scoped as a library singleton, so the provider is read once per component and the same
        // map is reused.
        return serverConfigProvider.get();
    }

}
