/*
 * Supplies the home list's upcoming lessons. Its loader queries Lesson rows that start after now,
 * have no end time and have status 1, sorted by start time, and each result goes to the data
 * manager.
 */
package com.pelnenix.tutors.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.models.Lesson;

import java.util.List;
import java.util.Locale;

class LessonLoader extends HomeLoader implements LoaderManager.LoaderCallbacks<List<Lesson>> {
    public LessonLoader(Context context, HomeDataManager dataManager) {
        super(context, dataManager, null);
    }

    @Override
    public Loader<List<Lesson>> onCreateLoader(int id, Bundle args) {
        // time_scheduled holds milliseconds, so it is divided by 1000 before SQLite reads it as
        // unix seconds; the single ? is bound to 1 below.
        String clause = String.format(Locale.US, "datetime(%s / 1000, 'unixepoch') > datetime('now') AND %s IS NULL AND %s = ?", "time_scheduled", "time_ended", "status");
        String orderCommand = String.format(Locale.US, "%s ASC", "time_scheduled");
        From from = new Select().from(Lesson.class).where(clause, 1).orderBy(orderCommand);
        ModelLoader<Lesson> lessonModelLoader = new ModelLoader<>(mContext, Lesson.class, from, true);
        // Reloads triggered by data changes are spaced at least 500 ms apart.
        lessonModelLoader.setUpdateThrottle(500L); //in ms
        return lessonModelLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<Lesson>> loader, List<Lesson> data) {
        // Each finished load replaces the manager's lessons with the new list.
        mDataManager.setLessons(data);
    }

    @Override
    public void onLoaderReset(Loader<List<Lesson>> loader) {
    }

}
