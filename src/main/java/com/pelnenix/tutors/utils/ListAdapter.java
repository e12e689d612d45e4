package com.pelnenix.tutors.utils;

import java.util.List;

/**
 * ListLoader calls setData when each load finishes and clear when the loader resets.
 */
public interface ListAdapter<T> {

    /*
     * clears the adapter data
     */
    void clear();

    /*
     *  sets the given data to the adapter
     */
    void setData(List<T> data);
}
