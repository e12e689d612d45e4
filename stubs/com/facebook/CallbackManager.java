// Stand-in for the Facebook Android SDK 4.x interface com.facebook.CallbackManager (with its nested
// Factory), used by the app's AuthActivity. The stand-in login (login.LoginManager) answers the
// registered callback itself, without a login screen, so there is no activity result to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
