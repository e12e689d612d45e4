/*
 * Local and JSON model of a file attachment. fileName maps to file_name in both the table and the
 * JSON, url is a table column, and fileUri and fileSize exist only in memory.
 */
package com.pelnenix.tutors.models;

import android.net.Uri;

import com.activeandroid.annotation.Column;
import com.pelnenix.tutors.utils.DateFormatter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class Attachment extends Base {

    public static final String API_ENDPOINT = "/api/v1/attachment/";
    public static final String RESOURCE_KEY = "attachment";

    public static final String FILE_NAME = "file_name";
    public static final String URL = "url";

    @Column(name = FILE_NAME)
    @SerializedName(FILE_NAME)
    public String fileName;

    @Column(name = URL)
    public String url;

    public transient Uri fileUri;
    public transient long fileSize;

    /**
     * Builds a name of the form IMG_ plus DateFormatter.fileTimestamp() plus .jpg.
     */
    public static String getDefaultFilename() {
        DateFormatter dateFormatter = new DateFormatter();
        return "IMG_" + dateFormatter.fileTimestamp() + ".jpg";
    }

    public static TypeToken getType() {
        return new TypeToken<Attachment[]>() {};
    }

    public TypeToken getObjectType() {
        return new TypeToken<Attachment>() {};
    }

}
