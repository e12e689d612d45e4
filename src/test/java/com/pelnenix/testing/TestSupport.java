package com.pelnenix.testing;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server, and waiting for work that ends on the main thread. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server if it isn't running and puts it back to its seed data. */
    public static void startServer() {
        StandInServer.ensureStarted();
        StandInServer.reset();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Makes this device one with Google Play services (and the Play Store), signed as the served
     * Play services library expects.
     */
    public static void installGooglePlayServices(Application app) throws Exception {
        Field known = Class.forName("com.google.android.gms.common.zzd$zzd").getDeclaredField("zzafK");
        known.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzd$zza").getDeclaredMethod("getBytes");
        bytes.setAccessible(true);
        Signature google = new Signature((byte[]) bytes.invoke(((Object[]) known.get(null))[0]));
        for (String packageName : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.versionCode = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[]{google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.enabled = true;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }
}
