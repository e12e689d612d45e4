/*
 * Opens TOSActivity from the context it was built with, and asks for the accept and decline
 * buttons under TOSFragment's argument key.
 */
package com.pelnenix.sdk.tos;

import android.content.Context;
import android.content.Intent;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;

import javax.inject.Inject;

@LibrarySingleton
class TOSPresenter {
    private final Context context;

    @Inject
    public TOSPresenter(Context context) {
        this.context = context;
    }

    public void presentTOSToUser(LatestTOS latestTermsOfService) {
        Logger.d("presenting TOS to user");
        Intent intent = new Intent(context, TOSActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(TOSFragment.SHOW_ACCEPT_DECLINE, true);
        context.startActivity(intent);
    }
}
