/*
 * Loads upcoming written lessons that are claimed or open and hands them to
 * HomeDataManager.setWrittenLessons. It passes null user info to HomeLoader, and its query has no
 * user filter. The LoaderManager calls onCreateLoader to build the loader and onLoadFinished for
 * each result.
 */
package com.pelnenix.tutors.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.models.WrittenLesson;

import java.util.List;
import java.util.Locale;

class WrittenLessonLoader extends HomeLoader implements LoaderManager.LoaderCallbacks<List<WrittenLesson>> {
	public WrittenLessonLoader(Context context, HomeDataManager dataManager) {
		super(context, dataManager, null);
	}

	@Override
	public Loader<List<WrittenLesson>> onCreateLoader(int id, Bundle args) {
		// scheduled_date holds milliseconds and is divided by 1000 for SQLite's 'unixepoch'. The ?
		// marks bind the claimed and open states, and rows come soonest first.
		String clause = String.format(Locale.US, "datetime(%s / 1000, 'unixepoch') > datetime('now') AND (%s = ? OR %s = ?)", "scheduled_date", "state", "state");
		String orderCommand = String.format(Locale.US, "%s ASC", "scheduled_date");
		From from = new Select().from(WrittenLesson.class)
				.where(clause,
						WrittenLesson.WRITTEN_LESSON_STATUS_CLAIMED,
						WrittenLesson.WRITTEN_LESSON_STATUS_OPEN)
				.orderBy(orderCommand);
		ModelLoader<WrittenLesson> writtenLessonModelLoader = new ModelLoader<>(mContext, WrittenLesson.class, from, true);
		// Limits reloads to at most one per 500 ms while the table changes.
		writtenLessonModelLoader.setUpdateThrottle(500);
		return writtenLessonModelLoader;
	}

	@Override
	public void onLoadFinished(Loader<List<WrittenLesson>> loader, List<WrittenLesson> data) {
		mDataManager.setWrittenLessons(data);
	}

	@Override
	public void onLoaderReset(Loader<List<WrittenLesson>> loader) {

	}
}
