/*
 * Entry screen that routes on stored user state. A saved token sends the user straight to
 * MainActivity and marks the intro as seen. A user who has already seen the intro gets sign-in and
 * sign-up buttons. Anyone else is sent to NuxActivity. Both buttons open LoginActivity, and only
 * sign-up passes an explicit EXTRA_LOGIN of false. The options menu adds a settings entry.
 */
package com.pelnenix.tutors.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.persistence.UserInfo;

import javax.inject.Inject;

public class LaunchActivity extends PelnenixActivity implements View.OnClickListener {

    @Inject
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection has to happen before userInfo is read a few lines below, and it is done even
        // before super.onCreate.
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        // A token counts as signed in whether or not the intro was ever shown. Setting hasSeenNux
        // here means that, once the token is gone, the user gets the buttons rather than the
        // intro.
        if (userInfo.getToken() != null) {
            // We already have a token, just take the user to the main page.
            userInfo.setHasSeenNux(true);
            startHomeScreen();
        } else if (userInfo.hasSeenNux()){
            buildUI();
        } else {
            startNux();
        }
    }

    private void buildUI() {
        setContentView(R.layout.activity_launch);
        Button signUp = (Button) findViewById(R.id.launch_signup);
        Button signIn = (Button) findViewById(R.id.launch_signin);
        signUp.setOnClickListener(this);
        signIn.setOnClickListener(this);
    }

    private void startNux() {
        startActivity(new Intent(this, NuxActivity.class));
        // Calling finish removes this screen, so pressing back from the intro or the home screen
        // does not come back to it.
        finish();
    }

    private void startHomeScreen(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.menu_settings, Menu.NONE, R.string.settings_title);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startSettingsActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startSettingsActivity() {
        Intent settings = new Intent(this, SettingsActivity.class);
        startActivity(settings);
    }

    private void startAuthModalWithLogin(boolean isLogin) {
        Intent intent = new Intent(this, LoginActivity.class);
        // Sign-in adds no extra and relies on LoginActivity reading EXTRA_LOGIN with a default of
        // true.
        if(!isLogin){
            intent.putExtra(LoginActivity.EXTRA_LOGIN, false);
        }
        startActivity(intent);
    }

    private void startSignInModal() {
        startAuthModalWithLogin(true);
    }

    private void startSignUpModal() {
        startAuthModalWithLogin(false);
    }

    @Override
    public void onClick(View v) {
        // Any click whose id is not the sign-in button is treated as sign-up. Only the two buttons
        // from buildUI register this listener.
        if (v.getId() == R.id.launch_signin)
        {
            startSignInModal();
        } else {
            startSignUpModal();
        }
    }
}
