/*
 * Represents an account that may also be a tutor, mapped to a table and JSON like the other models
 * and carried between components as a Parcelable with a nested TutorProfile. getSubjects lazily
 * loads the user's subjects through the UserSubject row whose user_id equals this user's remote
 * id, then caches them in a transient field that only setSubjects replaces. Display helpers supply
 * fallbacks when the name or email is missing, and a second constructor builds a User from a
 * TutorProfile.
 */
package com.pelnenix.tutors.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.annotation.RelatedObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

public class User extends Base implements Parcelable {
    public static final String RESOURCE_KEY = "user";
    public static final String API_ENDPOINT = "/api/v1/user/";
    public static final String AUTH_ENDPOINT = "/api/v1/auth/";
    public static final String FB_AUTH_ENDPOINT = "/api/v1/auth/facebook/";
    public static final String REGISTRATION_ENDPOINT = "/api/v1/registration/";
    public static final String FIRST_NAME = "first_name",
                           LAST_NAME = "last_name",
                           TUTOR_PROFILE_ID = "tutor_profile_id",
                           EMAIL = "email",
                           IS_SUPERUSER = "is_superuser";
    public static final String ANONYMOUS_USER = "Anonymous User";
    public static final int USER_ROLE_STUDENT = 1;
    public static final int SYSTEM_USER_REMOTE_ID = 1;

    /**
     * Gson skips transient fields; null means getSubjects has not loaded yet.
     */
    private transient List<Subject> subjects;

    public String token;

    @Column(name=EMAIL)
    public String email;
    @Column(name=FIRST_NAME)
    @SerializedName(FIRST_NAME)
    public String firstName;
    @Column(name=LAST_NAME)
    @SerializedName(LAST_NAME)
    public String lastName;
    @Column(name=IS_SUPERUSER)
    @SerializedName(IS_SUPERUSER)
    public boolean isSuperuser;
    @Column(name=TUTOR_PROFILE_ID)
    @SerializedName(TUTOR_PROFILE_ID)
    public int tutorProfileId;
    @RelatedObject(fieldName = "tutorProfileId")
    public TutorProfile tutorProfile;

    public List<Subject> getSubjects() {
        // After the first load the cached list is returned even if the table changes, until
        // setSubjects replaces it.
        if (subjects == null) {
            String where = String.format(Locale.US, "%s = ?",
                    UserSubject.USER);
            UserSubject userSubject = new Select().from(UserSubject.class)
                    .where(where, getRemoteId()).executeSingle();
            // With no row, an empty UserSubject has a null subjects string, which yields no ids.
            if (userSubject == null) {
                userSubject = new UserSubject();
            }
            subjects = userSubject.getSubjects();
        }

        return subjects;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }

    public static List<User> getAll() {
        return new Select().from(User.class).execute();
    }

    public boolean isTutor() {
        // Any non-zero profile id marks a tutor.
        return tutorProfileId != 0;
    }

    public String displayableName() {
        String name;

        if (this.firstName != null) {
            if (this.lastName != null && !this.lastName.isEmpty()) {
                name = this.firstName + " " + this.lastName;
                // A one-letter last name gets a period: "Ana" and "R" give "Ana R."; "Ruiz" gives
                // "Ana Ruiz"; an empty last name gives "Ana".
                if (this.lastName.length() == 1) {
                    name += ".";
                }
            } else {
                name = this.firstName;
            }
        } else {
            // A last name alone is ignored when firstName is null.
            name = ANONYMOUS_USER;
        }

        return name;
    }

    public String displayableEmail() {
        return this.email != null ? this.email : "student@example.org";
    }

    public User() { }

    public User(TutorProfile profile) {
        this.firstName = profile.firstName;
        this.lastName = profile.lastName;
        // tutorProfileId takes the profile's own _id, while this user's _id takes the profile's
        // userId.
        this.tutorProfileId = profile._id;
        this.tutorProfile = profile;
        this._id = profile.userId;
    }

    public static TypeToken getType() {
        return new TypeToken<User[]>() {};
    }

    @Override
    public TypeToken getObjectType() {
        return new TypeToken<User>() {};
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.email);
        dest.writeString(this.firstName);
        dest.writeString(this.lastName);
        // The boolean travels as byte 1 or 0; the constructor treats any non-zero byte as true.
        dest.writeByte(this.isSuperuser ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tutorProfileId);
        // The nested profile is read back with TutorProfile's class loader; write and read order
        // must stay aligned.
        dest.writeParcelable(this.tutorProfile, 0);
        dest.writeString(this.token);
        dest.writeInt(this._id);
    }

    private User(Parcel in) {
        this.email = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.isSuperuser = in.readByte() != 0;
        this.tutorProfileId = in.readInt();
        this.tutorProfile = in.readParcelable(TutorProfile.class.getClassLoader());
        this.token = in.readString();
        this._id = in.readInt();
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
