// Stand-in for the Facebook Android SDK 3.x enum com.facebook.LoggingBehavior; only the value the
// library's FacebookService passes to Settings.
package com.facebook;

public enum LoggingBehavior {
    INCLUDE_ACCESS_TOKENS
}
