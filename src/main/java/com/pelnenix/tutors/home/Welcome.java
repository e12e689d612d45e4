/*
 * Placeholder whose text is the home welcome string filled with the current user's first name.
 */
package com.pelnenix.tutors.home;

import android.content.Context;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.persistence.UserInfo;

class Welcome extends PlaceHolder {

    private HomeDataManager homeDataManager;

    public Welcome(HomeDataManager homeDataManager) {
        this.homeDataManager = homeDataManager;
    }

    @Override

    public String getText(Context context) {
        UserInfo userInfo = homeDataManager.getUserInfo();
        String firstName = "";
        // Without user info or a current user, an empty first name is substituted so that
        // formatting still succeeds.
        if (userInfo != null && userInfo.me() != null) {
            firstName = userInfo.me().firstName;
        }
        return String.format(context.getResources().getString(R.string.home_welcome_format), firstName);
    }
}
