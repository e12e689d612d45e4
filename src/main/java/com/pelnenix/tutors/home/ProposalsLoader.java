/*
 * Loads upcoming proposals addressed to the current user and hands them to HomeDataManager. The
 * LoaderManager calls onCreateLoader to build a database loader over the Proposal table, then
 * calls onLoadFinished with each result. mContext, mDataManager and mUserInfo are the HomeLoader
 * fields set by the constructor.
 */
package com.pelnenix.tutors.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.persistence.UserInfo;

import java.util.List;
import java.util.Locale;

class ProposalsLoader extends HomeLoader implements LoaderManager.LoaderCallbacks<List<Proposal>> {
	public ProposalsLoader(Context context, HomeDataManager dataManager, UserInfo userInfo) {
		super(context, dataManager, userInfo);
	}

	@Override
	public Loader<List<Proposal>> onCreateLoader(int i, Bundle bundle) {
		// scheduled_time holds milliseconds, so dividing by 1000 gives the seconds that SQLite's
		// 'unixepoch' expects. The ? marks bind in order: the recipient id, then the two accepted
		// statuses. mUserInfo.me() must be non-null here.
		String clause = String.format(Locale.US, "%s = ? AND datetime(%s / 1000, 'unixepoch') > datetime('now') AND (%s = ? OR %s = ?)",
				"recipient_id",
				"scheduled_time",
				"status", "status");
		String orderCommand = String.format(Locale.US,"%s ASC","scheduled_time");
		From from = new Select().from(Proposal.class)
				.where(clause, 
						mUserInfo.me().getRemoteId(),
						Proposal.PROPOSAL_STATUS_NEW,
						Proposal.PROPOSAL_STATUS_NEW_RESCHEDULE)
				.orderBy(orderCommand);
		ModelLoader<Proposal> loader = new ModelLoader<>(mContext, Proposal.class, from, true);
		// Limits the loader to at most one reload per 500 ms while the table changes.
		loader.setUpdateThrottle(500);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<Proposal>> listLoader, List<Proposal> proposals) {
		Logger.d("Data size [%d]", proposals.size());
		mDataManager.setProposals(proposals);
	}

	@Override
	public void onLoaderReset(Loader<List<Proposal>> listLoader) {

	}
}
