/*
 * Title entry for the written lessons section, supplying TitleHolder with a fixed icon and text
 * from a string resource.
 */
package com.pelnenix.tutors.home;

import android.content.Context;

import com.pelnenix.tutors.R;

class WrittenLessonsTitle extends PlaceHolder {

    @Override
    public int getIconId() {
        return R.drawable.written_lesson_icon;
    }

    @Override
    public String getText(Context context) {
        return context.getResources().getString(R.string.home_written_lessons_title);
    }
}
