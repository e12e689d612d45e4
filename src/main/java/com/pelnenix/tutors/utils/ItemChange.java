/*
 * Holds one list change, its type and up to two positions. The two-argument constructor sets
 * position2 to 0, as AdapterUtils uses for inserts and removals.
 */
package com.pelnenix.tutors.utils;

public class ItemChange {
    public AdapterUtils.ItemChangeType changeType;
    public int position1;
    public int position2;

    public ItemChange(AdapterUtils.ItemChangeType changeType, int position1) {
        this(changeType, position1, 0);
    }

    public ItemChange(AdapterUtils.ItemChangeType changeType, int position1, int position2) {
        this.changeType = changeType;
        this.position1 = position1;
        this.position2 = position2;
    }
}
