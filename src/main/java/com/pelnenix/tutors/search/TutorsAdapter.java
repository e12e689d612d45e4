/*
 * Binds an array of TutorProfile to tutors_list_item rows using a view holder. The first bind
 * inflates the row and caches its child views in a TutorViewHolder stored as the view's tag, and
 * later binds of a recycled row reuse that holder. Each bind rewrites the avatar, name, school,
 * review count, major and online indicator.
 */
package com.pelnenix.tutors.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.TutorProfile;
import com.pelnenix.tutors.views.TutorAvatarView;

public class TutorsAdapter extends ArrayAdapter<TutorProfile> {

    /**
     * This must be an Activity, because getView casts it to get a layout inflater. Any other
     * Context throws ClassCastException on the first row.
     */
    private Context context;

    public TutorsAdapter(Context context, TutorProfile[] tutors) {
        // getItem(position) later reads from this array.
        super(context, R.layout.tutors_list_item, tutors);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TutorViewHolder viewHolder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.tutors_list_item, parent, false);
            viewHolder = new TutorViewHolder();

            viewHolder.avatarView = (TutorAvatarView) convertView.findViewById(R.id.avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tutor_name);
            viewHolder.positiveReviews = (TextView) convertView.findViewById(R.id.tutor_likes);
            viewHolder.school = (TextView) convertView.findViewById(R.id.tutor_school);
            viewHolder.major = (TextView) convertView.findViewById(R.id.tutor_major);
            viewHolder.thumbsUpIcon = (ImageView) convertView.findViewById(R.id.thumbs_up_icon);

            // The tint is applied once, at inflation. A recycled row keeps its filter, so it is
            // not redone on each bind. MULTIPLY blends the color with the icon's own pixels.
            int color = Color.parseColor("#FFAEC816");
            viewHolder.thumbsUpIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TutorViewHolder) convertView.getTag();
        }

        TutorProfile tutor = getItem(position);

        viewHolder.avatarView.setPlaceHolder(tutor.firstName, tutor.userId);
        viewHolder.avatarView.setImageUrl(tutor.pictureUrl);

        viewHolder.name.setText(tutor.getFullName());
        viewHolder.school.setText(tutor.school);
        String posReviews = tutor.getPositiveReviewsStr();
        // A null string hides the count and the thumbs-up icon together. A non-null one shows
        // both.
        if (posReviews != null) {
            viewHolder.positiveReviews.setVisibility(View.VISIBLE);
            viewHolder.thumbsUpIcon.setVisibility(View.VISIBLE);
            viewHolder.positiveReviews.setText(posReviews);
        } else {
            viewHolder.positiveReviews.setVisibility(View.GONE);
            viewHolder.thumbsUpIcon.setVisibility(View.GONE);
        }
        if (tutor.major != null) {
            viewHolder.major.setText("Major: " + tutor.major);
        } else {
            // recycled rows would otherwise keep the previous tutor's major
            viewHolder.major.setText("");
        }
        // Driven by tutor.isAvailable() on every bind, so a recycled row never keeps the previous
        // tutor's state.
        viewHolder.avatarView.setOnlineIndicator(tutor.isAvailable());

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private static class TutorViewHolder {
        TutorAvatarView avatarView;
        TextView name;
        TextView positiveReviews;

        TextView school;
        TextView major;
        ImageView thumbsUpIcon;
    }

}
