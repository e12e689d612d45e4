/*
 * Plain holder that the JSON response is mapped onto: a record id, the app version, and the
 * configuration payload as a string.
 */
package com.pelnenix.sdk.config;

public class ConfigurationApiResult {
    public String id;
    public String appVersion;
    public String configuration;
}
