/*
 * Navigation targets the native app supplies: home page and login page.
 */
package com.pelnenix.sdk.mobileapi;

public interface KermitRedirector {

    void redirectToHomePage();

    void redirectToLoginPage(IKermitActivity kermitActivity);

}
