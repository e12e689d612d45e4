/*
 * Builds a new ModelPollingEngine on each get() call for Dagger. It takes one value from each of
 * the four providers, passes them to the engine's constructor, and then runs the members injector
 * on the finished object. The static create method only wraps the constructor. Whether two engines
 * share a client, life cycle, bus or user info depends on what the providers return, not on this
 * class.
 */
package com.pelnenix.tutors.models;

import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.tutors.networking.RxApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;
import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class ModelPollingEngine_Factory implements Factory<ModelPollingEngine> {
    /**
     * Runs after construction to set whatever the constructor does not take. It is kept apart from
     * the four constructor providers.
     */
    private final MembersInjector<ModelPollingEngine> membersInjector;
    private final Provider<RxApiClient> rxApiClientProvider;
    private final Provider<ApplicationLifeCycle> applicationLifeCycleProvider;
    private final Provider<EventBus> eventBusProvider;
    private final Provider<UserInfo> userInfoProvider;

    public ModelPollingEngine_Factory(MembersInjector<ModelPollingEngine> membersInjector,
                                      Provider<RxApiClient> rxApiClientProvider,
                                      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
                                      Provider<EventBus> eventBusProvider,
                                      Provider<UserInfo> userInfoProvider) {
        // These asserts only run when the JVM has assertions enabled. Without that, a null
        // provider is accepted here and fails later, at the first get() call.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert rxApiClientProvider != null;
        this.rxApiClientProvider = rxApiClientProvider;
        assert applicationLifeCycleProvider != null;
        this.applicationLifeCycleProvider = applicationLifeCycleProvider;
        assert eventBusProvider != null;
        this.eventBusProvider = eventBusProvider;
        assert userInfoProvider != null;
        this.userInfoProvider = userInfoProvider;
    }

    @Override
    public ModelPollingEngine get() {
        // Each provider is asked once per get(), in the constructor's parameter order. So each new
        // engine gets whatever the providers hand out at that moment.
        ModelPollingEngine instance = new ModelPollingEngine(
                rxApiClientProvider.get(),
                applicationLifeCycleProvider.get(),
                eventBusProvider.get(),
                userInfoProvider.get());
        // This must come after construction because it needs the instance. Injected members are
        // therefore not yet set while the constructor runs.
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<ModelPollingEngine> create(MembersInjector<ModelPollingEngine> membersInjector,
                                                     Provider<RxApiClient> rxApiClientProvider,
                                                     Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
                                                     Provider<EventBus> eventBusProvider,
                                                     Provider<UserInfo> userInfoProvider) {
        // Gives the same result as calling the constructor directly, including the null asserts.
        return new ModelPollingEngine_Factory(membersInjector, rxApiClientProvider,
                applicationLifeCycleProvider, eventBusProvider, userInfoProvider);
    }
}
