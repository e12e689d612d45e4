package com.pelnenix.tutors.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Header row of the sent requests list; binds no data
 */
class SentRequestHeaderHolder extends RecyclerView.ViewHolder {
	/**
	 * Always sits at adapter position 0, ahead of the proposal rows.
	 */
	public SentRequestHeaderHolder(View v) {
		super(v);
	}
}
