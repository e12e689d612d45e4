/*
 * Counts upcoming proposals the current user has sent that are still new or rescheduled, and
 * reports only that count to HomeDataManager. onCreateLoader builds the query. Each delivered
 * result reaches onLoadFinished, which passes its size to setRequestCount and keeps no list.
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

class RequestsLoader extends HomeLoader implements LoaderManager.LoaderCallbacks<List<Proposal>> {
	public RequestsLoader(Context context, HomeDataManager dataManager, UserInfo userInfo) {
		super(context, dataManager, userInfo);
	}

	@Override
	public Loader<List<Proposal>> onCreateLoader(int id, Bundle args) {
		// This is the same filter as the received-proposals query but on sender_id. scheduled_time
		// is in milliseconds and is divided by 1000 for SQLite's 'unixepoch'.
		String clause = String.format(Locale.US,
				"%s = ? AND datetime(%s / 1000, 'unixepoch') > datetime('now') AND (%s = ? OR %s = ?)",
				"sender_id",
				"scheduled_time",
				"status", "status");
		String orderCommand = String.format(Locale.US, "%s DESC", "scheduled_time");
		From from = new Select().from(Proposal.class)
				.where(clause,
						mUserInfo.me().getRemoteId(),
						Proposal.PROPOSAL_STATUS_NEW_RESCHEDULE,
						Proposal.PROPOSAL_STATUS_NEW)
				.orderBy(orderCommand);
		ModelLoader<Proposal> proposalModelLoader = new ModelLoader<>(mContext, Proposal.class, from, true);
		proposalModelLoader.setUpdateThrottle(500);

		return proposalModelLoader;
	}

	@Override
	public void onLoadFinished(Loader<List<Proposal>> loader, List<Proposal> proposals) {
		// An empty result gives 0, so the count drops to zero when no request remains.
		int requestCount = proposals.size();
		Logger.d("Data size [%d]", requestCount);
		mDataManager.setRequestCount(requestCount);
	}

	@Override
	public void onLoaderReset(Loader<List<Proposal>> loader) {

	}
}
