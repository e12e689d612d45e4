package com.pelnenix.sdk.pushnotifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Push Notification broadcast receiver implementation. Forwards the received intent to
 * {@link ReceiverService} as a wakeful service.
 */
public class Receiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String appPackage = context.getPackageName();
        ComponentName comp = new ComponentName(appPackage, ReceiverService.class.getName());
        // Retargets the incoming intent to ReceiverService in this app's package.
        // startWakefulService holds a wake lock until the service calls completeWakefulIntent.
        intent.setComponent(comp);
        startWakefulService(context, intent);
    }

}
