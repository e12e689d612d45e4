// Stand-in for ActiveAndroid's com.activeandroid.Model (the ORM is not served): a row of the table named after
// the class. save() inserts a new row or updates its own, loadFromCursor() fills the @Column fields from a row;
// unlike the original, loadFromCursor can be overridden.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.Date;

public abstract class Model {
    /** Local row id (column "Id"); transient so Gson leaves it alone. */
    private transient Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    public void save() {
        String table = ActiveAndroid.getTableName(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.getColumnFields(getClass())) {
                putValue(values, ActiveAndroid.getColumnName(field), ActiveAndroid.toSqlValue(field.get(this)));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id = ?", new String[]{mId.toString()});
        }
        ActiveAndroid.notifyChange(getClass());
    }

    public void loadFromCursor(Cursor cursor) {
        // The id column is always read as "Id" here, while ActiveAndroid takes its name from the
        // model's @Table annotation, with Id as the default.
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : ActiveAndroid.getColumnFields(getClass())) {
                int index = cursor.getColumnIndex(ActiveAndroid.getColumnName(field));
                if (index >= 0) {
                    readValue(field, cursor, index);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void putValue(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, value.toString());
        }
    }

    private void readValue(Field field, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(this, null);
            }
        } else if (type == int.class || type == Integer.class) {
            field.set(this, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(this, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(this, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(this, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(this, cursor.getDouble(index));
        } else if (type == Date.class) {
            field.set(this, new Date(cursor.getLong(index)));
        } else {
            // Every other field type, Model references and enums included, gets the column's
            // string here, while ActiveAndroid loads a referenced model by its stored id and turns
            // an enum name back with Enum.valueOf.
            field.set(this, cursor.getString(index));
        }
    }
}
