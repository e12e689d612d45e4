package com.pelnenix.sdk.network.apiclient;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.pelnenix.sdk.log.Logger;

import java.util.Random;

class APIRetryPolicy implements RetryPolicy {

    private static final int MIN_SLEEP_SECONDS = 2;
    private static final int MAX_SLEEP_SECONDS = 5;

    /** The current timeout in milliseconds. */
    private final int requestTimeout;

    /** The maximum number of retries. */
    private final int maxRetryCount;

    /** multiplier by which to increase the sleep time between calls */
    private final float retryBackoffFactor;

    /** The current retry count. */
    private int currentRetryAttempts = 0;

    private long currentSleepTime;
    /**
     * Creates a new request timeout policy by specifying all the timeout parameters.
     */
    public APIRetryPolicy(int requestTimeout, int maxRetryCount, float retryBackoffFactor) {
        this.requestTimeout = requestTimeout;
        this.maxRetryCount = maxRetryCount;
        this.retryBackoffFactor = retryBackoffFactor;
        int startingSleepSeconds = new Random().nextInt(MAX_SLEEP_SECONDS - MIN_SLEEP_SECONDS + 1) + MIN_SLEEP_SECONDS;
        this.currentSleepTime = startingSleepSeconds * 1000; // convert seconds to milliseconds
    }

    @Override
    public int getCurrentTimeout() {
        return requestTimeout;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryAttempts;
    }

    /**
     * Prepares for the next retry by updating the number of retries and sleeping before it,
     * increasing the sleep time by the backoff factor.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
	    if (currentRetryAttempts++ >= maxRetryCount) {
            throw error;
	    }

        try {
            Logger.d("sleeping %d ms before next retry (%d of %d)", currentSleepTime, currentRetryAttempts, maxRetryCount);
            Thread.sleep(currentSleepTime);
            currentSleepTime *= retryBackoffFactor;
        } catch (InterruptedException e) {
            throw error;
        }
    }
}
