/*
 * Shows sent proposals in a RecyclerView as one header row followed by one row per proposal.
 * getItemViewType marks position 0 as Header and every later position as Item, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder shifts positions down by one
 * to index the list. update swaps in a new list reference, and the caller must notify the adapter
 * afterwards.
 */
package com.pelnenix.tutors.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.scheduling.ProposalDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for requests list
 */

class SentRequestsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types are these constants' ordinals, so reordering them changes the ints exchanged with
     * RecyclerView. fromViewTypeInt throws ArrayIndexOutOfBoundsException for any value other than
     * 0 or 1.
     */
    private enum HolderTypes {
        Header, Item;

        public static HolderTypes fromViewTypeInt(int value) {
            return values()[value];
        }
    }

    private List<Proposal> requestsList = new ArrayList<>();
    private final UserInfo userInfo;

    public SentRequestsAdapter(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result = null;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        HolderTypes holderTypes = HolderTypes.fromViewTypeInt(viewType);

        switch (holderTypes) {
            case Header:
                result = new SentRequestHeaderHolder(layoutInflater.inflate(R.layout.sent_requests_header, parent, false));
                break;
            case Item:
                result = new SentRequestHolder(layoutInflater.inflate(R.layout.sent_request_item, parent, false), userInfo);
                break;
            default:
                //Nothing to do
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header and binds nothing. For example, with three proposals, position
        // 2 shows requestsList.get(1). The cast holds because getItemViewType gives Item for every
        // non-zero position.
        if (position != 0) {
            SentRequestHolder card = (SentRequestHolder) holder;
            final Proposal proposal = requestsList.get(position - 1);
            card.bind(proposal, position - 1);
            // Set on every bind so that a recycled row opens its current proposal, not the one it
            // showed before.
            card.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProposalDetail((Activity) v.getContext(), proposal);
                }
            });

        }
    }
    
    /**
     * The clicked view's context must be an Activity for the cast in onClick. The detail screen
     * receives the proposal's remote id under "remote_id".
     */
    private void openProposalDetail(Activity activity, Proposal p) {
        Intent intent = new Intent(activity, ProposalDetailActivity.class);
        intent.putExtra("remote_id", p.getRemoteId());

        activity.startActivity(intent);
    }

    @Override
    public int getItemViewType(int position) {
        int result;

        if (position == 0) {
            result = HolderTypes.Header.ordinal();
        } else {
            result = HolderTypes.Item.ordinal();
        }

        return result;
    }

    @Override
    public int getItemCount() {
        int requestsCount = requestsList.size();

        // An empty list gives 0 rows, so the header never shows alone; otherwise there is one
        // extra row for the header.
        if (requestsCount == 0) {
            return 0;
        } else {
            return requestsCount + 1;
        }
    }

    public void update(List<Proposal> proposals) {
        this.requestsList = proposals;
    }
}
