package com.pelnenix.sdk.inject;

import com.pelnenix.sdk.app.PelnenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SDKInjectorTest {

    @Test
    public void appStartBuildsTheLibraryGraphAndEveryProviderCanBeCreated() throws Exception {
        PelnenixApplication app = (PelnenixApplication) RuntimeEnvironment.getApplication();
        SDKInjector injector = SDKInjector.INSTANCE;
        assertNotNull(injector);
        assertSame(injector, PelnenixApplication.getSDKInjector());

        int getters = 0;
        for (Method getter : SDKInjector.class.getDeclaredMethods()) {
            if (Modifier.isAbstract(getter.getModifiers()) && getter.getParameterCount() == 0) {
                assertNotNull(getter.getName(), getter.invoke(injector));
                getters++;
            }
        }
        assertTrue(getters > 20);

        // The app object is bound as the context and the application, and library singletons are
        // shared.
        assertSame(app, injector.getApplicationContext());
        assertSame(app, injector.getApplication());
        assertSame(injector.getAnalyticsService(), injector.getAnalyticsService());
        assertSame(injector.getPelnenixFoundationConfiguration(), injector.getPelnenixFoundationConfiguration());
    }
}
