/*
 * A step run through execute, which reports its outcome to the given callback.
 */
package com.pelnenix.sdk.auth;

public interface Plugin {

    public void execute(PluginCallback callback);
}
