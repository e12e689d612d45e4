package com.pelnenix.sdk.network.apiclient;

import android.os.Handler;
import android.os.Looper;

import com.pelnenix.sdk.inject.LibrarySingleton;

import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Implementation of {@link java.util.concurrent.Executor} that posts {@link java.lang.Runnable} to
 * the main looper.
 */
@LibrarySingleton
public class APIExecutor implements Executor {

    private final Handler handler;

    @Inject
    public APIExecutor() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
