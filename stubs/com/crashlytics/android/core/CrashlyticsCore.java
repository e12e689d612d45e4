// Stand-in for Crashlytics' core (com.crashlytics.android.core.CrashlyticsCore), which is not
// served: keys and log lines are accepted and not recorded.
package com.crashlytics.android.core;

public class CrashlyticsCore {
    public void setString(String key, String value) {
    }

    public void log(String msg) {
    }
}
