/*
 * Shows a modal AlertDialog with a masked password field under the title and message given to
 * OkCancelDialog. It reports the user's choice to the listener as DIALOG_OK or DIALOG_CANCEL. Once
 * OK has been reported, the caller reads the typed text through getPassword. buildAndDisplay must
 * run before getPassword, because it is what creates the field.
 */
package com.pelnenix.sdk.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.pelnenix.sdk.foundations.IOkCancelDlgResult;
import com.pelnenix.sdk.foundations.OkCancelDialog;

/**
 * Asks for the account password that links a Facebook sign-in to an existing account. OK reports
 * DIALOG_OK, cancel or back reports DIALOG_CANCEL, both with the given dialog id.
 */
public class ConfirmPasswordDialog extends OkCancelDialog {

    /**
     * A new field is created on each buildAndDisplay call, so getPassword always reads the field
     * of the dialog shown last.
     */
    private EditText passwordField;

    public ConfirmPasswordDialog(Context context, int dialogId, IOkCancelDlgResult listener) {
        super(context, dialogId, "Confirm password",
                "This email already has an account. Enter its password to link it with Facebook.", listener);
    }

    public void buildAndDisplay() {
        passwordField = new EditText(getContext());
        // The password variation masks the characters as they are typed.
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.setHint("Password");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        builder.setView(passwordField);
        builder.setPositiveButton(mOkText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mListener.onDialogResult(mEventType, IOkCancelDlgResult.DIALOG_OK);
            }
        });
        builder.setNegativeButton(mCancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mListener.onDialogResult(mEventType, IOkCancelDlgResult.DIALOG_CANCEL);
            }
        });
        // Back or a touch outside cancels the dialog without a button click, and this listener
        // reports that as DIALOG_CANCEL too. The negative button dismisses the dialog rather than
        // cancelling it, so that path is reported only once.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mListener.onDialogResult(mEventType, IOkCancelDlgResult.DIALOG_CANCEL);
            }
        });
        builder.create().show();
    }

    /**
     * Throws NullPointerException if called before buildAndDisplay, because the field does not
     * exist yet.
     */
    public String getPassword() {
        return passwordField.getText().toString();
    }
}
