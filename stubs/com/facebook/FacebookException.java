// Stand-in for the Facebook Android SDK 4.x class com.facebook.FacebookException, the error type of
// FacebookCallback.onError in the app's AuthActivity. The stand-in login never fails with it.
package com.facebook;

public class FacebookException extends RuntimeException {
}
