// Stand-in for ActiveAndroid's com.activeandroid.ActiveAndroid (the ORM is not served): opens the app's SQLite
// database, makes each model's table on first use (table = class simple name, id column "Id", one column per
// @Column field), runs transactions and tells content observers when a table changes.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ActiveAndroid {
    private static final String DATABASE_NAME = "Application.db";
    private static final String AUTHORITY = "com.activeandroid";

    private static volatile Context sContext;
    private static volatile SQLiteDatabase sDatabase;
    private static final Set<Class<?>> sTables = ConcurrentHashMap.newKeySet();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (sDatabase != null) {
            sDatabase.close();
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDatabase = sContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        sTables.clear();
    }

    public static SQLiteDatabase getDatabase() {
        SQLiteDatabase database = sDatabase;
        if (database == null) {
            throw new IllegalStateException("ActiveAndroid.initialize was not called");
        }
        return database;
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    /**
     * The table of a model class, made when first asked for. No lock is held around the SQL: the
     * database's own lock orders it with other threads' transactions.
     */
    public static String getTableName(Class<?> type) {
        String table = type.getSimpleName();
        if (!sTables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumnFields(type)) {
                Column column = field.getAnnotation(Column.class);
                sql.append(", ").append(getColumnName(field)).append(' ').append(sqlType(field.getType()));
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
                }
            }
            getDatabase().execSQL(sql.append(')').toString());
            sTables.add(type);
        }
        return table;
    }

    /** The @Column fields of a model class and its superclasses. */
    public static List<Field> getColumnFields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static String getColumnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }

    /** The content URI that observers of a model's table register for. */
    public static Uri getContentUri(Class<?> type) {
        return Uri.parse("content://" + AUTHORITY + "/" + type.getSimpleName());
    }

    public static void notifyChange(Class<?> type) {
        sContext.getContentResolver().notifyChange(getContentUri(type), null);
    }

    /** A value as it is stored and bound: numbers, dates as epoch ms, booleans as 0/1, models by Id. */
    public static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }
}
