package com.pelnenix.sdk.auth;

import android.app.AlertDialog;
import android.content.Intent;
import com.facebook.Session;
import com.pelnenix.sdk.R;
import com.pelnenix.testing.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
    @Test
    public void debug() {
        ShadowLog.stream = System.out;
        TestSupport.startServer();
        System.setProperty("facebook.userId", "fb-1002");
        System.setProperty("facebook.accessToken", "fb-token-1002");
        Intent intent = new Intent().putExtra(AuthenticateActivity.KEY_START_STATE, AuthenticateActivity.StartState.SIGNIN);
        AuthenticateActivity activity = Robolectric.buildActivity(AuthenticateActivity.class, intent).setup().get();
        activity.findViewById(R.id.login_facebook).performClick();
        long t = System.currentTimeMillis();
        try { TestSupport.waitFor(() -> false); } catch (AssertionError e) {}
        System.out.println("WAITED " + (System.currentTimeMillis() - t));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("DIALOG " + d + " showing=" + (d != null && d.isShowing()) + " view=" + (d == null ? null : shadowOf(d).getView()));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
