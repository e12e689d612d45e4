/*
 * Loader callbacks that hand each finished list to a ListAdapter and clear the adapter when the
 * loader resets. Subclasses supply onCreateLoader.
 */
package com.pelnenix.tutors.utils;

import android.content.Context;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import java.util.List;

public abstract class ListLoader<T> implements LoaderManager.LoaderCallbacks<List<T>> {

    protected final Context context;
    protected final ListAdapter<T> listAdapter;

    public ListLoader(Context context, ListAdapter<T> listAdapter) {
        // Keeps the application context, so holding it does not tie this object to an activity's
        // lifetime.
        this.context = context.getApplicationContext();
        this.listAdapter = listAdapter;
    }

    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        listAdapter.setData(data);
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
        listAdapter.clear();
    }

}
