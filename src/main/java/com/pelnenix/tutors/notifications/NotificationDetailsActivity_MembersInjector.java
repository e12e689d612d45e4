/*
 * Injects NotificationDetailsActivity: it runs the injector for PelnenixTutorsActivity first, then
 * sets the activity's two @Inject client fields from their providers. The static create method
 * builds the same injector as the constructor.
 */
package com.pelnenix.tutors.notifications;

import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.networking.RxApiClient;
import com.pelnenix.tutors.networking.TutorsApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationDetailsActivity_MembersInjector implements MembersInjector<NotificationDetailsActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<RxApiClient> rxApiClientProvider;
  private final Provider<TutorsApiClient> tutorsApiClientProvider;

  public NotificationDetailsActivity_MembersInjector(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<RxApiClient> rxApiClientProvider,
      Provider<TutorsApiClient> tutorsApiClientProvider) {  
    // These asserts only run when assertions are enabled; otherwise a null provider surfaces later
    // as a NullPointerException in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert rxApiClientProvider != null;
    this.rxApiClientProvider = rxApiClientProvider;
    assert tutorsApiClientProvider != null;
    this.tutorsApiClientProvider = tutorsApiClientProvider;
  }

  @Override
  public void injectMembers(NotificationDetailsActivity instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    // Inherited fields are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);  
    // A provider is asked on every injection; whether the client it returns is shared or new
    // depends on how it was bound.
    instance.rxApiClient = rxApiClientProvider.get();
    instance.tutorsApiClient = tutorsApiClientProvider.get();
  }

  public static MembersInjector<NotificationDetailsActivity> create(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<RxApiClient> rxApiClientProvider,
      Provider<TutorsApiClient> tutorsApiClientProvider) {  
    return new NotificationDetailsActivity_MembersInjector(
        supertypeInjector, rxApiClientProvider, tutorsApiClientProvider);
  }
}
