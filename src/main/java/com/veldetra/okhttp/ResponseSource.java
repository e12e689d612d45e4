package com.veldetra.okhttp;

/**
 * Where a response came from, as recorded by {@link OkResponseCache#trackResponse}.
 */
public enum ResponseSource {
    /** served from the cache without contacting the network */
    CACHE,
    /** validated against the network with a conditional request */
    CONDITIONAL_CACHE,
    /** fetched from the network */
    NETWORK
}
