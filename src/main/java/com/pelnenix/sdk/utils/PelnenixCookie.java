package com.pelnenix.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Holds one cookie's parts and renders them as a header-style string for the WebView
 * CookieManager.
 */
public class PelnenixCookie {

    public static final String COOKIE_PARAM_DELIMITER = "; ";

    public static final String COOKIE_PARAM_EXPIRES = "Expires";
    public static final String COOKIE_PARAM_PATH = "Path";
    public static final String COOKIE_PARAM_DOMAIN = "Domain";

    private String domain;
    private String name;
    private String value;
    private String path;
    private String expires;

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    /**
     * The timestamp is turned into text at once, so getExpires returns the formatted string.
     */
    public void setExpires(long timeInMillis) {
        this.expires = dateToString(timeInMillis);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuffer cookieString = new StringBuffer();
        cookieString.append(getName());
        cookieString.append("=");
        cookieString.append(getValue());
        cookieString.append(COOKIE_PARAM_DELIMITER + COOKIE_PARAM_DOMAIN + "=" + domain);
        cookieString.append(COOKIE_PARAM_DELIMITER + COOKIE_PARAM_PATH + "=" + path);
        // With no expiry set, the cookie falls back to PelnenixCookieManager.COOKIE_MAX_TIME, so
        // every rendered cookie carries an Expires attribute. A null name, value, domain or path is
        // written as the text "null".
        cookieString.append(COOKIE_PARAM_DELIMITER + COOKIE_PARAM_EXPIRES + "=" + (expires != null ? expires : dateToString(PelnenixCookieManager.COOKIE_MAX_TIME)));
        return cookieString.toString();
    }

    private String dateToString(long timeInMillis) {
        // The time is written in GMT on a 24-hour clock; the literal " GMT" suffix is appended
        // after the pattern output.
        SimpleDateFormat format = new SimpleDateFormat("E, dd MMMM yyyy HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new StringBuilder().append(format.format(new Date(timeInMillis))).append(" GMT").toString();
    }
}
