/*
 * Supplies list rows for the duration strings loaded from the session_legths array resource. Rows
 * are reused through a ViewHolder stored in each view's tag. getView marks the row whose position
 * equals selectedPos with a visible checkmark and a hard-coded text color, and gives every other
 * row the dark_text_color resource with no checkmark. setSelectedPosition only updates the field,
 * so the rows already on screen change only when getView runs for them again.
 */
package com.pelnenix.tutors.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelnenix.sdk.views.PelnenixTextView;
import com.pelnenix.tutors.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter listing the available lesson durations, with a checkmark on the selected one.
 */

public class LessonDurationItemAdapter extends BaseAdapter {
    private List<String> durationTexts = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Index into durationTexts. A value outside 0..getCount()-1 leaves no row checked.
     */
    private int selectedPos;

    public LessonDurationItemAdapter(Context context, int selectedPos) {
        this.context = context;
        this.selectedPos = selectedPos;
        this.layoutInflater = LayoutInflater.from(context);
        // Arrays.asList returns a fixed-size list backed by the resource array, and it replaces
        // the empty list from the field initializer.
        this.durationTexts = Arrays.asList(context.getResources().getStringArray(R.array.session_legths));
    }

    @Override
    public int getCount() {
        return durationTexts.size();
    }

    @Override
    public String getItem(int position) {
        return durationTexts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, for example row 2 has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
        {
            convertView = this.layoutInflater.inflate(R.layout.lesson_duration_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.durationText = (PelnenixTextView) convertView.findViewById(R.id.duration_text);
            viewHolder.durationCheckmark = (ImageView) convertView.findViewById(R.id.duration_checkmark);
            // The holder is attached only when the row is first inflated, so a recycled
            // convertView already carries its holder for the cast below.
            convertView.setTag(viewHolder);
        }

        this.initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPos = position;
    }
    protected class ViewHolder {
        private PelnenixTextView durationText;
        private ImageView durationCheckmark;
    }

    private void initializeViews(String durationText, ViewHolder holder, int position) {
        // For example, with selectedPos 1 only row 1 gets the checkmark, and a value of -1 checks
        // nothing.
        if (position == this.selectedPos) {
            holder.durationCheckmark.setVisibility(View.VISIBLE);
            holder.durationText.setTextColor(0xFFEF6800);
        }
        else {
            // GONE rather than INVISIBLE, so the checkmark takes no space on unselected rows.
            holder.durationCheckmark.setVisibility(View.GONE);
            holder.durationText.setTextColor(context.getResources().getColor(R.color.dark_text_color));
        }
        holder.durationText.setText(durationText);
    }

}
