/*
 * Holds the library's push settings: a disabled flag read once from the app configuration, and a
 * server-id map of PerServerConfiguration that every lookup reads. The map is stored as passed in,
 * so the keySet and values views are backed by it.
 */
package com.pelnenix.sdk.pushnotifications.configuration;

import android.util.Pair;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

@LibrarySingleton
public class Configuration {
    private final boolean mPushNotificationsDisabled;
    private final Map<String, PerServerConfiguration> mPerServerConfigs;

    @Inject
    public Configuration(PelnenixFoundationConfiguration appConfig, Map<String, PerServerConfiguration> serverConfigurations) {
         // Push counts as disabled unless the app flag is explicitly true, so a null flag means
         // disabled.
         mPushNotificationsDisabled = appConfig.data().getPushNotificationsEnabled() == null
                || !appConfig.data().getPushNotificationsEnabled();
        mPerServerConfigs = serverConfigurations;
    }

    public boolean arePushNotificationsDisabled() {
        return mPushNotificationsDisabled;
    }

    public Set<String> getServerIds() {
        return mPerServerConfigs.keySet();
    }

    public Collection<PerServerConfiguration> getServerConfigurations() {
	    return mPerServerConfigs.values();
    }

    public boolean containsServerId(String serverId) {
        return mPerServerConfigs.containsKey(serverId);
    }

    public boolean isSingleServerConfig() {
        return mPerServerConfigs != null && mPerServerConfigs.size() == 1;
    }

    /**
     * Returns the only id with its configuration when the map has exactly one entry, and null when
     * the map is null or has zero, two or more entries.
     */
    public Pair<String, PerServerConfiguration> getSingleServer() {
        Pair<String, PerServerConfiguration> pair = null;

        if (isSingleServerConfig()) {
            // The map holds exactly one key here, so the loop takes it and stops.
            for (final String serverId : mPerServerConfigs.keySet()) {
                pair = new Pair<String, PerServerConfiguration>(serverId, mPerServerConfigs.get(serverId));
                break;
            }
        }

        return pair;
    }

    public PerServerConfiguration getPerServerConfig(final String serverId) {
        return mPerServerConfigs.get(serverId);
    }
}
