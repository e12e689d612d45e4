/*
 * Holds a tutor's public profile, filled from JSON by Gson, stored through ActiveAndroid columns
 * and passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must write and read the same fields in the same order, and CREATOR connects the
 * constructor to the platform. The remaining methods format the name and review count for display.
 */
package com.pelnenix.tutors.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class TutorProfile extends Base implements Parcelable {
    public static final String RESOURCE_KEY = "tutor-profile";
    public static final String API_ENDPOINT = "/api/v1/tutor/";

    public static final String FIRST_NAME = "first_name",
            LAST_NAME = "last_name",
            SCHOOL = "school",
            MAJOR = "major",
            POSITIVE_REVIEWS = "positive_reviews",
            USER_ID = "user_id",
            PICTURE_URL = "picture_url",
            ABOUT_EXPERIENCE = "about_experience",
            CHAT_AVAILABILITY = "chat_availability";

    public TutorProfile() { }

    public static TypeToken getType() {
        return new TypeToken<TutorProfile[]>() {};
    }

    @Override
    public TypeToken getObjectType() {
        return new TypeToken<TutorProfile>() {};
    }

    @Column(name=FIRST_NAME)
    @SerializedName(FIRST_NAME)
    public String firstName;
    @Column(name=LAST_NAME)
    @SerializedName(LAST_NAME)
    public String lastName;
    @Column(name=SCHOOL)
    public String school;
    @Column(name=MAJOR)
    public String major;
    @Column(name=POSITIVE_REVIEWS)
    @SerializedName(POSITIVE_REVIEWS)
    public int positiveReviews;
    @Column(name=ABOUT_EXPERIENCE)
    @SerializedName(ABOUT_EXPERIENCE)
    public String aboutExperience;
    @Column(name=CHAT_AVAILABILITY)
    @SerializedName(CHAT_AVAILABILITY)
    public int availability;
    /**
     * JSON supplies this from the image_thumb_large key, while the table column is picture_url.
     */
    @Column(name=PICTURE_URL)
    @SerializedName("image_thumb_large")
    public String pictureUrl;
    @Column(name=USER_ID)
    @SerializedName(USER_ID)
    public int userId;

    public String getFullName() {
        // A period always follows the last name: "Ana" and "R" give "Ana R."; a null field prints
        // as "null".
        return String.format("%s %s.", firstName, lastName);
    }

    public boolean isAvailable() {
        // Only the exact value 3 counts as available.
        return availability == 3;
    }

    public String getPositiveReviewsStr() {
        String str = null;

        // Zero or negative counts return null, so callers must handle a missing string.
        if (positiveReviews > 0) {
            if (positiveReviews > 1000) {
                // 1500 gives "1.5K"; exactly 1000 takes the else branch and gives "1000". The
                // default locale picks the decimal separator.
                str = String.format("%.1fK", positiveReviews/1000f);
            } else {
                str = Integer.toString(positiveReviews);
            }
        }

        return str;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        dest.writeString(this.school);
        dest.writeString(this.major);
        dest.writeInt(this.positiveReviews);
        dest.writeString(this.aboutExperience);
        dest.writeInt(this.availability);
        dest.writeString(this.pictureUrl);
        dest.writeInt(this.userId);
        dest.writeInt(this._id);
    }

    private TutorProfile(Parcel in) {
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.school = in.readString();
        this.major = in.readString();
        this.positiveReviews = in.readInt();
        this.aboutExperience = in.readString();
        this.availability = in.readInt();
        this.pictureUrl = in.readString();
        this.userId = in.readInt();
        this._id = in.readInt();
    }

    public static final Creator<TutorProfile> CREATOR = new Creator<TutorProfile>() {
        public TutorProfile createFromParcel(Parcel source) {
            return new TutorProfile(source);
        }

        public TutorProfile[] newArray(int size) {
            return new TutorProfile[size];
        }
    };
}
