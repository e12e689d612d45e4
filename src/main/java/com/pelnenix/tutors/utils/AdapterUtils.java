package com.pelnenix.tutors.utils;

import com.pelnenix.sdk.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterUtils {

    public enum ItemChangeType {
        INSERTED, REMOVED, MOVED, CHANGED
    }

    /**
     * Items are matched only by getDataId. REMOVED entries come first, indexed into oldData, then
     * INSERTED entries indexed into newData, each in ascending order. Ids in both lists give
     * nothing, and MOVED and CHANGED are never produced. Example: old ids [1,2,3] and new ids
     * [2,4] give REMOVED 0, REMOVED 2, INSERTED 1.
     */
    public static List<ItemChange> getDataChanges(List<? extends DataItem> oldData, List<? extends DataItem> newData) {
        List<ItemChange> result = new ArrayList<>();

        int insertedCounter = 0;
        int deletedCounter = 0;

        // With duplicate ids the last index wins, and only whether the key is present is
        // consulted.
        HashMap<Long, Integer> oldData_indexMap = new HashMap<>();
        int i = 0;
        for (DataItem item : oldData) {
            oldData_indexMap.put(item.getDataId(), i++);
        }

        HashMap<Long, Integer> newData_indexMap = new HashMap<>();
        i = 0;
        for (DataItem item : newData) {
            newData_indexMap.put(item.getDataId(), i++);
        }

        // iterate old data
        i = 0;
        for (DataItem item : oldData) {
            // if new data doesn't have the id of current item - it means it was removed
            if (!newData_indexMap.containsKey(item.getDataId())) {
                deletedCounter++;
                result.add(new ItemChange(ItemChangeType.REMOVED, i));
            }
            i++;
        }

        // iterate new data
        i = 0;
        for (DataItem item : newData) {
            Long newItem_id = item.getDataId();

            // if old data doesn't have the id of current item - it means it was inserted
            if (!oldData_indexMap.containsKey(newItem_id)) {
                insertedCounter++;
                result.add(new ItemChange(ItemChangeType.INSERTED, i));
            }
            i++;
        }

        Logger.d("Changes - [%d], Inserted - [%d], Removed - [%d]", result.size(), insertedCounter, deletedCounter);
        return result;
    }
}
