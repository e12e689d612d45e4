/*
 * Base screen for signing in or signing up, by email and password or through Facebook. The input
 * fields and isSignIn are never assigned here, so an extending class must set them before calling
 * doSignIn, doSignUp or doFacebookSignIn. Each path checks the network, shows a progress dialog,
 * sends the request through TutorsApiClient and adds the subscription to compositeSubscription. A
 * failure dismisses the dialog, tracks an analytics error and shows an alert. A success may first
 * follow the model polling engine's ticks on the progress bar; onFinishedSuccessfulAuth then
 * stores the email, requests newer subjects and opens MainActivity in a fresh task.
 */
package com.pelnenix.tutors.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.utils.NetworkUtils;
import com.pelnenix.sdk.utils.Utils;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.AuthAnalytics;
import com.pelnenix.tutors.app.AppConfiguration;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.models.ModelPollingEngine;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.networking.TutorsError;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action0;
import rx.functions.Action1;

public abstract class AuthActivity extends PelnenixTutorsActivity {

    private static final String FACEBOOK_ID_KEY = "id";
    /**
     * Preference key for the email of the last successful login; getLastSuccessfulEmail reads it
     * back.
     */
    public static final String LAST_SUCCESS_EMAIL = "AuthActivity.LAST_SUCCESS_EMAIL";

    @Inject TutorsApiClient tutorsApiClient;
    @Inject UserInfo userInfo;
    @Inject ModelPollingEngine modelPollingEngine;
    @Inject AuthAnalytics authAnalytics;

    protected ProgressDialog progressDialog;
    protected EditText userName;
    protected EditText email;
    protected EditText password;

    private CallbackManager callbackManager;

    /**
     * Selects sign-in or sign-up analytics events, the alert title, whether success waits for
     * model sync and whether MainActivity opens on the search tab; it defaults to sign-up.
     */
    protected boolean isSignIn = false;

    protected void doFacebookSignIn() {
        authAnalytics.trackSignInFbClicked();
        if (!NetworkUtils.isNetworkOnline(this)) {
            onFacebookLoginFailed(getString(R.string.network_error));
        } else {
            showSignInProgressDialog(R.string.signing_in);
            // The app id comes from the current environment configuration and is set before the
            // SDK is initialized; each attempt creates a new callback manager and registers a new
            // LoginCallback.
            FacebookSdk.setApplicationId(AppConfiguration.getEnvironment().getFacebookAppId());
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager,new LoginCallback());
            // The result comes back through onActivityResult into LoginCallback; the progress
            // dialog stays up until one of its handlers dismisses it.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        }
    }

    /**
     * A horizontal bar with its number and percent labels hidden, so only the bar moves;
     * onAuthenticationSuccess advances it during model sync. Because it is not cancelable, back
     * press does not close it. Each call replaces progressDialog with a new dialog.
     */
    protected void showSignInProgressDialog(int progressMessage) {
        progressDialog = new ProgressDialog(this);

        progressDialog.setTitle("");
        progressDialog.setMessage(getString(progressMessage));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setProgressPercentFormat(null);

        progressDialog.show();
    }

