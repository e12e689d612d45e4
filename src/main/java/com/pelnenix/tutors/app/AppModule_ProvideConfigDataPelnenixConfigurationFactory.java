/*
 * Supplies PelnenixConfiguration<ConfigData> to the injector: each get() calls
 * AppModule.provideConfigDataPelnenixConfiguration, which builds a new object on every call. This
 * factory does not cache it.
 */
package com.pelnenix.tutors.app;

import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.tutors.config.ConfigData;

import dagger.internal.Factory;

/**
 * Dagger factory for provideConfigDataPelnenixConfiguration.
 */
public final class AppModule_ProvideConfigDataPelnenixConfigurationFactory
    implements Factory<PelnenixConfiguration<ConfigData>> {
  private final AppModule module;

  public AppModule_ProvideConfigDataPelnenixConfigurationFactory(AppModule module) {
    // Checked only when assertions are enabled; otherwise a null module surfaces as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public PelnenixConfiguration<ConfigData> get() {
    PelnenixConfiguration<ConfigData> provided = module.provideConfigDataPelnenixConfiguration();
    // Same null guard as the other provider: the module method is not marked @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PelnenixConfiguration<ConfigData>> create(AppModule module) {
    return new AppModule_ProvideConfigDataPelnenixConfigurationFactory(module);
  }
}
