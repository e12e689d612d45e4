/*
 * Holds a subject record whose name is a stored column, and moves it between Android components
 * through a Parcel. The _id field comes from Base. getType gives the Gson token for an array of
 * subjects. getObjectType gives the token for a single one.
 */
package com.pelnenix.tutors.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.google.gson.reflect.TypeToken;

/**
 * A subject that lessons are given in; searched by name.
 */
public class Subject extends Base implements Parcelable {
    public static final String API_ENDPOINT = "/api/v1/subject/";
    public static final String RESOURCE_KEY = "subject";

    public static final String NAME = "name";

    @Column(name = NAME)
    public String name;

    public Subject() { }

    public static TypeToken getType() {
        return new TypeToken<Subject[]>() {};
    }

    @Override
    public TypeToken getObjectType() {
        return new TypeToken<Subject>() {};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as _id then name, and the private constructor reads them back in the
        // same order, so a new field must be added at the same place in both.
        dest.writeInt(this._id);
        dest.writeString(this.name);
    }

    private Subject(Parcel in) {
        this._id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        public Subject createFromParcel(Parcel source) {
            return new Subject(source);
        }

        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
