/*
 * Supplies ConfigData to the injector: each get() asks the configuration provider for a
 * PelnenixConfiguration, hands it to AppModule.provideConfigData, and returns what that method
 * reads from it. Nothing is cached here, so every get() calls the module again.
 */
package com.pelnenix.tutors.app;

import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.tutors.config.ConfigData;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for provideConfigData.
 */
public final class AppModule_ProvideConfigDataFactory implements Factory<ConfigData> {
  private final AppModule module;
  private final Provider<PelnenixConfiguration<ConfigData>> configurationProvider;

  public AppModule_ProvideConfigDataFactory(
      AppModule module, Provider<PelnenixConfiguration<ConfigData>> configurationProvider) {
    // These null checks run only when the JVM has assertions enabled; otherwise a null argument is
    // stored and only fails later, inside get().
    assert module != null;
    this.module = module;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public ConfigData get() {
    ConfigData provided = module.provideConfigData(configurationProvider.get());
    // A null ConfigData is refused right away, so no consumer ever gets null injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ConfigData> create(
      AppModule module, Provider<PelnenixConfiguration<ConfigData>> configurationProvider) {
    return new AppModule_ProvideConfigDataFactory(module, configurationProvider);
  }
}
