/*
 * Names the channels a share can target; fromString lowercases its input, so "Email" gives email,
 * and null or unmatched names give none.
 */
package com.pelnenix.sdk.services.share;

public enum ShareChannel {

    none,
    facebook,
    twitter,
    sms,
    email;

    public static ShareChannel fromString(String name) {
        ShareChannel result = none;

        if (name != null) {
            try {
                result = valueOf(name.toLowerCase());
            } catch (IllegalArgumentException exception) {
            }
        }

        return result;
    }

}
