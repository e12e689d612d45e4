/*
 * Supplies a new AlertDialog on each call, built on the given context with nothing set on its
 * builder.
 */
package com.pelnenix.sdk.rateappdialog;

import android.app.AlertDialog;
import android.content.Context;

import javax.inject.Inject;

public class BlankDialogProvider {

    @Inject
    public BlankDialogProvider() {
    }

    public AlertDialog get(Context currentContext) {
        return new AlertDialog.Builder(currentContext).create();
    }
}
