package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.inject.LibrarySingleton;

import dagger.Module;
import dagger.Provides;

@Module
public class AuthModule {

    /**
     * PelnenixUser itself serves as the token provider, so one instance per LibrarySingleton scope
     * backs both bindings.
     */
    @Provides @LibrarySingleton
    public AccessTokenProvider provideAccessTokenProvider(PelnenixUser pelnenixUser) {
        return pelnenixUser;
    }
}
