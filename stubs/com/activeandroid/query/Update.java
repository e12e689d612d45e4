// Stand-in for ActiveAndroid's com.activeandroid.query.Update (the ORM is not served): an UPDATE with its SET
// and WHERE clauses, values bound as parameters.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> mType;
    private String mSet;
    private String[] mSetArguments = new String[0];
    private String mWhere;
    private String[] mWhereArguments = new String[0];

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    /**
     * set returns this Update here, while in ActiveAndroid it returns a separate Set object that
     * carries where and execute.
     */
    public Update set(String set, Object... args) {
        mSet = set;
        mSetArguments = From.toArguments(args);
        return this;
    }

    public Update where(String where, Object... args) {
        mWhere = where;
        mWhereArguments = From.toArguments(args);
        return this;
    }

    public void execute() {
        String[] arguments = new String[mSetArguments.length + mWhereArguments.length];
        System.arraycopy(mSetArguments, 0, arguments, 0, mSetArguments.length);
        System.arraycopy(mWhereArguments, 0, arguments, mSetArguments.length, mWhereArguments.length);
        ActiveAndroid.getDatabase().execSQL("UPDATE " + ActiveAndroid.getTableName(mType) + " SET " + mSet
                + (mWhere != null ? " WHERE " + mWhere : ""), arguments);
        ActiveAndroid.notifyChange(mType);
    }
}
