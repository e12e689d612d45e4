/*
 * Keeps a context, a home data manager and user info as protected final fields set once in the
 * constructor; it adds no behaviour of its own.
 */
package com.pelnenix.tutors.home;

import android.content.Context;

import com.pelnenix.tutors.persistence.UserInfo;

class HomeLoader {

    protected final UserInfo mUserInfo;
    protected final HomeDataManager mDataManager;
    protected final Context mContext;

    public HomeLoader(Context context, HomeDataManager dataManager, UserInfo userInfo) {
        mContext = context;
        mDataManager = dataManager;
        mUserInfo = userInfo;
    }

}
