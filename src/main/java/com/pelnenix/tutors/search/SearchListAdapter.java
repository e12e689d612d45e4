/*
 * Exposes the term the list currently shows, so that loaders can drop results from older searches.
 */
package com.pelnenix.tutors.search;

import com.pelnenix.tutors.utils.ListAdapter;

public interface SearchListAdapter<T> extends ListAdapter<T> {
    String getCurrentSearchTerm();
}
