/*
 * Shows the terms of service in a TOSFragment placed in R.id.tos_fragment. When the launching
 * intent sets SHOW_ACCEPT_DECLINE, Back and Up open a decline dialog instead of leaving, and only
 * a DIALOG_OK answer makes the fragment handle the decline; without the flag both simply call
 * exit().
 */
package com.pelnenix.sdk.tos;

import android.os.Bundle;
import android.view.MenuItem;

import com.pelnenix.sdk.R;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.foundations.IOkCancelDlgResult;
import com.pelnenix.sdk.foundations.OkCancelDialog;
import com.pelnenix.sdk.inject.SDKInjector;

public class TOSActivity extends PelnenixActivity implements IOkCancelDlgResult {

    private TOSFragment tosFragment;
    private boolean mShowButtons;
    public static final int EVENT_USER_DECLINED_TOS = 1;
    public static final String SHOW_ACCEPT_DECLINE = "show_accept_decline";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected members are already set when the base
        // class's onCreate runs.
        SDKInjector.INSTANCE.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tos_activity);
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle and a missing key both mean no buttons.
        mShowButtons = extras != null && extras.getBoolean(SHOW_ACCEPT_DECLINE, false);
        // After recreation the fragment manager restores the fragment itself, so it is looked up
        // here; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            tosFragment = TOSFragment.newInstance(mShowButtons);
            getFragmentManager().beginTransaction().add(R.id.tos_fragment, tosFragment).commit();
        } else {
            tosFragment = (TOSFragment) getFragmentManager().findFragmentById(R.id.tos_fragment);
        }
    }

    @Override
    public void onBackPressed() {
        if (mShowButtons) {
            displayUserNotAcceptedTOSDlg();
        } else {
            exit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than Home return false and are left unhandled here.
        boolean actionHandled = false;
        if (item.getItemId() == android.R.id.home) {
            actionHandled = true;
            if (mShowButtons) {
                displayUserNotAcceptedTOSDlg();
            } else {
                exit();
            }
        }
        return actionHandled;
    }

    private void displayUserNotAcceptedTOSDlg() {
        String title = getString(R.string.decline_dlg_title);
        String message = getString(R.string.decline_dlg_body);
        String logOutText = getString(R.string.decline_dlg_btn_logout);
        // EVENT_USER_DECLINED_TOS tags this dialog so onDialogResult can tell its answers apart
        // from other dialogs.
        OkCancelDialog dlg = new OkCancelDialog(this, EVENT_USER_DECLINED_TOS, title, message, logOutText, null, this);
        dlg.build();
    }

    @Override
    public void onDialogResult(int eventId, int which) {
        if (eventId == EVENT_USER_DECLINED_TOS) {
            // Only DIALOG_OK declines the terms. Any other result keeps the user on the
            // screen.
            switch (which) {
                case DIALOG_OK: {
                    tosFragment.onUserDeclinedTOS();
                    break;
                }
            }
        }
    }
}
