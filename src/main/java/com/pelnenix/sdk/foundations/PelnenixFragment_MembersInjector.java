/*
 * Fills a PelnenixFragment's injectable fields using three collaborators captured at construction:
 * an injector for the Fragment base type and providers for the helper and the event bus. Get one
 * through create() or the constructor, then call injectMembers on each fragment. The providers are
 * queried again on every call, so whether fragments share instances depends on the providers.
 */
package com.pelnenix.sdk.foundations;

import android.app.Fragment;

import com.pelnenix.sdk.repository.AsyncFutureHelper;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Sets the fields of a PelnenixFragment that are marked for injection. Fragment's own members are
 * injected first, then this class's two fields.
 */
public final class PelnenixFragment_MembersInjector implements MembersInjector<PelnenixFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<AsyncFutureHelper> asyncFutureHelperProvider;
  private final Provider<EventBus> eventBusProvider;

  public PelnenixFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<AsyncFutureHelper> asyncFutureHelperProvider,
      Provider<EventBus> eventBusProvider) {
    // These null checks run only when the JVM has assertions enabled, and otherwise a null
    // argument fails later inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert asyncFutureHelperProvider != null;
    this.asyncFutureHelperProvider = asyncFutureHelperProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(PelnenixFragment instance) {
    // Rejects null before any injector or provider is touched, so a failed call assigns no fields.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.asyncFutureHelper = asyncFutureHelperProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  public static MembersInjector<PelnenixFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<AsyncFutureHelper> asyncFutureHelperProvider,
      Provider<EventBus> eventBusProvider) {
    return new PelnenixFragment_MembersInjector(
        supertypeInjector, asyncFutureHelperProvider, eventBusProvider);
  }
}
