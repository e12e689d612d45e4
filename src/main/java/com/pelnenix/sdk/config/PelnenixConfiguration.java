/*
 * Typed view over ConfigDataHolder. data() returns either the foundation object or the app object
 * depending on a flag. The class also carries app ID and version fields, which are set from within
 * the package.
 */
package com.pelnenix.sdk.config;

import com.pelnenix.sdk.inject.LibrarySingleton;

@LibrarySingleton
public class PelnenixConfiguration<T> {

    private boolean mIsFoundation;
    private String mAppID;
    private String mAppVersion;

    /**
     * Package-private; PelnenixFoundationConfiguration sets it to true.
     */
    void setIsFoundation(boolean isFoundation) {
        this.mIsFoundation = isFoundation;
    }

    /**
     * The cast is unchecked, so a mismatch between the flag and T surfaces as a ClassCastException
     * where the caller uses the value. Returns null until the holder has been filled.
     */
    @SuppressWarnings("unchecked")
    public T data() {
        return (T) (mIsFoundation ? ConfigDataHolder.getFoundationConfigData() : ConfigDataHolder.getConfigData());
    }

    public String getAppID() {
        return mAppID;
    }

    void setAppID(String appId) {
        mAppID = appId;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    void setAppVersion(String appVersion) {
        mAppVersion = appVersion;
    }
}
