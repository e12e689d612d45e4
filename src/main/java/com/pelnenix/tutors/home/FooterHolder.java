/*
 * Holder for the home list's footer row; binding leaves its view unchanged.
 */
package com.pelnenix.tutors.home;

import android.view.View;

class FooterHolder extends HomeTabHolder {
    public FooterHolder(View v) {
        super(v);
    }

    @Override
    public void bind(Object data, int position) {
    }
}
