/*
 * Offers one purchase and returns the outcome as an activity result. The pay button calls
 * BillingService.purchase with PRODUCT_ID and the user's id as text. Every other way out,
 * including a failed purchase and the back key, goes through cancel(), which logs, sets
 * RESULT_CANCELED and calls exit().
 */
package com.pelnenix.tutors.activities;

import android.os.Bundle;
import android.view.View;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.PaywallAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.persistence.UserInfo;

import javax.inject.Inject;

import billing.BillingService;

/**
 * Shown for REQUEST_CODE_PAYWALL when the server answers that the user must pay first. Ends with
 * RESULT_OK once the purchase is paid for, so the caller sends its request again, and with
 * RESULT_CANCELED otherwise.
 */
public class PaywallActivity extends PelnenixTutorsActivity implements View.OnClickListener {

    static final String PRODUCT_ID = "tutoring";

    @Inject UserInfo userInfo;
    @Inject PaywallAnalytics paywallAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paywall_activity);
        setActionBarTitle(getString(R.string.paywall_title));
        findViewById(R.id.paywall_pay_button).setOnClickListener(this);
        findViewById(R.id.paywall_cancel_button).setOnClickListener(this);
        // Only a fresh start logs the opening, so recreation after a configuration change is not
        // counted again.
        if (savedInstanceState == null) {
            paywallAnalytics.trackPaywallOpened();
        }
    }

    @Override
    public void onClick(View v) {
        // The && short-circuits, so purchase is tried only for the pay button, and a false result
        // falls through to cancel().
        if (v.getId() == R.id.paywall_pay_button
                && BillingService.purchase(PRODUCT_ID, String.valueOf(userInfo.getId()))) {
            paywallAnalytics.trackPaywallSuccess();
            setResult(RESULT_OK);
            exit();
        } else {
            cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; back is handled the same as a cancel.
        cancel();
    }

    private void cancel() {
        paywallAnalytics.trackPaywallCancelled();
        setResult(RESULT_CANCELED);
        exit();
    }
}
