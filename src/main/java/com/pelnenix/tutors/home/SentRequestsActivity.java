/*
 * Screen listing the current user's upcoming sent proposals that are still new or rescheduled.
 * onCreate injects dependencies, records the screen opening, builds the views and then starts a
 * loader. onCreateLoader queries the Proposal table, and onLoadFinished feeds the result to
 * SentRequestsAdapter or shows the empty-state layout instead. The views and adapter created in
 * buildUI are shared state that the loader callbacks rely on.
 */
package com.pelnenix.tutors.home;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.HomeAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.persistence.UserInfo;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SentRequestsActivity extends PelnenixTutorsActivity implements LoaderManager.LoaderCallbacks<List<Proposal>> {

	/**
	 * Loader id, unique within this activity's LoaderManager; initLoader reuses an existing loader
	 * with this id instead of creating a new one.
	 */
	private static final int SENT_REQUESTS_LOADER = 123;
	private RecyclerView requestsList;
	private View noRequestLayout;
	private SentRequestsAdapter requestsAdapter;
	@Inject
	UserInfo userInfo;
	@Inject
	HomeAnalytics homeAnalytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Injection runs first so that userInfo and homeAnalytics are set before the analytics
		// call, the adapter and the loader query use them.
		PelnenixTutorsApp.getAppInjector().inject(this);

		super.onCreate(savedInstanceState);

		homeAnalytics.trackSentRequestsOpened();
		
		buildUI();

		// Started after buildUI because initLoader can deliver existing data at once, and
		// onLoadFinished needs requestsAdapter and both views.
		getSupportLoaderManager().initLoader(SENT_REQUESTS_LOADER, null, this);
	}

	private void buildUI() {
		setContentView(R.layout.sent_requests);
		setActionBarDefault();

		setTitle(getString(R.string.sent_requests_title));

		noRequestLayout = findViewById(R.id.sent_requests_none);

		// Initialize list
		requestsList = (RecyclerView) findViewById(R.id.sent_requests_list);
		requestsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		requestsAdapter = new SentRequestsAdapter(userInfo);

		requestsList.setAdapter(requestsAdapter);
	}

	@Override
	public Loader<List<Proposal>> onCreateLoader(int id, Bundle args) {
		// Upcoming requests sent by the current user
		String clause = String.format(Locale.US,
				"%s = ? AND datetime(%s / 1000, 'unixepoch') > datetime('now') AND (%s = ? OR %s = ?)",
				"sender_id",
				"scheduled_time",
				"status", "status");
		String orderCommand = String.format(Locale.US,"%s DESC","scheduled_time");
		From from = new Select().from(Proposal.class)
				.where(clause,
						userInfo.me().getRemoteId(),
						Proposal.PROPOSAL_STATUS_NEW_RESCHEDULE,
						Proposal.PROPOSAL_STATUS_NEW)
				.orderBy(orderCommand);
		// No update throttle is set here, unlike the home loaders, so each table change can
		// trigger a reload.
		return new ModelLoader<Proposal>(getApplicationContext(), Proposal.class, from, true);
	}

	@Override
	public void onLoadFinished(Loader<List<Proposal>> loader, List<Proposal> proposals) {
		// An empty result only switches to the empty layout; the adapter keeps its earlier list,
		// hidden along with the RecyclerView.
		if (proposals.size() > 0) {
			requestsAdapter.update(proposals);
			requestsAdapter.notifyDataSetChanged();
			showList();
		} else {
			showEmpty();
		}
	}

	private void showList() {
		requestsList.setVisibility(View.VISIBLE);
		noRequestLayout.setVisibility(View.GONE);
	}

	private void showEmpty() {
		requestsList.setVisibility(View.GONE);
		noRequestLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoaderReset(Loader<List<Proposal>> loader) {

	}
}
