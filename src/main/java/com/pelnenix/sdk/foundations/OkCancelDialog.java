/*
 * Shows a two-button alert built from a stored title, message and button labels, and reports the
 * user's choice to a listener along with the caller's event type. The constructors only capture
 * values, and nothing appears until build() is called. build() creates and shows a separate
 * AlertDialog, not this Dialog itself. OK reports DIALOG_OK, while Cancel and a released back key
 * both report DIALOG_CANCEL, and each path dismisses the alert after notifying.
 */
package com.pelnenix.sdk.foundations;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Create a modal dialog consisting of a title, message, and ok and cancel buttons. Fire the given
 * listener if either button is pressed.
 */
public class OkCancelDialog extends Dialog {

    protected AlertDialog.Builder builder = null;

    protected final IOkCancelDlgResult mListener;
    protected final String mTitle;
    protected final String mMessage;

    protected String mOkText;
    protected String mCancelText;

    protected final int mEventType;

    public OkCancelDialog(Context context, int eventType, String title,
                          String message, final IOkCancelDlgResult listener) {
        super(context);
        mEventType = eventType;
        mListener = listener;
        mTitle = title;
        mMessage = message;
        // Labels default to the platform's localized Cancel and OK strings, which the longer
        // constructor may replace.
        mCancelText = context.getString(android.R.string.cancel);
        mOkText = context.getString(android.R.string.ok);
    }

    public OkCancelDialog(Context context, int eventType, String title,
                          String message, String okText, String cancelText, final IOkCancelDlgResult listener) {
        // Delegates first so the defaults are set, then overrides only the labels passed non-null,
        // so a null label keeps the platform text.
        this(context,eventType,title,message,listener);
        if (cancelText!=null)
            mCancelText = cancelText;
        if (okText!=null)
            mOkText = okText;
    }

    /**
     * Each call creates and shows a new alert, so calling it twice shows two alerts. The listener
     * must be non-null, since the button and back paths call it without a check.
     */
    public void build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        builder.setPositiveButton(mOkText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mListener.onDialogResult(mEventType, IOkCancelDlgResult.DIALOG_OK);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mCancelText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mListener.onDialogResult(mEventType, IOkCancelDlgResult.DIALOG_CANCEL);
                dialog.dismiss();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acting only on ACTION_UP fires the cancel callback once per back press,
                    // while the ACTION_DOWN event is consumed below with no effect.
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        mListener.onDialogResult(mEventType, IOkCancelDlgResult.DIALOG_CANCEL);
                        dialog.dismiss();
                    }
                }

                // Returning true consumes every key, including the back key's down event, so the
                // alert's default back handling never runs and dismissal happens only through the
                // code above.
                return true;
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
