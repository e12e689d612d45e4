/*
 * Process-wide static storage for the two configuration objects. PelnenixConfiguration.data()
 * reads whichever one matches its foundation flag, so a value set here is seen by every
 * configuration instance.
 */
package com.pelnenix.sdk.config;

public class ConfigDataHolder {

    private static Foundation mFoundationConfigData;
    private static Object mConfigData;

    public static Foundation getFoundationConfigData() {
        return mFoundationConfigData;
    }

    /**
     * The argument is cast to Foundation here, so a wrong type throws ClassCastException when it
     * is set rather than when it is read.
     */
    public static void setFoundationConfigData(Object configData) {
        ConfigDataHolder.mFoundationConfigData = (Foundation) configData;
    }

    public static Object getConfigData() {
        return mConfigData;
    }

    public static void setConfigData(Object configData) {
        ConfigDataHolder.mConfigData = configData;
    }
}
