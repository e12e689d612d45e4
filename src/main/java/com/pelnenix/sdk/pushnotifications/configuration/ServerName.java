/*
 * Kinds of server a PerServerConfiguration's mServerName can hold.
 */
package com.pelnenix.sdk.pushnotifications.configuration;

public enum ServerName {
    ADOBE_CAMPAIGN_SERVER,
    AIR_BOP_SERVER,
    UNKNOWN_SERVER
}
