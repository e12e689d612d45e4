package com.squareup.okhttp;

import java.io.IOException;
import java.net.CacheResponse;
import java.net.HttpURLConnection;

/**
 * Internal interface used by the cache implementation.
 */
public interface OkResponseCache {
    /**
     * Records the source of each response. Conditional cache hits are reported separately.
     */
    public void trackResponse(ResponseSource source);
    public void trackConditionalCacheHit();

    /**
     * Updates stored HTTP headers using a hit on a conditional GET.
     */
    public void update(CacheResponse conditionalHit,
                       HttpURLConnection connection) throws IOException;
}
