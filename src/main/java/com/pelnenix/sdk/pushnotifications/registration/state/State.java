/*
 * Works out the push registration status by comparing values saved in Store with the live
 * configuration, and passes writes through to Store. Google registration counts as complete only
 * when three things hold: a registration ID is stored, the stored server ID set equals the
 * configured set, and the stored app version code equals the current one. Server registration is
 * tracked by a done flag and a set of failed server IDs, and together these decide which servers
 * to try next. State keeps no data of its own, so every answer reflects Store at the moment of the
 * call.
 */
package com.pelnenix.sdk.pushnotifications.registration.state;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store;

import java.util.Set;

import javax.inject.Inject;

/**
 * This class doesn't know how state is recorded. This class knows how states are composed
 * from granularly recorded pieces of state and what those states mean.
 */
public class State {
    private final Configuration mConfig;
    private final Store mStore;
    private final PelnenixFoundationConfiguration mFoundationConfig;

    @Inject
    public State(Configuration config, Store store,
                 PelnenixFoundationConfiguration foundationConfig) {
        mConfig = config;
        mStore = store;
        mFoundationConfig = foundationConfig;
    }

    /**
     * All three checks run before they are combined, and each reads Store separately. For example,
     * an ID is present and the server sets match, but the stored version is 5 and the current
     * version is 6, so the result is false.
     */
    public boolean isRegistrationWithGoogleComplete() {
        boolean googleRegistrationIdEmpty = isGoogleRegistrationIdEmpty();
        boolean serverIdsUpToDate = areServerIdsUpToDate();
        boolean appVersionCodeUpToDate = isAppVersionCodeUpToDate();
        return !googleRegistrationIdEmpty && serverIdsUpToDate && appVersionCodeUpToDate;
    }

    public boolean isGoogleRegistrationIdEmpty() {
        return mStore.isGoogleRegistrationIdEmpty();
    }

    public String getGoogleRegistrationId() {
        return mStore.getGoogleRegistrationId();
    }

    public void setGoogleRegistrationId(String googleRegistrationId) {
        mStore.setGoogleRegistrationId(googleRegistrationId);
    }

    public void clearGoogleRegistrationId() {
        mStore.clearGoogleRegistrationId();
    }

    /**
     * Set equality ignores order, so stored {a,b} matches configured {b,a}. An unset Store value
     * reads as an empty set, so any non-empty configured set counts as out of date.
     */
    public boolean areServerIdsUpToDate() {
        Set<String> currentServerIds = mConfig.getServerIds();
        Set<String> serverIdsForRegistration = mStore.getServerIds();
        return serverIdsForRegistration.equals(currentServerIds);
    }

    public void setServerIds(Set<String> serverIds) {
        mStore.setServerIds(serverIds);
    }

    public void clearServerIds() {
        mStore.clearServerIds();
    }

    /**
     * Store returns Integer.MIN_VALUE when no code was ever saved, so before the first
     * setAppVersionCode this is false for any ordinary version code.
     */
    public boolean isAppVersionCodeUpToDate() {
        int currentAppVersionCode = mFoundationConfig.getVersionCode();
        int appVersionCodeUsedForRegistration = mStore.getAppVersionCode();
        return appVersionCodeUsedForRegistration == currentAppVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        mStore.setAppVersionCode(appVersionCode);
    }

    public boolean isRegistrationWithServersComplete() {
        boolean pushRegistrationDone = mStore.getPushRegistrationDone();
        Set<String> failedServerIds = mStore.getFailedServerIds();
        boolean noFailedServers = failedServerIds.isEmpty();
        return pushRegistrationDone && noFailedServers;
    }

    /**
     * Until the done flag is set, every stored server ID is returned; after that, only the failed
     * ones are. For example, stored {a,b,c}, done true and failed {b} gives {b}.
     */
    public Set<String> getServerIdsToTry() {
        Set<String> serverIdsToTry;
        if (!mStore.getPushRegistrationDone()) {
            // This is/was the first push registration attempt, so try all server ids
            serverIdsToTry = mStore.getServerIds();
        } else {
            serverIdsToTry = mStore.getFailedServerIds();
        }
        return serverIdsToTry;
    }

    /**
     * Reads the stored set, not the current configuration, so it lists the servers recorded at
     * registration until clearServerIds runs.
     */
    public Set<String> getServerIdsToUnregister() {
        return mStore.getServerIds();
    }

    public void clearUserId() {
        mStore.clearUserId();
    }

    public void setFailedServerIds(Set<String> failedServerIds) {
        mStore.setFailedServerIds(failedServerIds);
    }

    public void clearFailedServerIds() {
        mStore.clearFailedServerIds();
    }

    public void setPushRegistrationDone(boolean value) {
        mStore.setPushRegistrationDone(value);
    }
}
