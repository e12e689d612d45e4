package com.pelnenix.tutors.utils;

/**
 * Ids must be stable and distinct per item, because AdapterUtils treats equal ids as the same
 * item.
 */
public interface DataItem {
    /**
     * return the unique id of the item.
     */
    long getDataId();
}
