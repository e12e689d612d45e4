/*
 * Fills the three @Inject fields of a ReceiverService from providers, after the IntentService
 * supertype injector has handled inherited members. Each injectMembers call asks every provider
 * for a value. Whether the same GcmUtilsProvider, ExplicitLogger or Configuration is reused
 * therefore depends on the providers passed to create. The fields are package-private, which lets
 * this class assign them directly.
 */
package com.pelnenix.sdk.pushnotifications;

import android.app.IntentService;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.utils.GcmUtilsProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReceiverService_MembersInjector implements MembersInjector<ReceiverService> {

    private final MembersInjector<IntentService> supertypeInjector;
    private final Provider<GcmUtilsProvider> mGcmUtilsProviderProvider;
    private final Provider<ExplicitLogger> mExplicitLoggerProvider;
    private final Provider<Configuration> mConfigProvider;

    public ReceiverService_MembersInjector(MembersInjector<IntentService> supertypeInjector, Provider<GcmUtilsProvider> mGcmUtilsProviderProvider, Provider<ExplicitLogger> mExplicitLoggerProvider, Provider<Configuration> mConfigProvider) {
        // These checks run only with Java assertions enabled; a null provider otherwise surfaces
        // as a NullPointerException inside injectMembers.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert mGcmUtilsProviderProvider != null;
        this.mGcmUtilsProviderProvider = mGcmUtilsProviderProvider;
        assert mExplicitLoggerProvider != null;
        this.mExplicitLoggerProvider = mExplicitLoggerProvider;
        assert mConfigProvider != null;
        this.mConfigProvider = mConfigProvider;
    }

    @Override
    public void injectMembers(ReceiverService instance) {
        // A null service is rejected before any provider is called, so no provider value is
        // requested for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype members are injected first, then this class's fields in declaration order.
        supertypeInjector.injectMembers(instance);
        instance.mGcmUtilsProvider = mGcmUtilsProviderProvider.get();
        instance.mExplicitLogger = mExplicitLoggerProvider.get();
        instance.mConfig = mConfigProvider.get();
    }

    public static MembersInjector<ReceiverService> create(MembersInjector<IntentService> supertypeInjector, Provider<GcmUtilsProvider> mGcmUtilsProviderProvider, Provider<ExplicitLogger> mExplicitLoggerProvider, Provider<Configuration> mConfigProvider) {
        return new ReceiverService_MembersInjector(supertypeInjector, mGcmUtilsProviderProvider, mExplicitLoggerProvider, mConfigProvider);
    }

}
