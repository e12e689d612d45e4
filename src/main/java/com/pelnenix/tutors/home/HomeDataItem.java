/*
 * One home-list row: its view type paired with its payload, plus a stable id that HomeDataManager
 * uses when diffing row lists.
 */
package com.pelnenix.tutors.home;

import android.util.Pair;

import com.pelnenix.tutors.utils.DataItem;

public class HomeDataItem implements DataItem {
    public long dataId;
    public Pair<HomeListAdapter.HolderTypes, Object> data;

    public HomeDataItem(Pair<HomeListAdapter.HolderTypes, Object> data, long dataId) {
        this.data = data;
        this.dataId = dataId;
    }

    @Override
    public long getDataId() {
        return dataId;
    }
}
