/*
 * One screen that switches between sign-in, sign-up and forgot-password modes, held in startState.
 * onCreate picks the first mode from external activation parameters or from intent extras and
 * data; updateTitle and setViewsByState then redraw the action bar title, labels and visibilities
 * for that mode. The action button and the Enter key both go through onActionButton to a
 * SigninService call, which shows a non-cancelable progress dialog that the completion callback
 * dismisses. Facebook login leaves through another activity, whose result is passed back to
 * SigninService. A merge-required error opens a password dialog, and its answer comes back through
 * onDialogResult. Back and Home cancel the sign-in and close with RESULT_CANCELED.
 */
package com.pelnenix.sdk.auth;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.foundations.IOkCancelDlgResult;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.tos.TOSActivity;
import com.pelnenix.sdk.views.PelnenixEditText;
import com.pelnenix.sdk.views.PelnenixSimpleButton;
import com.pelnenix.sdk.views.PelnenixTextView;

import javax.inject.Inject;

public class AuthenticateActivity extends PelnenixActivity implements View.OnClickListener, IOkCancelDlgResult {
    /**
     * Set only in onMergeFacebookError; onDialogResult ignores any result while this is null.
     */
    private ConfirmPasswordDialog confirmPasswordDialog;
    /**
     * Intent extra holding a serialized StartState that picks the first mode on an internal
     * launch.
     */
    public static final String KEY_START_STATE = "signin_activity_start_state";

    public static final String EXT_ACTIVATION_KEY_REASON = "reason";
    public static final String EXT_ACTIVATION_KEY_SIGNIN_REASON = "signinreason";
    public static final String EXT_ACTIVATION_KEY_SIGNUP_REASON = "signupreason";

    public static final String KEY_ANALYTICS_SOURCE = "analytics_source";

    /**
     * Filled from the "reason" query parameter of an external launch; when present, it is used for
     * both sign-in and sign-up.
     */
    protected String extActivationReason = null;
    /**
     * Promo text for each mode; null leaves the promo layout's visibility unchanged in that mode.
     */
    protected String extActivationReasonSignin = null;
    protected String extActivationReasonSignup = null;

    // UI elements
    RelativeLayout mSigninPromoLayout;
    PelnenixTextView mSigninPromoText;
    PelnenixTextView mLeftTitle;
    PelnenixTextView mCenterTitle;
    PelnenixTextView mToggleSignState;
    PelnenixTextView mFacebookLoginLabel;
    PelnenixTextView mForgotPassword;
    PelnenixTextView mOpenTerms;
    LinearLayout mTOS;
    LinearLayout mFacebookLogin;
    PelnenixEditText mEmail;
    PelnenixEditText mPassword;
    PelnenixSimpleButton mSignBtn;
    CheckBox mAgreeCheckBox;
    private View mOrImage;

    @Inject
    SigninService signinService;
    @Inject
    SigninAnalytics signinAnalytics;
    @Inject
    UserService userService;

