/*
 * Binds a PlaceHolder into a section title row, showing its text with its icon drawn to the left.
 */
package com.pelnenix.tutors.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.tutors.R;

public class TitleHolder extends HomeTabHolder {

    private TextView text;

    public TitleHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.home_title_text);
    }

    @Override
    public void bind(Object item, int position) {
        // The item must be a PlaceHolder; any other type throws ClassCastException.
        PlaceHolder holder = (PlaceHolder) item;
        Context context = itemView.getContext();
        Drawable leftIcon = context.getResources().getDrawable(holder.getIconId());
        text.setText(holder.getText(context));
        text.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
    }
}
