/*
 * Serves as the base for list loaders keyed by a search term. Each new loader records its term,
 * and finished results reach the adapter only if that term still equals the adapter's current one.
 */
package com.pelnenix.tutors.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.pelnenix.tutors.utils.ListLoader;

import java.util.List;

public abstract class SearchListLoader<T> extends ListLoader<T> {

    public static final String ARG_SEARCH_TERM = "searchTerm";

    protected String searchTerm;

    public SearchListLoader(Context context, SearchListAdapter<T> listAdapter) {
        super(context, listAdapter);
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        // args must hold ARG_SEARCH_TERM, and each later load replaces the stored term.
        searchTerm = args.getString(ARG_SEARCH_TERM);
        return newLoader(searchTerm);
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        if (searchTerm.equals(((SearchListAdapter) listAdapter).getCurrentSearchTerm())) {
            super.onLoadFinished(loader, data);
        }
    }

    protected abstract Loader<List<T>> newLoader(String searchTerm);
}
