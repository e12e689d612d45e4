/*
 * Dagger module that hands the KermitRedirector given to its constructor to the graph as one
 * library-scoped instance.
 */
package com.pelnenix.sdk.mobileapi;

import com.pelnenix.sdk.inject.LibrarySingleton;

import dagger.Module;
import dagger.Provides;

@Module
public class KermitModule {

    private final KermitRedirector redirector;

    public KermitModule(KermitRedirector redirector) {
        this.redirector = redirector;
    }

    @Provides
    @LibrarySingleton
    public KermitRedirector provideKermitRedirector() {
        return redirector;
    }
}
