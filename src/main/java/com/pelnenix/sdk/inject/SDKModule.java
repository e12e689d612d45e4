/*
 * Supplies the SDK's base bindings from values passed at construction: the application object
 * under three types, an event bus created by the caller, and configuration objects derived from
 * them. Every provider carries @LibrarySingleton, so each result is produced at most once per
 * component. The new PelnenixConfiguration and the foundation configuration built from it are
 * therefore shared by all consumers.
 */
package com.pelnenix.sdk.inject;

import android.app.Application;
import android.content.Context;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.config.Foundation;

import dagger.Provides;

import de.greenrobot.event.EventBus;

@dagger.Module
public class SDKModule {

    private final PelnenixApplication app;
    /**
     * These two values only go into the foundation configuration, and no provider exposes them
     * directly.
     */
    private final boolean isDebugBuild;
    private final int versionCode;

    private final EventBus eventBus;

    public SDKModule(PelnenixApplication app, boolean isDebugBuild, int versionCode, EventBus eventBus) {
        this.app = app;
        this.isDebugBuild=isDebugBuild;
        this.versionCode=versionCode;
        this.eventBus = eventBus;
    }

    @LibrarySingleton
    @Provides
    public PelnenixApplication providePelnenixApplication() {
        // The same app object is bound as PelnenixApplication, Application and Context.
        return app;
    }

    @LibrarySingleton
    @Provides
    public Application provideApplication() {
        return app;
    }

    @LibrarySingleton
    @Provides
    public Context provideContext() {
        return app;
    }

    @LibrarySingleton
    @Provides
    public PelnenixConfiguration<Foundation> providePelnenixConfigurationFoundation() {
        // Creates an empty generic configuration, and the scope keeps this one object shared,
        // including the copy the foundation configuration below receives.
        return new PelnenixConfiguration<>();
    }

    @LibrarySingleton
    @Provides
    public PelnenixFoundationConfiguration providePelnenixFoundationConfiguration(Context context, PelnenixConfiguration<Foundation> pelnenixConfiguration) {
        return new PelnenixFoundationConfiguration(context, pelnenixConfiguration, isDebugBuild, versionCode);
    }

    @LibrarySingleton
    @Provides
    public EventBus provideEventBus() {
        return eventBus;
    }
}
