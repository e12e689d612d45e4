/*
 * One screen for both sign-in and sign-up, chosen by the EXTRA_LOGIN extra, which defaults to
 * sign-in. That mode decides the title, whether the name field shows, the password hint, whether
 * the Facebook controls show and the button label. There are three ways to submit: the button, the
 * IME done action on the password field, and an Enter key-up anywhere on the screen. All three go
 * through onSigninSignup, which hides the keyboard and then calls doSignIn or doSignUp. The text
 * fields and isSignIn are inherited and are assigned here.
 */
package com.pelnenix.tutors.activities;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;

public class LoginActivity extends AuthActivity {

	public static final String EXTRA_EMAIL = "LoginActivity.email";
	public static final String EXTRA_PASSWORD = "LoginActivity.password";
	public static final String EXTRA_USER_NAME = "LoginActivity.userName";
	public static final String EXTRA_LOGIN = "LoginActivity.isLoginBool";

	public static final String SIGN_IN_TEXT = "Sign In";
	public static final String SIGN_UP_TEXT = "Sign Up";

    private View backgroundView;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		PelnenixTutorsApp.getAppInjector().inject(this);
		// isSignIn is set before super.onCreate. A missing extra means sign-in, which is how
		// LaunchActivity opens this screen for sign-in.
		isSignIn = getIntent().getBooleanExtra(LoginActivity.EXTRA_LOGIN, true);
		super.onCreate(savedInstanceState);
		// The flow is marked as not coming from the intro before the matching open event is
		// tracked.
		authAnalytics.setIsNux(false);
		if (isSignIn) {
			authAnalytics.trackSignInOpened();
		}
		else {
			authAnalytics.trackSignUpOpened();
		}
		buildUI();
	}

	private void buildUI() {
		setContentView(R.layout.login_activity);
		setActionBarTitle(isSignIn ? SIGN_IN_TEXT : SIGN_UP_TEXT);
		userName = (EditText) findViewById(R.id.login_user_name);
		userName.setVisibility(isSignIn ? View.GONE : View.VISIBLE);
		// The fields are prefilled from the intent extras, falling back to empty text.
		userName.setText(getStringExtra(EXTRA_USER_NAME, ""));
		email = (EditText) findViewById(R.id.login_email);
	 	email.setText(getStringExtra(EXTRA_EMAIL, ""));
		password = (EditText) findViewById(R.id.login_password);
		
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if (actionId == EditorInfo.IME_ACTION_DONE) {
	            	LoginActivity.this.onSigninSignup();
	                return true;
	            }
	            return false;
	        }
	    });
		password.setTypeface(Typeface.DEFAULT);
		password.setText(getStringExtra(EXTRA_PASSWORD, ""));
		password.setHint(isSignIn ? R.string.sign_in_password_hint : R.string.signup_password_hint);
		
		//Handle email autofill
		if(isSignIn){
			// In sign-in mode a non-empty last successful email overrides any EXTRA_EMAIL value,
			// and focus jumps to the password field.
			String lastSuccessfulEmail = getLastSuccessfulEmail();
			if(!lastSuccessfulEmail.isEmpty()){
				email.setText(lastSuccessfulEmail);
				password.requestFocus();
			}
		}

        Button facebookButton = (Button) findViewById(R.id.facebook_login_button);
        View facebookLabel = findViewById(R.id.facebook_login_label);
        // The Facebook controls are shown only in sign-in mode, and the click handler below checks
        // isSignIn again as well.
        facebookButton.setVisibility(isSignIn ? View.VISIBLE : View.GONE);
        facebookLabel.setVisibility(isSignIn ? View.VISIBLE : View.GONE);

        backgroundView = findViewById(R.id.background_view);
        backgroundView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returning false leaves the touch unconsumed, so it still reaches the views
                // beneath while the keyboard closes.
                return false;
            }
        });
		
		Button button = (Button) findViewById(R.id.authenticate_button);
		button.setText(isSignIn ? SIGN_IN_TEXT : SIGN_UP_TEXT);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSigninSignup();
			}
		});

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( isSignIn ) {
                    doFacebookSignIn();
                }
            }
        });
	}

    private void onSigninSignup() {
        hideKeyboard();
        if (isSignIn) {
            doSignIn();
        }
        else {
            doSignUp();
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This uses backgroundView's window token, so it works only after buildUI has assigned
        // backgroundView.
        inputManager.hideSoftInputFromWindow(backgroundView.getWindowToken(), 0);
    }
	
	@Override
	public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
		// Enter submits the form from any focused view, and returning true keeps the key from
		// being handled again by the superclass.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			onSigninSignup();
			return true;
		}
		
        return super.onKeyUp(keyCode, event);
	}
}
