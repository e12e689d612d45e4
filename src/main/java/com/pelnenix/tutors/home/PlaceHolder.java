/*
 * Base for list items that are not data: text plus an icon id defaulting to 0.
 */
package com.pelnenix.tutors.home;

import android.content.Context;

abstract class PlaceHolder {

    public int getIconId() {
        return 0;
    }
    public abstract String getText(Context context);
}