    /**
     * Requests only the id and email fields of the logged-in user; the callback runs
     * asynchronously and works from the GraphResponse, not the json argument.
     */
    private void meRequest(final AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken,new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(final JSONObject json,GraphResponse response) {
                processGraphResponse(response, accessToken);
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields","id,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * A Graph error shows its user message when it has one, otherwise the generic Facebook error;
     * a missing or unreadable id also falls back to the generic error.
     */
    private void processGraphResponse(GraphResponse response, final AccessToken accessToken) {
        if(response.getError() != null) {
            if(!TextUtils.isEmpty(response.getError().getErrorUserMessage()))
                onFacebookLoginFailed(response.getError().getErrorUserMessage());
            else
                onFacebookLoginFailed();
        } else {
            JSONObject userJson = response.getJSONObject();
            if(userJson != null && !userJson.isNull(FACEBOOK_ID_KEY)) {
                String id;
                try{
                    id = userJson.getString(FACEBOOK_ID_KEY);
                }catch(JSONException e){
                    onFacebookLoginFailed();
                    return;
                }
                // Sends the Facebook user id and access token to the backend. Success takes the
                // shared success path flagged as Facebook; errors go to onFacebookLoginFailed
                // instead of onAuthenticationError, so they are tracked as Facebook sign-in
                // errors.
                compositeSubscription.add(tutorsApiClient.loginWithFacebook(id, accessToken.getToken())
                        .subscribe(
                                onAuthenticationSuccess(true),
                                (Action1) new Action1<TutorsError>() {
                                    @Override
                                    public void call(TutorsError tutorsError) {
                                        onFacebookLoginFailed(tutorsError.getErrorString());
                                    }
                                }));
            } else {
                onFacebookLoginFailed();
            }
        }
    }

    /**
     * Shared Facebook failure path, also used when the network is offline before any request: it
     * closes the dialog, shows the alert titled by isSignIn and tracks a Facebook sign-in error.
     */
    protected void onFacebookLoginFailed(String errorMessage){
        dismissProgressDialog();
        showErrorMessage(errorMessage);
        authAnalytics.trackSignInFbError();
    }

    protected void onFacebookLoginFailed() {
        onFacebookLoginFailed(getString(R.string.facebook_login_error));
    }


    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Lets the Facebook SDK deliver the login outcome to LoginCallback. Before any Facebook
        // attempt on this instance there is no callback manager and nothing to deliver.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * The null check covers errors reported before any dialog was shown, such as the offline
     * checks in doSignIn and doSignUp.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void signIn(String email, String password) {
        compositeSubscription.add(tutorsApiClient.login(email, password)
                      .subscribe(
                              onAuthenticationSuccess(false),
                              (Action1) onAuthenticationError()));
    }

    protected Action1<TutorsError> onAuthenticationError() {
        return new Action1<TutorsError>() {
            @Override
            public void call(TutorsError tutorsError) {
                onAuthenticationError(tutorsError);
            }
        };
    }

    /**
     * isSignIn selects which error event is tracked; the alert text is the TutorsError's error
     * string.
     */
    private void onAuthenticationError(TutorsError tutorsError) {
        if(isSignIn) {
            authAnalytics.trackSignInError();
        } else {
            authAnalytics.trackSignUpError();
        }
        dismissProgressDialog();
        showErrorMessage(tutorsError.getErrorString());
    }

    /**
     * OK has no listener, so the alert just closes and the user stays on this screen to retry.
     */
    protected void showErrorMessage(String errorMessage) {
        new AlertDialog.Builder(this)
                .setTitle(isSignIn ? R.string.login_error_title : R.string.signup_error_title)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.ok, null)
                .create()
                .show();
    }

    /**
     * A Facebook success is tracked as its own event whatever isSignIn is; otherwise isSignIn
     * selects the sign-in or sign-up event.
     */
    protected Action1<User> onAuthenticationSuccess(final boolean isFacebookSignIn) {
        return new Action1<User>() {
            @Override
            public void call(User userResponse) {
                if(isFacebookSignIn) {
                    authAnalytics.trackSignInFbSuccess();
                } else if (isSignIn) {
                    authAnalytics.trackSignInSuccess();
                } else {
                    authAnalytics.trackSignUpSuccess();
                }
                // Waits for model sync only when signing in and the polling engine has a subject
                // to follow; otherwise the flow completes at once.
                if (isSignIn && modelPollingEngine.subject != null) {
                    //Wait for model to sync
                    progressDialog.setProgress(getSigninProgress(1));
                    // A failed poll does not block login: the failure tick, an error and
                    // completion all end in onFinishedSuccessfulAuth, so the user reaches the home
                    // screen either way.
                    compositeSubscription.add(modelPollingEngine.subject.subscribe(
                            new Action1<Float>() {
                                @Override
                                public void call(Float tick) {
                                    if (tick < 0) {
                                        // API call failed
                                        Logger.e("model polling has failed during sign in flow");
                                        onFinishedSuccessfulAuth();
                                    } else {
                                        // Tick t moves the bar to step t + 1, with fractions
                                        // dropped by the int cast. With MODEL_TYPE_COUNT of 4, the
                                        // start shows round(100 * 1 / 5) = 20 and tick 2.7 gives
                                        // step 3, which is 60.
                                        progressDialog.setProgress(getSigninProgress((int) (tick + 1)));
                                    }
                                }
                            },
                            // onError
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onFinishedSuccessfulAuth();
                                }
                            },
                            // onComplete
                            new Action0() {
                                @Override
                                public void call() {
                                    onFinishedSuccessfulAuth();
                                }
                            }));
                } else {
                    onFinishedSuccessfulAuth();
                }
            }
        };
    }

    /**
     * Converts completed steps into a 0 to 100 share of MODEL_TYPE_COUNT + 1 steps, the extra step
     * being the login itself; the float parameter keeps the division from truncating.
     */
    private int getSigninProgress(float actionDoneCount) {
        int progressValue = Math.round(100 * (actionDoneCount / (ModelPollingEngine.MODEL_TYPE_COUNT + 1)));
        Logger.d("Sign in PROGRESS VALUE: " + progressValue);
        return progressValue;
    }

    /**
     * startHomeScreen comes last because it calls finish, and that makes isFinishing true for
     * every later call.
     */
    private void onFinishedSuccessfulAuth() {
        // Runs once: after a negative tick the sync still reports its later ticks and its end.
        if (isFinishing()) {
            return;
        }
        dismissProgressDialog();

        userInfo.setHasSeenNux(true);

        saveSuccessfulEmail();

        getSubjectUpdate();

        updateAnalytics();

        startHomeScreen();
    }

    private void updateAnalytics() {
        authAnalytics.updateUserSuperProperties(userInfo);
    }

    // Fetches the subjects newer than the newest locally stored one, once its remote id is above 5700
    private void getSubjectUpdate() {
        // The newest subject is the row with the highest local _id, which need not be the highest
        // remote id.
        Subject newestSubject = new Select().from(Subject.class).orderBy("_id DESC").executeSingle();
        if (newestSubject != null && newestSubject.getRemoteId() > 5700) {
            // The subscription is not added to compositeSubscription, and ErrorLoggingObserver
            // only logs a failure, so it never affects the sign-in flow.
            tutorsApiClient.getSubjects(newestSubject.getRemoteId())
                    .subscribe(new ErrorLoggingObserver("failed to get subject [%d]", newestSubject.getRemoteId()));
        }
    }

    /**
     * Returns an empty string when no login has been saved in the default preferences.
     */
    protected String getLastSuccessfulEmail() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(LAST_SUCCESS_EMAIL, "");
    }

    private void saveSuccessfulEmail() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LAST_SUCCESS_EMAIL, userInfo.me().email);
        // apply writes to disk in the background, so the home screen starts without waiting for
        // the write.
        editor.apply();
    }

    /**
     * Invalid fields only show a toast. When offline, onAuthenticationError shows the alert and
     * tracks the error without opening a dialog or sending a request.
     */
    protected void doSignIn() {
        if (verifySignInFields(email, password)) {
            if (!NetworkUtils.isNetworkOnline(this)) {
                onAuthenticationError(TutorsError.NETWORK_ERROR);
            } else {
                showSignInProgressDialog(R.string.signing_in);
                signIn(email.getText().toString(), password.getText().toString());
            }
        }
    }

    protected void doSignUp(){
        if(verifySignUpFields(userName, email, password)){
            if (!NetworkUtils.isNetworkOnline(this)) {
                onAuthenticationError(TutorsError.NETWORK_ERROR);
            } else {
                // Uses an indeterminate spinner rather than the bar from showSignInProgressDialog,
                // so model-sync ticks would not show on it.
                progressDialog = ProgressDialog.show(this, "", getString(R.string.signing_up), true);
                signUp(userName.getText().toString(), email.getText().toString(), password.getText().toString());
            }
        }
    }

    protected void signUp(String userName, String email, String password) {
        compositeSubscription.add(tutorsApiClient.register(userName, email, password)
                .subscribe(
                        onAuthenticationSuccess(false),
                        (Action1) onAuthenticationError()));
    }

    /**
     * Email format is checked before the password, so at most one toast shows; the checks use the
     * parameters, not the fields of the same names.
     */
    protected boolean verifySignInFields(EditText email, EditText password){
        boolean isValid = false;
        if(!Utils.validEmailFormat(email.getText().toString())) {
            Toast.makeText(getApplicationContext(), R.string.invalid_email_error, Toast.LENGTH_SHORT).show();
        } else if(TextUtils.isEmpty(password.getText())){
            Toast.makeText(getApplicationContext(), R.string.missing_password_error, Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * A blank name fails first; otherwise the email and password checks of verifySignInFields
     * apply, each with its own toast.
     */
    protected boolean verifySignUpFields(EditText userName, EditText email, EditText password) {
        boolean isValid = false;
        if(TextUtils.isEmpty(userName.getText())) {
            Toast.makeText(getApplicationContext(), R.string.missing_name_error, Toast.LENGTH_SHORT).show();
        } else if(verifySignInFields(email,password)) {
            isValid = true;
        }
        return isValid;
    }

    protected void startHomeScreen(){
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK removes this and every other activity in the task, so Back from
        // MainActivity cannot return to the auth screen.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!isSignIn) {
            // After sign-up, MainActivity opens on the search tab.
            intent.putExtra("MainActivity.initialTabId", MainActivity.SEARCH_TAB_INDEX);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single settings item, which onOptionsItemSelected handles by opening
        // SettingsActivity.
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

    protected void startSettingsActivity() {
        Intent settings = new Intent(this,SettingsActivity.class);
        startActivity(settings);
    }

    /**
     * Receives the outcome of the Facebook login dialog. Success fetches the profile through
     * meRequest, cancel only closes the progress dialog with no alert or analytics, and an error
     * takes the generic Facebook failure path.
     */
    private class LoginCallback implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {
            meRequest(loginResult.getAccessToken());
        }

        @Override
        public void onCancel() {
            dismissProgressDialog();

        }

        @Override
        public void onError(FacebookException e) {
            onFacebookLoginFailed();
        }
    }
}
