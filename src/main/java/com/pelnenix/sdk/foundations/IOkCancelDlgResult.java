/*
 * Callback contract for dialogs: the caller's event type plus DIALOG_OK or DIALOG_CANCEL.
 */
package com.pelnenix.sdk.foundations;

public interface IOkCancelDlgResult {
    public static final int  DIALOG_OK = 0;
    public static final int  DIALOG_CANCEL = 1;

    void onDialogResult(int eventType, int result);
}
