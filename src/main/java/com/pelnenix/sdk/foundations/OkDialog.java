/*
 * Shows a single-button alert, either with a title and message or with a custom inflated layout,
 * and reports to an optional listener. It reuses the two-button dialog's fields but ignores its
 * label texts, always labelling the button with the platform OK string. The button and a released
 * back key both report DIALOG_OK, so a listener cannot tell them apart.
 */
package com.pelnenix.sdk.foundations;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Create a modal dialog consisting of a title, message, and ok button. Fire the given listener if
 * the button is pressed.
 */
public class OkDialog extends OkCancelDialog {

    /**
     * -1 selects the title-and-message form, and any other value is inflated as a layout resource.
     */
    private int customLayoutId = -1;
    public OkDialog(Context context, int eventType, String title,
                    String message, final IOkCancelDlgResult listener) {
        super(context, eventType, title, message, listener);
    }

    public OkDialog(Context context, int customLayoutId,
                    final IOkCancelDlgResult listener) {
        // The layout form passes event type 0 and no title or message, so its results always
        // arrive with event type 0.
        super(context, 0,null, null, listener);
        this.customLayoutId = customLayoutId;
    }

    public void build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // With a custom layout the title and message are not set at all, even if the fields held
        // values.
        if(customLayoutId != -1) {
            builder.setView(getLayoutInflater().inflate(customLayoutId, null));
        } else {
            builder.setTitle(mTitle);
            builder.setMessage(mMessage);
        }
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Unlike the two-button dialog, the listener may be null here, and the alert is
                // dismissed either way.
                if (mListener!=null)
                    mListener.onDialogResult(mEventType, IOkCancelDlgResult.DIALOG_OK);
                dialog.dismiss();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(event.getAction() == KeyEvent.ACTION_UP) {
                        // A released back key reports DIALOG_OK, the same result as pressing the
                        // button.
                        if (mListener!=null)
                            mListener.onDialogResult(mEventType, IOkCancelDlgResult.DIALOG_OK);
                        dialog.dismiss();
                    }
                }

                // Consumes every key, as in the two-button dialog, so back dismisses only through
                // the branch above.
                return true;
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
