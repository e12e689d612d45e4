// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which is not served: starts nothing and
// records nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
