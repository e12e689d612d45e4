// Stand-in for OkHttp 1.x's ResponseSource (com.squareup.okhttp.ResponseSource), which the served OkHttp
// 2.7.5 no longer has: the three places a response can come from.
package com.squareup.okhttp;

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
