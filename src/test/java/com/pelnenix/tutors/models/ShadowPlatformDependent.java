package com.pelnenix.tutors.models;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava asks the system class loader for android.os.Build$VERSION to learn the API level. Under
 * Robolectric that class is the plain android-all one, whose static initializer calls a native
 * method and fails with an Error that RxJava doesn't catch, so no scheduler can start. This
 * answers with the sandbox's API level instead (needs "rx.internal.util" instrumented).
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {

    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}
