/*
 * Declares the callbacks PelnenixWebViewClient raises and the enums it uses to classify a URL's
 * scheme and host. Each enum's fromString lowercases its input and matches it against the constant
 * names.
 */
package com.pelnenix.sdk.services.share;

import android.webkit.WebView;

/**
 *  Listener for the events raised by {@link PelnenixWebViewClient}.
 */
public interface IPelnenixWebClientListener {

    public static final String KEY_ID = "string_id_to_use";


    enum PelnenixSupportedHosts {

        unknown(0),
        sharing(1),
        homemodule(2),
        signin(3),
        browser(4),
        splash(5),
        join(6),
        qna(7),
        tbs(8),
        searchbook(9),
        youtube(10);

        /**
         * The -1 default is always overwritten by the constructor, so toInt returns the number
         * given with each constant.
         */
        private int eventType = -1;

        PelnenixSupportedHosts(int event) {
            eventType = event;
        }

        public int toInt() {
            return eventType;
        }

        public static PelnenixSupportedHosts fromString(String host) {

            // Null or unmatched input gives unknown: "SignIn" lowercases to signin and matches,
            // while "sign-in" makes valueOf throw, so the result stays unknown.
            PelnenixSupportedHosts hostEvent = unknown;

            if (host != null) {
                try {
                    hostEvent = valueOf(host.toLowerCase());
                } catch (IllegalArgumentException exception) {
                }
            }

            return hostEvent;
        }

    }

    enum PelnenixSupportedSchemes {
        unknown(0),
        pelnenix(1),
        http(2),
        https(3);

        private int eventType = -1;

        PelnenixSupportedSchemes(int event) {
            eventType = event;
        }

        public int toInt() {
            return eventType;
        }

        public static PelnenixSupportedSchemes fromString(String scheme) {

            PelnenixSupportedSchemes schemeEvent = PelnenixSupportedSchemes.unknown;

            if (scheme != null) {
                try {
                    // Any scheme not listed here, including other custom schemes, gives unknown,
                    // and PelnenixWebViewClient then keeps it out of the web view.
                    schemeEvent = valueOf(scheme.toLowerCase());
                } catch (IllegalArgumentException exception) {
                }
            }

            return schemeEvent;
        }

    }

    /**
     * Raised for every URL that has both a scheme and a host, after the client has handled it or
     * passed it on, unknown schemes included.
     */
    void onPelnenixWebViewEvent(PelnenixSupportedSchemes scheme, PelnenixSupportedHosts host, String eventUrl);
    void onPageFinished(WebView view, String url);
    void onWebError(String url, String description);
}
