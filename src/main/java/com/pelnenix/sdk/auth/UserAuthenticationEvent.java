/*
 * An immutable event whose private type records which authentication change happened. Instances
 * come only from the three factory methods.
 */
package com.pelnenix.sdk.auth;

/**
 * Posted on the EventBus when the user signs in, signs up or signs out.
 */
public class UserAuthenticationEvent {

    private enum Type {
        SignIn, SignUp, SignOut
    }

    private final Type type;

    private UserAuthenticationEvent(Type type) {
        this.type = type;
    }

    public static UserAuthenticationEvent newSignInEvent() {
        return new UserAuthenticationEvent(Type.SignIn);
    }

    public static UserAuthenticationEvent newSignUpEvent() {
        return new UserAuthenticationEvent(Type.SignUp);
    }

    public static UserAuthenticationEvent newSignOutEvent() {
        return new UserAuthenticationEvent(Type.SignOut);
    }

    /**
     * Sign-in and sign-up both return false, so this alone cannot tell them apart.
     */
    public boolean hasUserSignedOut() {
        return type == Type.SignOut;
    }
}
