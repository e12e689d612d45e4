/*
 * Drives two ConfigurationLoader instances side by side: one for the app's own config type T and
 * one for the Foundation config. The Foundation loader always uses the "Foundation" file prefix.
 * Each public call goes to the app loader first and the foundation loader second, so both follow
 * the same environment and remote-update steps.
 */
package com.pelnenix.sdk.config;

import android.content.Context;

public class PelnenixConfigLoader<T> {

    private ConfigurationLoader<T> mAppConfigLoader;
    private ConfigurationLoader<Foundation> mFoundationConfigLoader;

    public PelnenixConfigLoader(Context context) {
        mAppConfigLoader = new ConfigurationLoader<T>(context, false);
        mFoundationConfigLoader = new ConfigurationLoader<Foundation>(context, true);
    }

    public void load(Class<T> appConfigClass, String environment, String localFileNamePrefix, String appID, String appVersion) {
        mAppConfigLoader.load(appConfigClass, environment, localFileNamePrefix, appID, appVersion);
        mFoundationConfigLoader.load(Foundation.class, environment,"Foundation", appID, appVersion);
    }

    public void changeEnvironment(String environmentName) {
        mAppConfigLoader.changeEnvironment(environmentName);
        mFoundationConfigLoader.changeEnvironment(environmentName);
    }

    public void loadRemoteUpdates() {
        mAppConfigLoader.loadRemoteUpdates();
        mFoundationConfigLoader.loadRemoteUpdates();
    }
}
