/*
 * Translates server error responses into SdkError values for callers. getSdkError runs a fixed
 * sequence of message-based checks, each against the status code, the first response error entry
 * or the raw JSON body. Only when none of them match does it fall back to the APIErrorReason.
 * isAuthenticationError separately decides whether a response is an invalid-access-token failure,
 * by parsing the raw body with Gson into OAuthError. SdkError gives each outcome a numeric code
 * and a user-facing description.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ErrorManager {
    /**
     * Most of these are matched by case-insensitive equality. PASSWORD_TOO_SHORT is a
     * case-sensitive substring, and INVALID_FACEBOOK_ACCESS_TOKEN is compared with the entity
     * field, not the message.
     */
    private static final String EMAIL_ALREADY_EXIST = "Email Address is in use.";
    private static final String PASSWORD_TOO_SHORT = "length must be >=";
    private static final String INVALID_REFRESH_TOKEN = "Invalid Refresh Token";
    private static final String FACEBOOK_MERGE_ERROR = "Pelnenix authentication required to create initial link of Facebook account";
    private static final String AUTH_BRIDGE_AUTHENTICATION_ERROR = "Authentication failure";
    private static final String INVALID_ACCESS_TOKEN = "Invalid access token";
    private static final String INVALID_FACEBOOK_ACCESS_TOKEN = "facebookAccessToken";


    /**
     * Every message check inspects only the first entry of the response error array.
     */
    public static SdkError getSdkError(PelnenixAPIError error) {
        SdkError sdkError;
        // Order matters: both this check and the next match status 400 with code "143" and message
        // "Authentication failure", and only this one also requires entity "facebookAccessToken".
        // So that 400 with the entity yields InvalidFacebookToken, and the same error without it
        // yields InvalidCredentials.
        if (isAuthBridgeInvalidFacebookTokenError(error)) {
            sdkError = SdkError.InvalidFacebookToken;
        } else if (isAuthBridgeInvalidCredentialsError(error)) {
            sdkError = SdkError.InvalidCredentials;
        } else if (isEmailAlreadyInUse(error)) {
            sdkError = SdkError.EmailIsInUse;
        } else if (isPasswordTooShort(error)) {
            sdkError = SdkError.PasswordTooShort;
        } else if (isInvalidRefreshToken(error)) {
            sdkError = SdkError.InvalidRefreshToken;
        } else {
            // Reached only when no message rule matched. Network, timeout and no-connection
            // reasons all become NetworkError, and any unlisted reason becomes UnknownError.
            switch (error.getReason()) {
                case NetworkError:
                case TimeoutError:
                case NoConnectionError:
                    sdkError = SdkError.NetworkError;
                    break;
                case AuthenticationError:
                    if (isFacebookMergeError(error)) {
                        sdkError = SdkError.FacebookMergeRequired;
                    } else {
                        // An authentication failure that is not a merge case is split by status:
                        // 403 gives AccessDenied, and anything else, such as 401, gives
                        // InvalidCredentials.
                        if(error.getStatusCode()==403){
                            sdkError=SdkError.AccessDenied;
                        }else{
                            sdkError=SdkError.InvalidCredentials;
                        }
                    }
                    break;
                case TOSDeclined:
                    sdkError = SdkError.TOSDeclined;
                    break;
                default:
                    sdkError = SdkError.UnknownError;
            }
        }

        return sdkError;
    }

    private static boolean isEmailAlreadyInUse(PelnenixAPIError error) {
        if (error.getStatusCode() == 400) {
            PelnenixApiResponse.ResponseError responseError = error.getResponseErrors()[0];
            if (EMAIL_ALREADY_EXIST.equalsIgnoreCase(responseError.getMessage())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPasswordTooShort(PelnenixAPIError error) {
        if (error.getStatusCode() == 400) {
            PelnenixApiResponse.ResponseError responseError = error.getResponseErrors()[0];
            // Substring match, so a message like "password length must be >= 6" qualifies. Unlike
            // the other checks, it is case-sensitive.
            if (responseError.getMessage().contains(PASSWORD_TOO_SHORT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * There is no status-code guard here; getSdkError calls it only from its AuthenticationError
     * branch.
     */
    private static boolean isFacebookMergeError(PelnenixAPIError error) {
        PelnenixApiResponse.ResponseError responseError = error.getResponseErrors()[0];
        return FACEBOOK_MERGE_ERROR.equalsIgnoreCase(responseError.getMessage());
    }

    private static boolean isInvalidRefreshToken(PelnenixAPIError error) {
        if (error.getStatusCode() == 400) {
            try {
                // The raw body is parsed as JSON into OAuthError, whose errorMessage comes from
                // the key "Error". A body that is not valid JSON is logged and treated as no
                // match.
                OAuthError oAuthError = new Gson().fromJson(error.getRawResponse(), OAuthError.class);
                if (oAuthError != null && INVALID_REFRESH_TOKEN.equalsIgnoreCase(oAuthError.errorMessage)) {
                    return true;
                }

            } catch (JsonSyntaxException e) {
                // We haven't responded with OAuth type error
                Logger.d("response doesn't contain OAuth response");
            }

        }
        return false;
    }

    private static boolean isAuthBridgeInvalidCredentialsError(PelnenixAPIError error) {
        if (error.getStatusCode() == 400) {
            PelnenixApiResponse.ResponseError responseError = error.getResponseErrors()[0];
            if ("143".equals(responseError.getCode()) && AUTH_BRIDGE_AUTHENTICATION_ERROR.equalsIgnoreCase(responseError.getMessage())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAuthBridgeInvalidFacebookTokenError(PelnenixAPIError error) {
        if (error.getStatusCode() == 400) {
            PelnenixApiResponse.ResponseError responseError = error.getResponseErrors()[0];
            if ("143".equals(responseError.getCode()) && AUTH_BRIDGE_AUTHENTICATION_ERROR.equalsIgnoreCase(responseError.getMessage())
                    && INVALID_FACEBOOK_ACCESS_TOKEN.equalsIgnoreCase(responseError.getEntity())
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each code equals the constant's position in the declaration, 0 through 16, which fromCode
     * relies on.
     */
    public enum SdkError {
        Ok(0, "Ok"),
        InvalidCredentials(1, "Invalid user name or password"),
        NetworkError(2, "Network error, please check your network connection"),
        UnknownError(3, "Oops something went wrong, please try again later"),
        InternalServerError(4, "There was a server error, please try again later"),
        FacebookMergeRequired(5, "Pelnenix password missing to merge accounts"),
        InvalidRefreshToken(6, "Invalid refresh token"),
        InvalidFacebookToken(7, "Invalid Facebook token"),
        EmailIsInUse(8, "Email Address is in use"),
        PasswordTooShort(9, "Password length must be >= 6"),
        InvalidParameters(10,"One of the login values is missing or invalid"),
        UserCanceled(11, "The user canceled the operation"),
        AccessDenied(12,"Request forbidden"),
        InvalidPHPSessionCookie(13, "Invalid PHP session id cookie"),
        FacebookLoginError(14, "Unable to authenticate with Facebook"),
        FacebookEmailPermissionRequired(15, "Sorry \u2013 Could not create account since we did not get email info from Facebook. Please sign up using email and password"),
        TOSDeclined(16, "Terms of service declined");

        SdkError(int code, String description) {
            this.code = code;
            this.description = description;
        }

        private final int code;
        private final String description;

        public String getDescription() {
            return description;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            // For example, InvalidRefreshToken prints as "6: Invalid refresh token".
            return code + ": " + description;
        }

        /**
         * Indexes values() directly, so fromCode(6) returns InvalidRefreshToken; a code outside 0
         * to 16 throws ArrayIndexOutOfBoundsException.
         */
        public static SdkError fromCode(int code) {
            return values()[code];
        }

        public boolean isNetworkError() {
            return equals(NetworkError);
        }
    }

    /**
     * True only when the reason is AuthenticationError and the raw body, parsed as OAuthError,
     * carries "Invalid access token" in any letter case. Parse failures are logged as errors and
     * return false.
     */
    public static boolean isAuthenticationError(PelnenixAPIError error) {

        if (APIErrorReason.AuthenticationError.equals(error.getReason())) {

            if (!Utils.isEmpty(error.getRawResponse())) {
                try {
                    OAuthError oAuthError = new Gson().fromJson(error.getRawResponse(), OAuthError.class);

                    if (INVALID_ACCESS_TOKEN.equalsIgnoreCase(oAuthError.errorMessage)) {
                        return true;
                    }

                } catch (JsonSyntaxException e) {
                    // We haven't responded with OAuth type error
                    Logger.e("failed to parse authentication error response");
                }
            }

        }
        return false;
    }

}
