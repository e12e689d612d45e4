/*
 * Lists subject search results, showing each subject's name in a single text row. setData swaps in
 * the caller's list and refreshes the view. The search term field lets SearchListLoader check
 * whether finished results still belong to the current query.
 */
package com.pelnenix.tutors.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseAdapter implements SearchListAdapter<Subject> {

    Context mContext;
    List<Subject> mSubjectsList;

    /**
     * The field is volatile so that a term set on one thread is seen by a read on another.
     */
    private volatile String mCurrentSearchTerm;

    public SubjectAdapter(Context context) {
        mContext = context;
        mSubjectsList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mSubjectsList.size();
    }

    @Override
    public Subject getItem(int position) {
        return mSubjectsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * setData keeps the caller's list itself rather than a copy, so clear() later empties that
     * same list.
     */
    @Override
    public void setData(List<Subject> data) {
        mSubjectsList = data;

        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        mSubjectsList.clear();

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a new row is inflated and given a ViewHolder; recycled rows reuse the holder stored
        // in their tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_subject_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tvSubjectName = (TextView) convertView.findViewById(R.id.subject_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Subject subject = getItem(position);
        viewHolder.tvSubjectName.setText(subject.name);

        return convertView;
    }

    @Override
    public String getCurrentSearchTerm() {
        return mCurrentSearchTerm;
    }

    /**
     * This must be set to the query being run, or SearchListLoader discards that query's results.
     */
    public void setCurrentSearchTerm(String searchTerm) {
        mCurrentSearchTerm = searchTerm;
    }

    private static class ViewHolder {
        public TextView tvSubjectName;
    }
}
