// Stand-in for ActiveAndroid-Loaders' com.activeandroid.loaders.ModelLoader (not served): loads the rows of a
// query in the background and loads them again whenever the model's table changes (and, when asked, the
// tables of the models its fields refer to).
package com.activeandroid.loaders;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.From;

import java.lang.reflect.Field;
import java.util.List;

public class ModelLoader<T extends Model> extends AsyncTaskLoader<List<T>> {
    private final Class<T> mType;
    private final From mFrom;
    private final boolean mUpdateOnRelationshipChanges;
    private List<T> mModels;
    private ContentObserver mObserver;

    public ModelLoader(Context context, Class<T> type, From from, boolean updateOnRelationshipChanges) {
        super(context);
        mType = type;
        mFrom = from;
        mUpdateOnRelationshipChanges = updateOnRelationshipChanges;
    }

    @Override
    public List<T> loadInBackground() {
        return mFrom.execute();
    }

    @Override
    public void deliverResult(List<T> models) {
        if (isReset()) {
            return;
        }
        mModels = models;
        if (isStarted()) {
            super.deliverResult(models);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mObserver == null) {
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    onContentChanged();
                }
            };
            register(mType);
            if (mUpdateOnRelationshipChanges) {
                for (Class<?> c = mType; c != Model.class; c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        if (Model.class.isAssignableFrom(field.getType())) {
                            register(field.getType());
                        }
                    }
                }
            }
        }
        if (mModels != null) {
            deliverResult(mModels);
        }
        if (takeContentChanged() || mModels == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mModels = null;
        if (mObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    private void register(Class<?> type) {
        getContext().getContentResolver().registerContentObserver(ActiveAndroid.getContentUri(type), false, mObserver);
    }
}
