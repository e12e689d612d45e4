package com.pelnenix.tutors.app;

import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.tutors.config.ConfigData;

import dagger.Provides;

@dagger.Module
public class AppModule {

    @AppSingleton
    @Provides
    public PelnenixConfiguration<ConfigData> provideConfigDataPelnenixConfiguration() {
        // Not a foundation configuration, so data() reads the app config that
        // PelnenixTutorsApp loaded.
        return new PelnenixConfiguration<>();
    }

    @AppSingleton
    @Provides
    public ConfigData provideConfigData(PelnenixConfiguration<ConfigData> configuration) {
        return configuration.data();
    }
}
