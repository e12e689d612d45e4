/*
 * Opens PaywallActivity on its own and presses pay. The billing service the test app runs with
 * leaves the screen finishing with RESULT_CANCELED, which RequestLessonActivityTest relies on when
 * it returns the paywall's result.
 */
package com.pelnenix.tutors.activities;

import android.app.Activity;

import com.pelnenix.tutors.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaywallActivityTest {

    @Test
    public void payingWithTheUnpaidBillingServiceEndsCancelled() {
        PaywallActivity paywall = Robolectric.buildActivity(PaywallActivity.class).setup().get();

        paywall.findViewById(R.id.paywall_pay_button).performClick();

        assertTrue(paywall.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paywall).getResultCode());
    }
}
