// Stand-in for the Facebook Android SDK 3.x class com.facebook.Settings (the SDK is not served in
// one version with both the 3.x and 4.x API). The stand-in writes no log, so a logging behaviour
// changes nothing.
package com.facebook;

public final class Settings {

    private Settings() {
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
