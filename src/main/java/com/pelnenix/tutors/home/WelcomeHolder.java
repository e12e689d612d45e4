/*
 * Binds a Welcome item into a row by setting its formatted greeting on the welcome TextView.
 */
package com.pelnenix.tutors.home;

import android.view.View;
import android.widget.TextView;

import com.pelnenix.tutors.R;

class WelcomeHolder extends HomeTabHolder {
    private TextView homeWelcome;

    public WelcomeHolder(View itemView) {
        super(itemView);
        homeWelcome = (TextView) itemView.findViewById(R.id.home_welcome_text);
    }

    @Override
    public void bind(Object item, int position) {
        Welcome welcome = (Welcome) item;
        String text = welcome.getText(itemView.getContext());
        homeWelcome.setText(text);
        // Visibility is set on every bind, so the greeting shows whatever state the view was in
        // before.
        homeWelcome.setVisibility(View.VISIBLE);
    }
}
