// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which is not served: a plain kit
// holding its core.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public final CrashlyticsCore core = new CrashlyticsCore();
}
