/*
 * Keeps the signed-in user's credentials, legacy session data and profile info in memory and
 * mirrors every change to PersistentStorage. The constructor loads the three records and writes
 * them straight back. Each setter updates the held record in place and then saves it, while
 * getters read from memory. Sign-out goes through clearAndDeletePersistentStore, which clears all
 * three records and saves the empty state.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.sdk.utils.PelnenixCookie;
import com.pelnenix.sdk.utils.Utils;

import javax.inject.Inject;

@LibrarySingleton
class PelnenixUser implements AccessTokenProvider {

	private PersistentStorage persistentStore;
	private UserCredentials credentials;
	private UserDataLegacy legacyData;
	private UserInfo userInfo;

	@Inject
	public PelnenixUser(PersistentStorage storage) {
		Logger.dTag("deps", null);
		persistentStore = storage;
		// Each record is loaded by handing the store a fresh default instance. Credentials have
		// their login type restored, if needed, before being saved back.
		credentials = storage.load(new UserCredentials());
		credentials.restoreLoginTypeIfNeeded();
		persistentStore.save(credentials);

		legacyData = storage.load(new UserDataLegacy());
		persistentStore.save(legacyData);

		userInfo = storage.load(new UserInfo());
		persistentStore.save(userInfo);
	}

	public void setUserInfo(UserInfo newUserInfo) {
		userInfo.copyFrom(newUserInfo);
		persistentStore.save(userInfo);
	}

	public void setOAuthCredentials(OAuthResponse oAuth) {
		credentials.copyFrom(oAuth);
		persistentStore.save(credentials);
	}

	/**
	 * Stores the email and password and marks the login type as Pelnenix; one save covers both
	 * changes.
	 */
	public void setCredentialsPelnenix(String email, String password) {
		credentials.copyFrom(email, password);
		credentials.setLoginType(UserService.LoginType.Pelnenix);
		persistentStore.save(credentials);
	}

	public void setCredentialsFacebook(String facebookAccessToken) {
	    // The Facebook token goes, with an empty email, into the same slot that
	    // setCredentialsPelnenix fills with the password, so getPassword returns the token for
	    // Facebook logins.
	    credentials.copyFrom("", facebookAccessToken);
        credentials.setLoginType(UserService.LoginType.Facebook);
        persistentStore.save(credentials);
    }

	public void setLegacyData(UserDataLegacy newLegacyData, String domain) {
		legacyData.copyFrom(newLegacyData, domain);
		persistentStore.save(legacyData);
	}

	/**
	 * Returns the held object itself; changes made through it are not saved until a setter here
	 * calls save.
	 */
	public UserCredentials getCredentials() {
		return credentials;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public UserDataLegacy getLegacyData() {
		return legacyData;
	}

    /**
     * Clears the records in memory first, then saves the cleared records, so the same objects stay
     * in use and read as empty afterwards.
     */
    public void clearAndDeletePersistentStore() {
        clearAll();
        deletePersistenceStorage();
    }


    private void clearAll() {
        userInfo.clear();
        legacyData.clear();
        credentials.clear();
    }

    private void deletePersistenceStorage() {
        persistentStore.save(userInfo);
        persistentStore.save(legacyData);
        persistentStore.save(credentials);
    }

    public String getFirstName() {
		return userInfo.getFirstName();
	}

	public String getLastName() {
		return userInfo.getLastName();
	}

	public String getNickname() {
		return userInfo.getNickname();
	}

	public String getProfileImageLink() {
		return userInfo.getImageLink();
	}

	public String getEmail() {
		// Prefers the credentials email and falls back to the profile email when that is empty, as
		// it is after a Facebook login.
		return !Utils.isEmpty(credentials.getEmail()) ? credentials.getEmail() : userInfo.getEmail();
	}

	public String getPassword() {
		return credentials.getPassword();
	}

	@Override
	public String getAccessToken() {
		return credentials.getAccessToken();
	}

	public String getRefreshToken() {
		return credentials.getRefreshToken();
	}

	@Override
	public String getPelnenixLegacyApiAccessToken() {
		return legacyData.getPelnenixApiAccessToken();
	}

    public PelnenixCookie[] getCookies() {
        return legacyData.getCookies();
    }

    public PelnenixCookie getCookie(String name) {
        return legacyData.getCookie(name);
    }

    public void setLoginType(UserService.LoginType loginType) {
	    credentials.setLoginType(loginType);
	    persistentStore.save(credentials);
    }

    public UserService.LoginType getLoginType() {
        return credentials.getLoginType();
    }

	public boolean isAccessTokenExpired() {
		long accessTokenRecievedSystemTime = credentials.getIssuedAt();
		// issuedAt is in milliseconds and expiresIn in seconds. For example, issuedAt 1,000,000
		// with expiresIn 3600 expires at 4,600,000 ms, and the token counts as expired from that
		// instant on.
		long accessTokenExpiresSystemTime = accessTokenRecievedSystemTime + credentials.getExpiresIn()*1000;
		return System.currentTimeMillis() >= accessTokenExpiresSystemTime;
	}

	public String getId() {
		return credentials.getPelnenixId();
	}

    public void setPelnenixLegacyApiAccessToken(String pelnenixLegacyApiAccessToken) {
        legacyData.setPelnenixApiAccessToken(pelnenixLegacyApiAccessToken);
        persistentStore.save(legacyData);
    }

    public String getUUID() {
        return userInfo.getUUID();
    }

}
