// Stand-in for the Facebook Android SDK 3.x enum com.facebook.SessionState (the SDK is not served
// in one version with both the 3.x and 4.x API). Only the states the library's FacebookService reads.
package com.facebook;

public enum SessionState {
    OPENED,
    CLOSED_LOGIN_FAILED
}
