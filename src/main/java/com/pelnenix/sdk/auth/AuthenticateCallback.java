/*
 * Abstract listener with no-op defaults, so subclasses override only the events they need.
 */
package com.pelnenix.sdk.auth;

public abstract class AuthenticateCallback {
        public void onAuthenticateCompleted(ErrorManager.SdkError error) {
        }

        public void onSignout() {
        }
    }
