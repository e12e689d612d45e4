/*
 * A Handler that passes each message to a provider until remove() detaches it.
 */
package com.pelnenix.sdk.utils;

import android.os.Handler;
import android.os.Message;

public class IncomingHandler extends Handler {

    @SuppressWarnings("ALL")
    private IncomingHandlerProvider mProvider;

    public IncomingHandler(IncomingHandlerProvider service) {
        mProvider = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mProvider != null) {
            mProvider.handleMessage(msg);
        }
    }

    /**
     * Once cleared, messages still queued are dropped silently, and there is no way to attach a
     * provider again.
     */
    public void remove() {
        mProvider = null;
    }

    public interface IncomingHandlerProvider {
        void handleMessage(Message msg);
    }
}
