/*
 * Forwards the install-referrer broadcast to the Google Analytics and Mixpanel receivers, and to
 * Adjust's when configured, reading the foundation config from a static holder rather than
 * injection.
 */
package com.pelnenix.sdk.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.pelnenix.sdk.config.ConfigDataHolder;
import com.pelnenix.sdk.config.Foundation;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Foundation config = ConfigDataHolder.getFoundationConfigData();

        // With analytics disabled, none of the receivers sees the broadcast.
        if (!config.getIsAnalyticsEnabled()) {
            return;
        }

        new CampaignTrackingReceiver().onReceive(context, intent);
        new com.mixpanel.android.mpmetrics.InstallReferrerReceiver().onReceive(context, intent);

        // Adjust also needs its config block present and enabled, matching the checks
        // AnalyticsService makes before starting Adjust.
        if (config.getAdjustSDKConfig() != null &&config.getAdjustSDKConfig().getEnabled()) {
            new AdjustReferrerReceiver().onReceive(context, intent);
        }
    }
}
