/*
 * Routes sign-in data into the shared PelnenixUser and exposes it to callers. Credential and token
 * setters write straight through to that user. execute and refreshMyData fetch the profile through
 * UserServiceApi and store it with setUserData before any callback runs. setLegacyUserData reads
 * the SU and PHPSESSID cookies back from the user after storing the legacy data, then hands them
 * to the cookie manager. signout wipes both the user's persistent store and every cookie held by
 * the cookie manager.
 */
package com.pelnenix.sdk.auth;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.utils.PelnenixCookie;
import com.pelnenix.sdk.utils.PelnenixCookieManager;
import com.pelnenix.sdk.utils.Utils;
import com.facebook.Session;

import javax.inject.Inject;

/**
 * Facade over the injected PelnenixUser. Getters read the user's current state on every call, so
 * results follow later sign-in or sign-out.
 */
@LibrarySingleton
public class UserService implements Plugin {
    public static final String DEFAULT_NICKNAME = "Pelnenix User";

    public static enum LoginType {
        Pelnenix, Facebook, Anonymous
    }
    PelnenixFoundationConfiguration config;
    private final Context context;
    private final PelnenixCookieManager cookieManager;
    private UserServiceApi userApi;
    private PelnenixUser currentUser;

    @Inject
    public UserService(Context context, PelnenixUser user, UserServiceApi userApi, PelnenixCookieManager cookieManager, PelnenixFoundationConfiguration config) {
        this.context = context;
        this.currentUser = user;
        this.userApi = userApi;
        this.config = config;
        this.cookieManager = cookieManager;
    }

    public void setOAuthCredentials(OAuthResponse oAuthResponse) {
        currentUser.setOAuthCredentials(oAuthResponse);
    }

    /**
     * Assumes the foundation config data is already loaded. When legacy mode is off, the e-mail
     * and password are replaced by empty strings, so the real values are never stored.
     */
    public void setUserCredentialsPelnenix(String email, String password) {
        if (config.data().getIsLegacyEnabled())
            currentUser.setCredentialsPelnenix(email, password);
        else
            currentUser.setCredentialsPelnenix("", "");
    }

    /**
     * Uses the same legacy gate: with legacy off, the Facebook token is stored as an empty string.
     */
    public void setUserCredentialsFacebook(String facebookToken) {
        if (config.data().getIsLegacyEnabled())
            currentUser.setCredentialsFacebook(facebookToken);
        else
            currentUser.setCredentialsFacebook("");
    }

    /**
     * The two cookies are read from the user only after the legacy data is stored, so they reflect
     * whatever setLegacyData left there.
     */
    public void setLegacyUserData(UserDataLegacy userData, String domain) {
        currentUser.setLegacyData(userData, domain);

        cookieManager.storeCookie(getCookie("SU"));
        cookieManager.storeCookie(getCookie("PHPSESSID"));
    }
    
    public void setUserData(UserInfo userInfo) {
        currentUser.setUserInfo(userInfo);
    }

    public void setPelnenixLegacyApiAccessToken(String access_tpken) {
        currentUser.setPelnenixLegacyApiAccessToken(access_tpken);
    }

    /**
     * Plugin entry point: it always fetches profile data and reports success or failure to the
     * callback.
     */
    @Override
    public void execute(final PluginCallback callback) {
        loadMyData(callback);
    }

    /**
     * Fetches only when isSignedIn holds. It passes no callback, so errors are dropped and success
     * just replaces the stored UserInfo.
     */
    public void refreshMyData() {
        if (isSignedIn()) {
            loadMyData(null);
        }
    }

    public String getUserInfoAsJson() {
        return currentUser.getUserInfo().toJson();
    }

    /**
     * On success the UserInfo is stored before the callback is notified. A null callback is
     * allowed and skips only the notification.
     */
    private void loadMyData(final PluginCallback callback) {
        userApi.getMyData(new UserServiceApi.MyDataCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                setUserData(userInfo);
                if (callback != null) {
                    callback.pluginCompletedSuccess(UserService.this);
                }
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                if (callback != null) {
                    callback.pluginCompletedError(UserService.this, error);
                }
            }
        });
    }

    public boolean isAccessTokenExpired() {
        return currentUser.isAccessTokenExpired();
    }
    
    public String getDeprecatedUserId() {
        return currentUser.getId();
    }

    public String getUserUUID() {
        return currentUser.getUUID();
    }

    /**
     * First name X and last name Y give "X Y". If either name is empty, the e-mail is returned. If
     * the e-mail is empty too, or the user is signed out, the result is an empty string.
     */
    public String getDisplayName() {
        if (!isSignedIn())
            return "";

        if (!getFirstName().isEmpty() && !getLastName().isEmpty()) {
            return String.format("%s %s", getFirstName(), getLastName());
        } else if (!getEmail().isEmpty()) {
            return getEmail();
        }
        return "";
    }

    public String getFirstName() {
        return currentUser.getFirstName();
    }

    public String getLastName() {
        return currentUser.getLastName();
    }

    public String getNickname() {
        return currentUser.getNickname();
    }

    public String getProfileImageLink() {
        return currentUser.getProfileImageLink();
    }

    public String getEmail() {
        return currentUser.getEmail();
    }
    
    public String getPassword() {
        return currentUser.getPassword();
    }

    /**
     * Prefers the Facebook SDK's active session and otherwise tries to reopen one from its cache.
     * Returns an empty string when neither yields a session.
     */
    public String getFBAccessToken() {
        Session session = Session.getActiveSession();
        if (session == null) {
            session = Session.openActiveSessionFromCache(context);
        }
        if (session != null) {
            return session.getAccessToken();
        }
        return "";
    }

    public String getAccessToken() {
        return currentUser.getAccessToken();
    }

    public String getRefreshToken() { return currentUser.getRefreshToken(); }

    public String getPelnenixApiAccessToken() {
        return currentUser.getPelnenixLegacyApiAccessToken();
    }

    public PelnenixCookie[] getCookies() {
        return currentUser.getCookies();
    }

    public PelnenixCookie getCookie(String cookieName) {
        return currentUser.getCookie(cookieName);
    }

    public long getIssuedAt() {
        return currentUser.getCredentials().getIssuedAt();
    }

    public int getExpiresIn() {
        return currentUser.getCredentials().getExpiresIn();
    }
    
    /**
     * An empty access token fails the check, while a non-null cookie array passes even if it holds
     * no cookies.
     */
    public boolean isSignedIn() {
        // Signed in when an access token and cookies are present
        return !Utils.isEmpty(getAccessToken()) && 
                getCookies() != null;
    }

    public void setLoginType(LoginType type) {
        currentUser.setLoginType(type);
    }

    public LoginType getLoginType() {
        return currentUser.getLoginType();
    }
    
    /**
     * Clears only the user's stored data and the manager's cookies; the config and injected
     * services are left as they are.
     */
    public void signout() {
        currentUser.clearAndDeletePersistentStore();
        cookieManager.removeAllCookies();
    }
}
