/*
 * Observer that ignores items and completion and only logs errors. It uses a generic message, or
 * the caller's format string filled in with its arguments.
 */
package com.pelnenix.tutors.utils;

import com.pelnenix.sdk.log.Logger;

import java.util.Locale;

import rx.Observer;

public class ErrorLoggingObserver<T> implements Observer<T> {
    private final String errorMessage;
    private final Object[] args;

    public ErrorLoggingObserver() {
        errorMessage = null;
        args = null;
    }

    public ErrorLoggingObserver(String message, Object... args) {
        errorMessage = message;
        this.args = args;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (errorMessage == null) {
            Logger.e("Observable failed with error: %s", e);
        } else {
            // Uses Locale.US so numbers format the same everywhere, and the logger's own %s then
            // appends the error.
            String formattedError = String.format(Locale.US, errorMessage, args);
            Logger.e(formattedError + ". failed with error: %s", e);
        }
    }

    @Override
    public void onNext(T t) {

    }
}
