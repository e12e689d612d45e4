/*
 * Keeps a thread-safe map from resource name to a formatted modification-time string, and exposes
 * it as a persistent object under a fixed key with a Gson type token so that storage can rebuild
 * it.
 */
package com.pelnenix.tutors.persistence;

import com.pelnenix.sdk.persistence.PersistentObject;
import com.pelnenix.tutors.utils.DateFormatter;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MtimeRecordObject implements PersistentObject {

    public static final String PERSISTENT_KEY = "iedu_mtime_record";

    private final Map<String, String> mTimeMap = Collections.synchronizedMap(new HashMap<String, String>());

    public void setMtimeForResource(Date date, String resourceName){
        DateFormatter dateFormatter = new DateFormatter();

        // The date is stored as formatted text, so getMtimeStringForResource returns that text, or
        // null for a name never set; setting the same name again overwrites its earlier time.
        mTimeMap.put(resourceName, dateFormatter.formatDate(date));
    }

    public String getMtimeStringForResource(String resourceName){

        return mTimeMap.get(resourceName);
    }

    @Override
    public String getKey() {
        return PERSISTENT_KEY;
    }

    @Override
    public TypeToken getTypeToken() {
        return new TypeToken<MtimeRecordObject>(){};
    }
}
