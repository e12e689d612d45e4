/*
 * Builds the More tab: a profile header with avatar, name and email, plus sign-out, terms and
 * version buttons handled by one click listener. Construction runs the base constructor, then
 * fills the analytics and user-info fields through the app component. Signing out logs out through
 * the container's API client, records analytics and then replaces the host with LaunchActivity.
 */
package com.pelnenix.tutors.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.sdk.tos.TOSActivity;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.LaunchActivity;
import com.pelnenix.tutors.analytics.AuthAnalytics;
import com.pelnenix.tutors.analytics.MoreTabAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.views.TutorAvatarView;

import java.util.Locale;

import javax.inject.Inject;

public class MoreViewController extends MainViewController implements View.OnClickListener {

    @Inject
    AuthAnalytics authAnalytics;

    @Inject
    MoreTabAnalytics moreTabAnalytics;

    @Inject
    UserInfo userInfo;

    public MoreViewController(MainViewContainer container, int iconId) {
        super(container, iconId);
        // Injection comes after super(...) because Java requires the base constructor first, so
        // the injected fields are still unset while the base constructor runs.
        PelnenixTutorsApp.getAppInjector().inject(this);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        // This local userInfo comes from the container and hides the injected field of the same
        // name.
        UserInfo userInfo = mContainer.getUserInfo();
        View v = mInflater.inflate(R.layout.view_controller_more, container, false);

        TutorAvatarView avatar = (TutorAvatarView) v.findViewById(R.id.avatar);
        avatar.setPlaceHolder(R.drawable.profile_avatar);
        avatar.setBorder(true);

        TextView tvName = (TextView) v.findViewById(R.id.settings_user_text);
        TextView tvEmail = (TextView) v.findViewById(R.id.settings_email_text);

        // Fallbacks used when no user is stored: the name reads "Anonymous User" and the email
        // stays empty; the avatar keeps its placeholder unless a tutor profile supplies a picture
        // URL.
        String nameText = "Anonymous User";
        String emailText = "";
        User me = userInfo.me();

        if (me != null) {
            nameText = me.displayableName();
            emailText = me.displayableEmail();
            if (me.tutorProfile != null) {
                avatar.setImageUrl(me.tutorProfile.pictureUrl);
            }
        }
        tvName.setText(nameText);
        tvEmail.setText(emailText);

        final TextView logoutButton = (TextView) v.findViewById(R.id.settings_signout_button);
        logoutButton.setOnClickListener(this);

        final TextView termsButton = (TextView) v.findViewById(R.id.terms_button);
        termsButton.setOnClickListener(this);

        final TextView aboutButton = (TextView) v.findViewById(R.id.about_button);
        aboutButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logout is requested before tracking and the super-property update, which receives
            // userInfo after that request; starting LaunchActivity and finishing the host come
            // last.
            case R.id.settings_signout_button:
                mContainer.getApiClient().logout();
                moreTabAnalytics.trackSignoutClicked();
                authAnalytics.updateUserSuperProperties(userInfo);
                startLoginScreen();
                break;
            case R.id.terms_button:
                startTermsOfService();
                break;
            case R.id.about_button:
                showVersionDialog();
                break;
        }
    }

    private void startLoginScreen() {
        Intent intent = new Intent(mContainer.getActivity(), LaunchActivity.class);
        mContainer.getActivity().startActivity(intent);
        mContainer.getActivity().finish();
    }

    /**
     * Opens the terms screen on top of the host, which stays open, unlike on sign-out.
     */
    private void startTermsOfService() {
        Intent intent = new Intent(mContainer.getActivity(), TOSActivity.class);
        mContainer.getActivity().startActivity(intent);
    }

    private void showVersionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContainer.getActivity());
        alertDialogBuilder.setTitle(R.string.app_version_title);
        // Locale.US keeps number formatting in the message fixed whatever the device locale.
        alertDialogBuilder.setMessage(String.format(
                Locale.US,
                mContainer.getActivity().getString(R.string.app_version_message),
                PelnenixTutorsApp.instance().getVersion()
        ));
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Records a tab-selected event each time the host reports this tab as selected.
     */
    @Override
    public void onSelect() {
        super.onSelect();

        moreTabAnalytics.trackMoreTabSelected();
    }
}
