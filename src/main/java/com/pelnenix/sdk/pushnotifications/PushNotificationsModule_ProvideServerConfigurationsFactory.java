/*
 * Supplies the map from server id to PerServerConfiguration. Each get call delegates to
 * PushNotificationsModule.provideServerConfigurations and rejects a null result. create wraps a
 * module in a new factory.
 */
package com.pelnenix.sdk.pushnotifications;

import com.pelnenix.sdk.pushnotifications.configuration.PerServerConfiguration;

import dagger.internal.Factory;

import java.util.Map;

public final class PushNotificationsModule_ProvideServerConfigurationsFactory implements Factory<Map<String, PerServerConfiguration>> {

    private final PushNotificationsModule module;

    public PushNotificationsModule_ProvideServerConfigurationsFactory(PushNotificationsModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Map<String, PerServerConfiguration> get() {
        Map<String, PerServerConfiguration> provided = module.provideServerConfigurations();
        // A null map becomes an immediate NullPointerException here instead of reaching consumers
        // that expect a non-null binding.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Map<String, PerServerConfiguration>> create(PushNotificationsModule module) {
        return new PushNotificationsModule_ProvideServerConfigurationsFactory(module);
    }

}
