/*
 * Common parent of the ActiveAndroid models that mirror API resources. Each row keeps the server
 * id in the unique _id column. Loading a row from a cursor also resolves its @RelatedObject fields
 * by querying their tables. toJson turns @Column fields back into a JSON object, and getDataId
 * gives each row an id that stays distinct across tables.
 */
package com.pelnenix.tutors.models;

import android.database.Cursor;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.annotation.RelatedObject;
import com.pelnenix.tutors.utils.DataItem;
import com.pelnenix.tutors.utils.DateFormatter;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Locale;

public class Base extends Model implements DataItem {

    /**
     * These are empty defaults. Subclasses declare their own static constants with the same names,
     * which hide these.
     */
    public static final String API_ENDPOINT = "";
    public static final String RESOURCE_KEY = "";

    /**
     * REPLACE on the unique _id means that saving a record whose server id already exists
     * overwrites the older row instead of failing.
     */
    @Column(name = "_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @SerializedName("id")
    public int _id;

    /**
     * This method is static, so it is hidden rather than overridden. A caller must name the
     * subclass, as in Connection.getType(), to get that class's array token.
     */
    public static TypeToken getType() {
        return new TypeToken<Base[]>() {};
    }

    public TypeToken getObjectType() {
        return new TypeToken<Base>() {};
    }

    public int getRemoteId() {
        return _id;
    }

    public void postCreate() {
    }

    @Override
    public void loadFromCursor(Cursor cursor) {
        // Columns are loaded first, so the id fields that getRelatedObjects reads already hold
        // their values.
        super.loadFromCursor(cursor);
        getRelatedObjects();
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        Object value = null;

        // iterate over all fields, any that have an @Column annotation add to serialization json
        for (Field field : this.getClass().getDeclaredFields()) {

            try {
                value = field.get(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            if (value != null && field.isAnnotationPresent(Column.class)) {
                // Use the serialized name if present, else fall back to field name
                String key = field.getName();
                if (field.isAnnotationPresent(SerializedName.class)) {
                    key = field.getAnnotation(SerializedName.class).value();
                }

                // Copy based on type:
                if (value.getClass() == String.class) {
                    json.addProperty(key, (String)value);
                } else if (value.getClass() == Integer.class) {
                    // int columns arrive boxed as Integer, and zero is left out as unset. For
                    // example, a Connection with an unread count of 0 has no
                    // conversation_unread_count key.
                    if ((Integer)value != 0) {
                        json.addProperty(key, (Integer)value);
                    }
                } else if (value.getClass() == Date.class) {
                    DateFormatter df = new DateFormatter();
                    String dateString = df.formatDate((Date)value);
                    json.addProperty(key, dateString);
                }

            }
        }
        return json;
    }

    public void getRelatedObjects() {

        // iterate over fields looking for the given annotation
        for (Field field : this.getClass().getDeclaredFields()) {
            Class fieldType = field.getType();
            Object o = null;

            if (field.isAnnotationPresent(RelatedObject.class)) {

                RelatedObject relatedObject = field.getAnnotation(RelatedObject.class);

                String idFieldName = relatedObject.fieldName();

                try {
                    o = field.get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                Object foreignObj = null;

                // find the foreign obj to query by
                int fieldValue = 0;
                try {
                    // getField finds only public fields, inherited ones included. For
                    // Connection.otherUser this reads otherUserId.
                    fieldValue = (Integer) getClass().getField(idFieldName).get(this);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }

                // ensure objid is not zero
                if (fieldValue != 0) {
                    // query by that id
                    String where = String.format(Locale.US, "%s = ?", "_id");
                    // For example, an otherUserId of 42 queries the field's table for _id = 42.
                    // executeSingle gives null when no row matches, and that null is stored. An id
                    // of zero leaves the field as it was.
                    foreignObj = new Select().from(fieldType).where(where, fieldValue).executeSingle();

                    try {
                        field.set(this, foreignObj);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public long getDataId() {
        // The local row id, not the server _id; row ids repeat from table to table, so the table's
        // name goes in the high bits.
        return ((long) getClass().getSimpleName().hashCode() << 32) + getId();
    }
}
