/*
 * Loads the popular subjects from the local database for a ListAdapter, using the ids listed in
 * the popular_subject_ids resource.
 */
package com.pelnenix.tutors.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.utils.ListAdapter;
import com.pelnenix.tutors.utils.ListLoader;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TopSubjectsLoader extends ListLoader<Subject> {
    private static final String TOP_SUBJECTS_WHERE = "%s IN (%s)";

    public TopSubjectsLoader(Context context, ListAdapter<Subject> listAdapter) {
        super(context, listAdapter);
    }

    @Override
    public Loader<List<Subject>> onCreateLoader(int id, Bundle args) {
        return new ModelLoader<>(context, Subject.class, getTopSubjectsQuery(context), true);
    }

    /**
     * Builds an IN clause from the id array: for example, [3, 7, 12] becomes "3, 7, 12" once the
     * brackets are stripped, which gives "_id IN (3, 7, 12)". Rows come back sorted by name, not
     * in resource order.
     */
    @NonNull
    public static From getTopSubjectsQuery(Context context) {
        int[] subjectIds = context.getResources().getIntArray(R.array.popular_subject_ids);
        String list = Arrays.toString(subjectIds).replaceAll("\\[|\\]", "");

        String selection = String.format(Locale.US, TOP_SUBJECTS_WHERE, "_id", list);
        return new Select().from(Subject.class).where(selection).orderBy("name");
    }
}
