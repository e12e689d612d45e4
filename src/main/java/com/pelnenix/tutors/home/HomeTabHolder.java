/*
 * Base holder for home rows; each subclass fills its view in bind from the row's data and its
 * adapter position.
 */
package com.pelnenix.tutors.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class HomeTabHolder extends RecyclerView.ViewHolder {
    public HomeTabHolder(View itemView) {
        super(itemView);
    }
    public abstract void bind(Object dataObj, int position);
}
