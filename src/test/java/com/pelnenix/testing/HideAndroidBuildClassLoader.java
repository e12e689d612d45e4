package com.pelnenix.testing;

/**
 * The tests' system class loader (surefire's argLine sets -Djava.system.class.loader to it). The
 * plain class path holds the real android-all, whose android.os.Build can't initialise outside
 * Robolectric's sandbox; RxJava 1 looks that class up through the system class loader and fails on
 * the initialisation error. Hidden here, the lookup finds no class and RxJava takes the JVM path,
 * as it does in a Gradle unit test. Robolectric's sandbox loads its own android-all and is not
 * affected.
 */
public class HideAndroidBuildClassLoader extends ClassLoader {

    public HideAndroidBuildClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith("android.os.Build")) {
            throw new ClassNotFoundException(name);
        }
        return super.loadClass(name, resolve);
    }
}
