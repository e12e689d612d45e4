/*
 * Holds the signed-in user's session data in one InfoObject that is loaded from persistent storage
 * at construction and written back after every change. Getters read the in-memory copy, and each
 * setter updates it and then calls save. clear and reset also reset the polling log's recorder
 * before saving. me combines the locally stored User row with the email and last name kept here.
 */
package com.pelnenix.tutors.persistence;

import android.text.TextUtils;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.sync.PollingLog;

import javax.inject.Inject;

@AppSingleton
public class UserInfo {
    private final PersistentStorage persistentStorage;
    InfoObject info;
    private final PollingLog pollingLog;

    @Inject
    public UserInfo(PersistentStorage storage, PollingLog pollingLog) {
        this.persistentStorage = storage;
        this.pollingLog = pollingLog;
        initInfo();
    }

    private void initInfo() {
        info = persistentStorage.load(new InfoObject());
        // When storage returns null because nothing was saved yet, a fresh InfoObject is used, and
        // the save below persists it at once.
        if (info == null) {
            info = new InfoObject();
        }
        save();
    }

    public String getToken() {
        return info.getToken();
    }

    public int getPushTokenId() {
        return info.getPushTokenId();
    }

    public boolean isSignedIn() {
        // Signed-in means a non-empty token, so both a null token and "" count as signed out.
        return !TextUtils.isEmpty(getToken());
    }

    public int getId() {
        return info.getId();
    }

    public User me() {
        User me;
        // Looks up the User row whose _id equals the stored id; when there is no such row, an
        // empty User is returned rather than null.
        me = new Select().from(User.class).where("_id = ?", getId()).executeSingle();
        if (me != null) {
            if (info.getEmail() != null) me.email = info.getEmail();
            if (info.getLastName() != null) me.lastName = info.getLastName();
        } else {
            me = new User();
        }
        return me;
    }

    public void setToken(String token) {
        info.setToken(token);
        save();
    }

    public void setEmail(String email) {
        if (email != null) {
            info.setEmail(email);
            save();
        }
    }

    public void setLastName(String lastName) {
        if(lastName != null) {
            info.setLastName(lastName);
            save();
        }
    }

    public void setId(int userId) {
        info.setId(userId);
        save();
    }

    public void setPushTokenId(int id) {
        info.setPushTokenId(id);
        save();
    }

    public boolean hasSeenNux(){
        return info.hasSeenNux();
    }

    public void setHasSeenNux(boolean hasSeenNux){
        info.setHasSeenNux(hasSeenNux);
        save();
    }

    private void save() {
        persistentStorage.save(info);
    }

    public void clear() {
        info.clear();
        pollingLog.resetRecorder();
        save();
    }

    public void reset() {
        info.reset();
        pollingLog.resetRecorder();
        save();
    }
}
