/*
 * Holds foundation-level request settings. It flips its PelnenixConfiguration into foundation mode
 * so data() reads the Foundation object, keeps a random per-session ID, and builds the Basic
 * Authorization header from the public and private keys in that data. The auth and device-ID
 * methods read live state on every call, so they reflect config reloads.
 */
package com.pelnenix.sdk.config;

import android.content.Context;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.utils.Base64;
import com.pelnenix.sdk.utils.Utils;

import java.util.UUID;

import javax.inject.Inject;

import org.apache.http.message.BasicNameValuePair;

@LibrarySingleton
public class PelnenixFoundationConfiguration {


//#region HEADER_NAMES
    public static final String HEADER_X_PELNENIX_DEVICEID_KEY = "X-PELNENIX-DEVICEID";
    public static final String HEADER_ACCESS_TOKEN = "access_token";
    public static final String HEADER_X_PELNENIX_SESSIONID_KEY = "X-PELNENIX-SESSIONID";
//#endregion

    private PelnenixConfiguration<Foundation> mConfig;

    // SESSIONID helps to trace requests from the same session
    private String mSessionID;
    private Context mContext;
    private boolean mIsDebugBuild;

    private final int mVersionCode;

    @Inject
    public PelnenixFoundationConfiguration(Context context, PelnenixConfiguration<Foundation> config,
                                           boolean isDebugBuild, int versionCode) {
        mContext = context;
        mConfig = config;
        // Must happen before any data() call; without it, data() would read the app config from
        // the holder instead of the Foundation object.
        mConfig.setIsFoundation(true);
        renewSessionId();

        mIsDebugBuild = isDebugBuild;
        mVersionCode = versionCode;
    }


    public boolean isDebugBuild() {
        return mIsDebugBuild;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public Foundation data() {
        return mConfig.data();
    }

    public String getSessionID() {
        return mSessionID;
    }

    /**
     * Renew session id. Session id is 36 character long string uniquely
     * identifying current session.
     */
    public void renewSessionId() {
        mSessionID = UUID.randomUUID().toString();
    }

    /**
     * A public key pk and a private key sk give the bytes of "pk:sk", encoded with the platform
     * default charset.
     */
    public byte[] getAuthKey() {
        return String.format("%s:%s",
                data().getPelnenixPublicKey(),
                data().getPelnenixPrivateKey()).getBytes();
    }

    public String getAuthKey64() {
        // Continuing the example, "pk:sk" becomes "Basic " followed by its Base64 form, cGs6c2s=
        // in standard Base64.
        return "Basic " + Base64.encode(getAuthKey());
    }

    /**
     * The header value is recomputed on each call, so key changes in the loaded data are picked
     * up.
     */
    public BasicNameValuePair getAuthorization() {
        return new BasicNameValuePair(
                "Authorization",
                getAuthKey64());
    }

    public String getDeviceID() {
        return Utils.getPelnenixDeviceId(mContext);
    }

}
