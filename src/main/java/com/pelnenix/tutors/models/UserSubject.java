/*
 * Links one user to a list of subject ids stored as a comma-separated subjects column, with the
 * JSON int array held apart in subjectsIds. getRemoteId answers with the owning user id, and
 * getSubjects turns the stored string into bound parameters for a Subject query sorted by name.
 */
package com.pelnenix.tutors.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

public class UserSubject extends Base {
    public static final String API_ENDPOINT = "/api/v1/user-subject/";
    public static final String RESOURCE_KEY = "user-subject";

    public static final String USER = "user_id",
                               SUBJECT_IDS = "subject_ids";

    @SerializedName(SUBJECT_IDS)
    public int[] subjectsIds;
    @Column(name=SUBJECT_IDS)
    public String subjects;

    @Column(name=USER)
    @SerializedName(USER)
    public int user;

    @Override
    public int getRemoteId() {
        return user;
    }

    public List<Subject> getSubjects() {
        // A null or blank string gives no ids.
        String[] ids = splitIds(subjects);
        String where = String.format(Locale.US, "%s IN (%s)",
                "_id", placeholders(ids.length));
        return new Select().from(Subject.class)
                .where(where, (Object[]) ids).orderBy("name").execute();
    }

    private static String[] splitIds(String ids) {
        // Trimmed-empty input returns an empty array instead of one empty id.
        if (ids == null || ids.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    public static TypeToken getType() {
        return new TypeToken<UserSubject[]>() {};
    }

    @Override
    public TypeToken getObjectType() {
        return new TypeToken<UserSubject>() {};
    }
}