    /**
     * At most one dialog exists at a time; it is null whenever none is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * Defaults to SIGNIN, but onCreate can overwrite it with null from the extras before resolving
     * it again.
     */
    private StartState startState = StartState.SIGNIN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("SigninActivity:onCreate");
        // Injection runs first, because the steps below read userService and the view setup later
        // calls signinService and signinAnalytics.
        SDKInjector.INSTANCE.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authenticate_activity_layout);
        setActionBarDefault();
        // Must run before setViewsByState, which reads the promo texts it fills in.
        readSigninPromoParams();
        // An external launch while already signed in closes at once, skipping view setup and
        // analytics.
        if (userService.isSignedIn() && externalActivationParams.isExternalActivation) {
            exit();
            return;
        }

        if (externalActivationParams.isExternalActivation) {
            // The parameter is compared ignoring case. Null or "signIn" gives SIGNIN, "signUp"
            // gives SIGNUP, and any other value keeps the SIGNIN default.
            if (externalActivationParams.param == null || externalActivationParams.param.equalsIgnoreCase("signIn")) {
                startState = StartState.SIGNIN;
            } else {
                if (externalActivationParams.param.equalsIgnoreCase("signUp")) {
                    startState = StartState.SIGNUP;
                }
            }
        } else {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                extActivationReasonSignin = extras.getString(EXT_ACTIVATION_KEY_SIGNIN_REASON);
                extActivationReasonSignup = extras.getString(EXT_ACTIVATION_KEY_SIGNUP_REASON);
                // getSerializable returns null when the key is absent, which replaces the default.
                // For example, extras holding only signinreason leave startState null and fall
                // through to the data-string check.
                startState = (StartState) extras.getSerializable(KEY_START_STATE);
            }
            // The data string is compared with "SIGNIN" ignoring case; anything else, including
            // null, gives SIGNUP. For example, no extras and no data leads to the sign-up mode.
            if (startState == null) {
                String type = getIntent().getDataString();
                if (StartState.SIGNIN.name().equalsIgnoreCase(type)) {
                    startState = StartState.SIGNIN;
                } else {
                    startState = StartState.SIGNUP;
                }
            }
        }
        updateTitle();
        // Views must be found before setViewsByState touches them.
        initViews();
        setViewsByState();

        String analyticsSource = getIntent().getStringExtra(KEY_ANALYTICS_SOURCE);
        // The source is null when the extra is missing; the screen is still tracked as opened by
        // "Guest".
        signinAnalytics.trackSignInUpOpened("Guest", analyticsSource);
    }

    private void updateTitle() {
        switch (startState) {
            case SIGNIN:
                setActionBarTitle("Sign in");
                break;
            case SIGNUP:
                setActionBarTitle("Sign up");
                break;
            case FORGOT_PASSWORD:
                setActionBarTitle("Forgot Password");
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any progress dialog still showing when the activity goes away and drops the
        // reference to it.
        dismissProgressDialog();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_btn) {
            onActionButton();

        } else if (id == R.id.login_right_title) {
            onSwitchStateClicked();
        } else if (id == R.id.login_facebook) {
            signinFacebook();
        } else if (id == R.id.login_terms_link) {
            showTosActivity();
        } else if (id == R.id.login_forgot_password) {
            onForgotPasswordClicked();
        }
    }

    /**
     * Shared by the action button and the Enter key, so both perform whatever the current mode's
     * action is.
     */
    private void onActionButton() {
        switch (startState) {
            case SIGNIN:
                signinPelnenix();
                break;

            case SIGNUP:
                onSignupRequest();
                break;

            case FORGOT_PASSWORD:
                resetPassword();
                break;
        }
    }

    private void onSignupRequest() {
        // setViewsByState unchecks the box each time sign-up is shown, so agreement must be given
        // again after switching modes.
        if (mAgreeCheckBox.isChecked()) {
            signup();
        } else {
            Toast.makeText(AuthenticateActivity.this, R.string.tos_layout_require, Toast.LENGTH_SHORT).show();
        }
    }

    private void resetPassword() {
        showProgressDialog(R.string.please_wait);
        // The email is sent as typed, with no local check; the service's InvalidParameters result
        // is shown as an invalid-email message.
        signinService.resetPassword(mEmail.getText().toString(), new AuthenticateCallback() {
            @Override
            public void onAuthenticateCompleted(ErrorManager.SdkError error) {
                dismissProgressDialog();
                switch (error) {
                    case Ok:
                        // From FORGOT_PASSWORD, switchState moves to SIGNIN, so the user is
                        // returned to sign-in before the confirmation dialog opens.
                        onSwitchStateClicked();
                        showResetPasswordSuccessDialog();
                        break;
                    case InvalidParameters:
                        Toast.makeText(AuthenticateActivity.this, R.string.error_reset_psw_invalid_email, Toast.LENGTH_LONG).show();
                        break;
                    default:
                        Toast.makeText(AuthenticateActivity.this, R.string.error_general_message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showResetPasswordSuccessDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.password_reset_sent)
                .setMessage(R.string.password_reset_check_email)
                .setPositiveButton(R.string.ok, null).create().show();
    }

    private void onSwitchStateClicked() {
        switchState();
        setViewsByState();
    }

    /**
     * Toggles only between the two main modes: SIGNIN goes to SIGNUP, while SIGNUP or
     * FORGOT_PASSWORD goes to SIGNIN.
     */
    private void switchState() {
        if (StartState.SIGNIN.equals(startState)) {
            startState = StartState.SIGNUP;
        } else {
            startState = StartState.SIGNIN;
        }
        updateTitle();
    }

    /**
     * SIGNIN and SIGNUP only show the promo layout when their reason is non-null and never hide
     * it, so otherwise its earlier visibility carries over. Leaving FORGOT_PASSWORD re-shows views
     * that mode had hidden.
     */
    private void setViewsByState() {
        final Resources resources = getResources();
        switch (startState) {
            case SIGNIN:
                mLeftTitle.setText(resources.getString(R.string.signin));
                mCenterTitle.setText(resources.getString(R.string.signin_title_center));
                mToggleSignState.setText(resources.getString(R.string.signup));
                mFacebookLogin.setVisibility(View.VISIBLE);
                mFacebookLoginLabel.setText(resources.getString(R.string.signin_facebook_login_label));
                mSignBtn.setText(resources.getString(R.string.signin));
                mForgotPassword.setVisibility(View.VISIBLE);
                mTOS.setVisibility(View.GONE);
                if (extActivationReasonSignin != null) {
                    mSigninPromoText.setText(extActivationReasonSignin);
                    mSigninPromoLayout.setVisibility(View.VISIBLE);
                }
                mOrImage.setVisibility(View.VISIBLE);
                mPassword.setVisibility(View.VISIBLE);
                break;
            case SIGNUP:
                mLeftTitle.setText(resources.getString(R.string.signup));
                mCenterTitle.setText(resources.getString(R.string.signup_title_center));
                mToggleSignState.setText(resources.getString(R.string.signin));
                // fb
                mFacebookLogin.setVisibility(View.VISIBLE);
                mFacebookLoginLabel.setText(resources.getString(R.string.signup_facebook_login_label));
                mSignBtn.setText(resources.getString(R.string.signup));
                // Clearing the box on every entry to sign-up forces a fresh agreement before
                // signup() can run.
                mAgreeCheckBox.setChecked(false);
                mForgotPassword.setVisibility(View.GONE);
                mTOS.setVisibility(View.VISIBLE);
                if (extActivationReasonSignup != null) {
                    mSigninPromoText.setText(extActivationReasonSignup);
                    mSigninPromoLayout.setVisibility(View.VISIBLE);
                }
                mOrImage.setVisibility(View.VISIBLE);
                mPassword.setVisibility(View.VISIBLE);
                break;
            case FORGOT_PASSWORD:
                mLeftTitle.setText(resources.getString(R.string.signin_forgot_password));
                // Only the email field and the action button stay usable; password, Facebook,
                // divider, terms and promo are all hidden.
                mCenterTitle.setText("");
                mToggleSignState.setText(resources.getString(R.string.signin));
                mFacebookLogin.setVisibility(View.GONE);
                mSignBtn.setText(resources.getString(R.string.reset_psw_btn_txt));
                mForgotPassword.setVisibility(View.GONE);
                mTOS.setVisibility(View.GONE);
                mSigninPromoLayout.setVisibility(View.GONE);
                mOrImage.setVisibility(View.GONE);
                mPassword.setVisibility(View.GONE);
                break;
        }
    }

    private void showTosActivity() {
        Intent intent = new Intent(this, TOSActivity.class);
        intent.putExtra("show_accept_decline", false);
        startActivity(intent);
    }

    /**
     * The only way into FORGOT_PASSWORD; it is left through the toggle label or after a successful
     * reset.
     */
    private void onForgotPasswordClicked() {
        startState = StartState.FORGOT_PASSWORD;
        setViewsByState();
    }

    // sign up
    private void signup() {
        showProgressDialog(R.string.signing_up);
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        // First, last and nick names are not collected on this screen and are passed as null.
        signinService.signup(email, password, null, null, null, new AuthenticateCallback() {
            @Override
            public void onAuthenticateCompleted(ErrorManager.SdkError error) {
                onAuthCompleted(error);
            }

            @Override
            public void onSignout() {
                // Clears the typed email and password when the service reports a sign-out.
                clearFields();
            }
        });
    }

    // normal sign in
    private void signinPelnenix() {
        showProgressDialog(R.string.signing_in);
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        signinService.signinPelnenix(email, password, new AuthenticateCallback() {
            @Override
            public void onAuthenticateCompleted(ErrorManager.SdkError error) {
                onAuthCompleted(error);
            }

            @Override
            public void onSignout() {
                clearFields();
            }
        });
    }

    private void showProgressDialog(int message) {
        // Does nothing while a dialog already exists, so the first caller's message stays and
        // dialogs never stack.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(message));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
            progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Reset to null so the next showProgressDialog builds a new dialog.
            progressDialog = null;
        }
    }

    private void signinFacebook() {
        showProgressDialog(R.string.signing_in);
        // request code of the Facebook login activity result
        signinService.signinFacebook(this, 64206, facebookLoginCallback);
    }

    /**
     * Shared by the first Facebook sign-in and by the password-confirmed retry, so both end in
     * onAuthCompleted.
     */
    private AuthenticateCallback facebookLoginCallback = new AuthenticateCallback() {
        @Override
        public void onAuthenticateCompleted(ErrorManager.SdkError error) {
            onAuthCompleted(error);
        }

        @Override
        public void onSignout() {
            clearFields();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Facebook request code is forwarded; other results stop after the superclass
        // call.
        switch (requestCode) {
            case 64206:
                onFacebookActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
        signinService.onActivityResultFacebook(this, requestCode, resultCode, data);
    }

    /**
     * Every sign-in and sign-up path ends here, and the progress dialog is closed first in each
     * case. Ok closes the screen with RESULT_OK. FacebookMergeRequired opens the password dialog.
     * Any other error shows its description and keeps the screen open for another try.
     */
    public void onAuthCompleted(ErrorManager.SdkError error) {
        dismissProgressDialog();
        Logger.d();
        switch (error) {
            case Ok:
                setResult(RESULT_OK);
                exit();
                break;

            case FacebookMergeRequired:
                onMergeFacebookError();
                break;

            default:
                Toast.makeText(this, error.getDescription(), Toast.LENGTH_LONG).show();
                break;
        }
    }

    private void onMergeFacebookError() {
        // The dialog id reuses FacebookMergeRequired's error code, which is how onDialogResult
        // recognises this dialog.
        confirmPasswordDialog = new ConfirmPasswordDialog(this, ErrorManager.SdkError.FacebookMergeRequired.getCode(), this);
        confirmPasswordDialog.buildAndDisplay();
    }

    @Override
    public void onDialogResult(int dialogId, int res) {
        if (dialogId == ErrorManager.SdkError.FacebookMergeRequired.getCode()) {
            if (confirmPasswordDialog != null) {
                // OK retries the Facebook sign-in with the entered password. Any other answer
                // signs out with no callback and clears the fields, leaving the screen open.
                if (res == DIALOG_OK) {
                    showProgressDialog(R.string.signing_in);
                    signinService.signinFacebookWithPassword(confirmPasswordDialog.getPassword(), facebookLoginCallback);
                } else {
                    signinService.signout(null);
                    clearFields();
                }
            }
        }
    }

    private void clearFields() {
        mEmail.setText("");
        mPassword.setText("");
    }

    private void readSigninPromoParams() {
        // Only applies to an external launch whose host is "signin", ignoring case. A "reason"
        // parameter overrides both per-mode parameters: with reason=A and signinreason=B, both
        // modes show A.
        if (externalActivationParams.isExternalActivation && "signin".equalsIgnoreCase(externalActivationParams.host)) {
            extActivationReason = externalActivationParams.uri.getQueryParameter(EXT_ACTIVATION_KEY_REASON);
            if (extActivationReason != null) {
                TextUtils.htmlEncode(extActivationReason);
                extActivationReasonSignin = extActivationReason;
                extActivationReasonSignup = extActivationReason;
            } else {
                extActivationReasonSignin = externalActivationParams.uri.getQueryParameter(EXT_ACTIVATION_KEY_SIGNIN_REASON);
                if (extActivationReasonSignin != null) {
                    TextUtils.htmlEncode(extActivationReasonSignin);
                }
                extActivationReasonSignup = externalActivationParams.uri.getQueryParameter(EXT_ACTIVATION_KEY_SIGNUP_REASON);
                if (extActivationReasonSignup != null) {
                    TextUtils.htmlEncode(extActivationReasonSignup);
                }
            }
        }
    }

    @Nullable
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed;
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // on enter, sign in / sign up or reset
                onActionButton();
                consumed = true;
                break;
            default:
                consumed = super.onKeyUp(keyCode, event);
                break;
        }
        return consumed;
    }

    private void initViews() {
        mSigninPromoLayout = (RelativeLayout) findViewById(R.id.signin_promo_title_layout);
        mSigninPromoText = (PelnenixTextView) findViewById(R.id.tv_signin_promo_title);
        mLeftTitle = (PelnenixTextView) findViewById(R.id.login_left_title);
        mCenterTitle = (PelnenixTextView) findViewById(R.id.login_center_title);
        mToggleSignState = (PelnenixTextView) findViewById(R.id.login_right_title);
        mFacebookLoginLabel = (PelnenixTextView) findViewById(R.id.login_facebook_tv);
        mForgotPassword = (PelnenixTextView) findViewById(R.id.login_forgot_password);
        mTOS = (LinearLayout) findViewById(R.id.login_tos);
        mEmail = (PelnenixEditText) findViewById(R.id.login_email);
        mPassword = (PelnenixEditText) findViewById(R.id.login_password);
        mFacebookLogin = (LinearLayout) findViewById(R.id.login_facebook);
        mSignBtn = (PelnenixSimpleButton) findViewById(R.id.login_btn);
        mAgreeCheckBox = (CheckBox) findViewById(R.id.agree_cb);
        mOpenTerms = (PelnenixTextView) findViewById(R.id.login_terms_link);
        mOrImage = findViewById(R.id.login_or_image);

        // Only these five views get listeners; each is routed by its view id in onClick.
        mSignBtn.setOnClickListener(this);
        mToggleSignState.setOnClickListener(this);
        mFacebookLogin.setOnClickListener(this);
        mOpenTerms.setOnClickListener(this);
        mForgotPassword.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        onUserCanceled();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onUserCanceled();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }

        return consumed;
    }

    /**
     * The result is set before exit so the caller sees RESULT_CANCELED rather than any earlier
     * value.
     */
    private void onUserCanceled() {
        signinService.cancelSignin();
        setResult(RESULT_CANCELED);
        exit();
    }

    /**
     * Also carried in the KEY_START_STATE extra, and SIGNIN's name is matched against the intent
     * data string.
     */
    public enum StartState {
        SIGNIN,
        SIGNUP,
        FORGOT_PASSWORD
    }
}
