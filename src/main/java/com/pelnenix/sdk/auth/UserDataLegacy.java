/*
 * Holds the legacy access token and the SU and PHPSESSID values. copyFrom turns those two values
 * into cookies for a given domain, and getCookie can then find them by name. The array starts
 * empty and clear empties it again, so after construction, copyFrom or clear getCookies returns an
 * array, never null.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.utils.PelnenixCookie;
import com.pelnenix.sdk.utils.PelnenixCookieManager;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * The legacy API session handed out by the auth bridge: the legacy access token and the values of
 * the SU and PHPSESSID web cookies. Persisted as JSON together with the cookies built from them.
 */
public class UserDataLegacy extends UserObject<UserDataLegacy> {

    @SerializedName("accessToken")
    private String pelnenixApiAccessToken;
    @SerializedName("SU")
    private String su;
    @SerializedName("PHPSESSID")
    private String phpSessionId;
    /**
     * Starts empty, so getCookie finds nothing instead of looping over null.
     */
    private PelnenixCookie[] cookies = new PelnenixCookie[0];

    public UserDataLegacy() {
        super("pelnenix_user_data_legacy");
    }

    public void copyFrom(UserDataLegacy src, String cookieDomain) {
        pelnenixApiAccessToken = src.pelnenixApiAccessToken;
        su = src.su;
        phpSessionId = src.phpSessionId;
        // Always exactly two cookies, SU first and PHPSESSID second, both on cookieDomain and the
        // shared cookie path. A null value in src becomes a cookie whose value is null.
        cookies = new PelnenixCookie[]{
                createCookie(PelnenixCookieManager.SU_COOKIE_NAME, su, cookieDomain),
                createCookie(PelnenixCookieManager.PHPSESSID_COOKIE_NAME, phpSessionId, cookieDomain)};
    }

    /**
     * Fields other than name, value, domain and path keep PelnenixCookie's defaults.
     */
    private static PelnenixCookie createCookie(String name, String value, String domain) {
        PelnenixCookie cookie = new PelnenixCookie();
        cookie.setName(name);
        cookie.setValue(value);
        cookie.setDomain(domain);
        cookie.setPath(PelnenixCookieManager.COOKIE_VALUE_PATH);
        return cookie;
    }

    public String getPelnenixApiAccessToken() {
        return pelnenixApiAccessToken;
    }

    public void setPelnenixApiAccessToken(String pelnenixApiAccessToken) {
        this.pelnenixApiAccessToken = pelnenixApiAccessToken;
    }

    public PelnenixCookie[] getCookies() {
        return cookies;
    }

    /**
     * A linear scan with an exact, case-sensitive name match that returns the first match, or null
     * when there is none. Example: after copyFrom, getCookie(PHPSESSID_COOKIE_NAME) returns the
     * second cookie.
     */
    public PelnenixCookie getCookie(String name) {
        for (PelnenixCookie cookie : cookies) {
            if (cookie.getName().equals(name)) {
                return cookie;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        pelnenixApiAccessToken = null;
        su = null;
        phpSessionId = null;
        cookies = new PelnenixCookie[0];
    }

    @Override
    public TypeToken<UserDataLegacy> getTypeToken() {
        return new TypeToken<UserDataLegacy>(){};
    }
}
