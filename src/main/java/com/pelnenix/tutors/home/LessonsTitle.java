/*
 * Heading item for the lessons section, giving its icon and its title from resources.
 */
package com.pelnenix.tutors.home;

import android.content.Context;

import com.pelnenix.tutors.R;

class LessonsTitle extends PlaceHolder {

    @Override
    public int getIconId() {
        return R.drawable.upcoming_icon;
    }

    @Override
    public String getText(Context context) {
        return context.getResources().getString(R.string.home_lessons_title);
    }
}
