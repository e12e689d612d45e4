/*
 * Lets a tab controller reach its host: the activity, tab bar animation, pager swiping and tab
 * switching, the API client and signed-in user info.
 */
package com.pelnenix.tutors.main;

import android.view.ViewGroup;

import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

public interface MainViewContainer {
    PelnenixActivity getActivity();

    void hideTabs();
    void showTabs();

    void setIsSwipeable(boolean isSwipeable);

    void setCurrentTab(int tab);

    TutorsApiClient getApiClient();
    UserInfo getUserInfo();

    ViewGroup getTabLayout();
}
