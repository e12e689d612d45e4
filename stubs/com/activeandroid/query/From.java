// Stand-in for ActiveAndroid's com.activeandroid.query.From (the ORM is not served): the table part of a
// SELECT or DELETE, with its WHERE clause (values bound as parameters) and ORDER BY.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private String mWhere;
    private String[] mArguments = new String[0];
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    public From where(String clause) {
        return where(clause, new Object[0]);
    }

    public From where(String clause, Object... args) {
        mWhere = clause;
        mArguments = toArguments(args);
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            ActiveAndroid.getDatabase().execSQL("DELETE FROM " + ActiveAndroid.getTableName(mType) + whereSql(), mArguments);
            ActiveAndroid.notifyChange(mType);
            return null;
        }
        return (List<T>) query("");
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        // mDelete is not checked here, so a From started by Delete only selects one row, while
        // ActiveAndroid's executeSingle deletes the matching row instead and returns null.
        List<Model> rows = query(" LIMIT 1");
        return rows.isEmpty() ? null : (T) rows.get(0);
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + ActiveAndroid.getTableName(mType) + whereSql(), mArguments);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private List<Model> query(String limit) {
        String sql = "SELECT * FROM " + ActiveAndroid.getTableName(mType) + whereSql()
                + (mOrderBy != null ? " ORDER BY " + mOrderBy : "") + limit;
        List<Model> rows = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, mArguments);
        try {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                // Each row gets a new object here, while ActiveAndroid first looks the row's id up
                // in its entity cache and reuses the object it finds.
                Model model = constructor.newInstance();
                model.loadFromCursor(cursor);
                rows.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    private String whereSql() {
        return mWhere != null ? " WHERE " + mWhere : "";
    }

    static String[] toArguments(Object[] args) {
        String[] arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            arguments[i] = String.valueOf(ActiveAndroid.toSqlValue(args[i]));
        }
        return arguments;
    }
}
