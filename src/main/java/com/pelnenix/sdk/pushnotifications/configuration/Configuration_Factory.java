/*
 * Supplies Configuration through the dagger Factory interface. The two providers are stored at
 * construction, and each get() pulls their current values and builds a new Configuration from
 * them. create is a static shortcut to the constructor.
 */
package com.pelnenix.sdk.pushnotifications.configuration;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class Configuration_Factory implements Factory<Configuration> {
  private final Provider<PelnenixFoundationConfiguration> appConfigProvider;
  private final Provider<Map<String, PerServerConfiguration>> serverConfigurationsProvider;

  public Configuration_Factory(
      Provider<PelnenixFoundationConfiguration> appConfigProvider,
      Provider<Map<String, PerServerConfiguration>> serverConfigurationsProvider) {
    // These checks run only when Java assertions are enabled; otherwise null providers are
    // accepted here.
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
    assert serverConfigurationsProvider != null;
    this.serverConfigurationsProvider = serverConfigurationsProvider;
  }

  @Override
  public Configuration get() {
    return new Configuration(appConfigProvider.get(), serverConfigurationsProvider.get());
  }

  public static Factory<Configuration> create(
      Provider<PelnenixFoundationConfiguration> appConfigProvider,
      Provider<Map<String, PerServerConfiguration>> serverConfigurationsProvider) {
    return new Configuration_Factory(appConfigProvider, serverConfigurationsProvider);
  }
}
