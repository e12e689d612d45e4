// Stand-in for the Facebook Android SDK 4.x class com.facebook.FacebookSdk, used by the app's
// AuthActivity (the SDK is not served in one version with both the 3.x and 4.x API). The stand-in
// login needs neither an application id nor an initialisation, so both calls do nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void setApplicationId(String applicationId) {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
