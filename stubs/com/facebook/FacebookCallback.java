// Stand-in for the Facebook Android SDK 4.x interface com.facebook.FacebookCallback, implemented by
// the app's AuthActivity.LoginCallback and answered by the stand-in login.LoginManager.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
