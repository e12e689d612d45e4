/*
 * Shows the popular subjects, each with its name and an icon taken from the popular_subject_icons
 * array by list position. Tapping a row records an analytics event and opens TutorsListActivity
 * with that subject under the "subject" extra. setData replaces all items with a single refresh.
 */
package com.pelnenix.tutors.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.TutorSearchAnalytics;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.utils.ListAdapter;

import java.util.List;

public class TopSubjectsAdapter extends ArrayAdapter<Subject> implements ListAdapter<Subject> {

    private TutorSearchAnalytics searchAnalytics;

    public TopSubjectsAdapter(Context context, TutorSearchAnalytics searchAnalytics) {
        super(context, R.layout.search_top_subject);
        this.searchAnalytics = searchAnalytics;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_top_subject, null);
            vh = new ViewHolder();
            vh.tvSubjectName = (TextView) convertView.findViewById(R.id.subject_name);
            vh.ivSubjectIcon = (ImageView) convertView.findViewById(R.id.subject_icon);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final Subject subject = getItem(position);
        vh.tvSubjectName.setText(subject.name);
        // Icons are matched by position, not by subject id, so the icon array must be in the same
        // order as the items.
        int iconResource = subjectIconResource(position, getContext());
        if (iconResource != 0)
            vh.ivSubjectIcon.setImageResource(iconResource);

        // The listener is set on every bind, so a recycled row opens its current subject rather
        // than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Activity cast relies on the row view's context being an Activity.
                openTutorListActivity((Activity) v.getContext(), subject);
            }
        });

        return convertView;
    }

    @Override
    public void setData(List<Subject> data) {
        // Turning auto-notify off stops clear and addAll from each refreshing the list, and
        // ArrayAdapter's notifyDataSetChanged turns it back on after the single refresh.
        setNotifyOnChange(false);
        clear();
        addAll(data);

        notifyDataSetChanged();
    }

    private void openTutorListActivity(Activity activity, Subject data) {
        searchAnalytics.trackTopSubjectSelected();
        Intent i = new Intent(activity, TutorsListActivity.class);
        i.putExtra("subject", data);
        activity.startActivity(i);
    }

    private int subjectIconResource(int position, Context context) {
        return context.getResources()
                .obtainTypedArray(R.array.popular_subject_icons)
                .getResourceId(position, -1);
    }

    private static class ViewHolder {
        public TextView tvSubjectName;
        public ImageView ivSubjectIcon;
    }

}
