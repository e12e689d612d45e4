// Stand-in for Fabric's Kit (io.fabric.sdk.android.Kit), which is not served: a plain base class.
package io.fabric.sdk.android;

public abstract class Kit {
}
