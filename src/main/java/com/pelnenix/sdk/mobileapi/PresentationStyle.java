package com.pelnenix.sdk.mobileapi;

/**
 * How a page is presented. The page's JSON carries the int code; parcels carry the ordinal.
 */
public enum PresentationStyle {
    Normal(0),
    FullScreenModal(1);

    private final int code;

    PresentationStyle(int code) {
        this.code = code;
    }

    public int getInt() {
        return code;
    }

    /**
     * An unknown code gives Normal.
     */
    public static PresentationStyle fromInt(int code) {
        for (PresentationStyle style : values()) {
            if (style.code == code) {
                return style;
            }
        }
        return Normal;
    }
}
