// Stand-in for the Facebook Android SDK 4.x class com.facebook.FacebookRequestError, the error of a
// stand-in GraphResponse read by the app's AuthActivity.
package com.facebook;

public final class FacebookRequestError {

    private final String errorUserMessage;

    FacebookRequestError(String errorUserMessage) {
        this.errorUserMessage = errorUserMessage;
    }

    public String getErrorUserMessage() {
        return errorUserMessage;
    }
}
