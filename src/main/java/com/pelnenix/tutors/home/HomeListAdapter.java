/*
 * RecyclerView adapter for the home list that reads the count, the view type of each position and
 * each row's data from a HomeDataManager. View types travel as HolderTypes ordinals, and
 * onCreateViewHolder maps them back to holder classes and layouts. Each bound row gets a click
 * listener that opens a detail screen for lessons, proposals and written lessons. Confirm and
 * decline actions from proposal holders go straight to the data manager.
 */
package com.pelnenix.tutors.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Base;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.models.WrittenLesson;
import com.pelnenix.tutors.scheduling.LiveLessonDetailActivity;
import com.pelnenix.tutors.scheduling.ProposalDetailActivity;
import com.pelnenix.tutors.scheduling.WrittenLessonDetailActivity;

class HomeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ProposalCallback {

    /**
     * Constant order matters: getItemViewType sends the ordinal, and fromViewTypeInt reads it back
     * by index.
     */
    public enum HolderTypes {
        Welcome,
        Title,
        Proposal,
        Reschedule,
        Lessons,
        WrittenLesson,
        Footer;

        public static HolderTypes fromViewTypeInt(int viewTypeInt) {
            // An int outside 0 to 6 throws ArrayIndexOutOfBoundsException.
            return values()[viewTypeInt];
        }

    }

    private final HomeDataManager dataManager;

    public HomeListAdapter(HomeDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewTypeInt) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder = null;
        HolderTypes viewType = HolderTypes.fromViewTypeInt(viewTypeInt);
        switch (viewType) {
            case Welcome:
                holder = new WelcomeHolder(inflater.inflate(R.layout.home_welcome, parent, false));
                break;
            case Title:
                holder = new TitleHolder(inflater.inflate(R.layout.home_title, parent, false));
                break;
            case Proposal:
                holder = new ProposalHolder(inflater.inflate(R.layout.home_proposal, parent, false), this);
                break;
            // Reschedule rows reuse ProposalHolder with a different layout, so they support the
            // same confirm and decline callbacks.
            case Reschedule:
                holder = new ProposalHolder(inflater.inflate(R.layout.home_reschedule, parent, false), this);
                break;
            case Lessons:
                holder = new LessonHolder(inflater.inflate(R.layout.home_lesson, parent, false), dataManager.getUserInfo());
                break;
            case WrittenLesson:
                // Written lessons share the lesson layout but are bound by their own holder.
                holder = new WrittenLessonHolder(inflater.inflate(R.layout.home_lesson, parent, false), dataManager.getUserInfo());
                break;
            case Footer:
                holder = new FooterHolder(inflater.inflate(R.layout.home_footer, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeTabHolder tabHolder = (HomeTabHolder) holder;
        // The data is captured at bind time, so a click opens the object bound then, even if the
        // manager's rows have since changed without a rebind.
        final Object data = dataManager.getData(position);
        tabHolder.bind(data, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the row view was inflated with an Activity as its context.
                openLessonDetail((Activity) v.getContext(), data);
            }
        });
    }

    private void openLessonDetail(Activity activity, Object data) {
        try {

            // Non-model payloads such as the title or welcome objects throw ClassCastException
            // here, which is caught below; the footer's null payload is skipped by the null check.
            Base baseObj = (Base) data;
            if (baseObj != null) {
                Class clazz = baseObj.getClass();
                Class intentDestination;
                // Exact class equality is used, so a subclass of these models matches none of the
                // branches and opens nothing.
                if (clazz.equals(Lesson.class)) {
                    intentDestination = LiveLessonDetailActivity.class;
                } else if (clazz.equals(Proposal.class)) {
                    intentDestination = ProposalDetailActivity.class;
                } else if (clazz.equals(WrittenLesson.class)) {
                    intentDestination = WrittenLessonDetailActivity.class;
                } else {
                    return;
                }
                Intent intent = new Intent(activity, intentDestination);
                // Only the remote id is passed; the detail screen works from that id alone.
                intent.putExtra("remote_id", baseObj.getRemoteId());
                activity.startActivity(intent);
            }
        } catch (ClassCastException e) {
            // not a detail-capable item (e.g. title or welcome), nothing to open
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal of the manager's row type, which onCreateViewHolder turns back into a
        // holder.
        return dataManager.getViewType(position).ordinal();
    }

    @Override
    public int getItemCount() {
        return dataManager.getCount();
    }

    @Override
    public void confirm(Proposal toConfirm, int position) {
        dataManager.confirmProposal(toConfirm, position);
    }

    @Override
    public void decline(Proposal toDecline, int position) {
        dataManager.declineProposal(toDecline, position);
    }
}
