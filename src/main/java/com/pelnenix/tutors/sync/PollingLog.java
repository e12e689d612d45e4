package com.pelnenix.tutors.sync;

import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.tutors.persistence.MtimeRecordObject;
import com.pelnenix.tutors.utils.DateFormatter;

import java.util.Date;

import javax.inject.Inject;

/**
 * This class is a log keeper, it manages the polling log objects
 * and keeps them in persistent storage.
 */
@AppSingleton
public class PollingLog {
    private final PersistentStorage persistentStorage;
    /**
     * Holds the per-resource timestamps, and resetRecorder() replaces it wholesale.
     */
    MtimeRecordObject timeRecorder;

    /**
     * Initializes the polling log and reads data from the persistent storage
     */
    @Inject
    public PollingLog(PersistentStorage persistentStorage) {
        this.persistentStorage = persistentStorage;
        // Loading also writes the record straight back, so storage holds one even on first run.
        initRecorder();
    }

    /**
     * Sets the specific item into the records
     */
    public void setTimestampForResource(Date date, String resource) {
        timeRecorder.setMtimeForResource(date, resource);
        // Every change is persisted immediately, with no batching.
        save();
    }

    /**
     * Gets the current time and puts it in the resource
     */
    public void setCurrentTimestampForResource(String resource) {
        timeRecorder.setMtimeForResource(new Date(), resource);
        save();
    }

    /**
     * Gets the date from the resource
     */
    public String getMtimeStringForResource(String resource) {
        String res = timeRecorder.getMtimeStringForResource(resource);

        // A resource with no recorded time reads as the epoch formatted in UTC, so callers never
        // get null.
        if (res == null) {
            //early connect will be default from 1970
            res = new DateFormatter().formatDate(new Date(0));
        }

        return res;
    }

    /**
     * Deletes the current record data and saves the empty object to the persistent storage
     */
    public void resetRecorder() {
        timeRecorder = new MtimeRecordObject();
        save();
    }

    /**
     * Try to load the record if not just create it
     */
    private void initRecorder() {
        // A fresh object is used when nothing was stored.
        timeRecorder = persistentStorage.load(new MtimeRecordObject());

        if (timeRecorder == null)
            timeRecorder = new MtimeRecordObject();

        save();
    }

    /**
     * Updates the recorder object
     */
    private void save() {
        persistentStorage.save(timeRecorder);
    }
}
