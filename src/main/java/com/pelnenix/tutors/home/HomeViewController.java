/*
 * Drives the home tab, which shows a list of proposals, lessons and written lessons. It starts
 * four loaders that all feed one shared HomeDataManager, and it reacts to that manager through a
 * Handler whose messages arrive in handleMessage. The manager is created before the loaders and
 * the adapter because both hold it, and buildUI must find the views before any message updates
 * them. Data changes reach the RecyclerView as removals and then insertions, each held back until
 * running item animations finish. A pull to refresh asks the API client to refresh the three
 * lesson model types.
 */
package com.pelnenix.tutors.home;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.RequestLessonActivity;
import com.pelnenix.tutors.analytics.HomeAnalytics;
import com.pelnenix.tutors.animators.HomeItemAnimator;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.MainViewContainer;
import com.pelnenix.tutors.main.MainViewController;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.models.WrittenLesson;
import com.pelnenix.tutors.utils.AdapterUtils;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;
import com.pelnenix.tutors.utils.ItemChange;
import com.google.gson.reflect.TypeToken;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * Acts as its own click listener for the FAB and the empty view button, and as the Handler
 * callback for messages posted by HomeDataManager.
 */
public class HomeViewController extends MainViewController implements View.OnClickListener, Handler.Callback {

    /**
     * Model types that the API client is asked to refresh on a pull to refresh.
     */
    private final TypeToken[] lessonTokens = new TypeToken[] {
            Proposal.getType(),
            Lesson.getType(),
            WrittenLesson.getType()
    };


    private Button emptyButton;
    private RecyclerView homeList;
    private FloatingActionButton addRequestFab;
    private HomeListAdapter homeListAdapter;
    /**
     * Holds the rows and the pending item changes; it is built in onCreateView, so it is null
     * until the view exists.
     */
    public HomeDataManager homeDataManager;

    /**
     * Delivers HomeDataManager's messages to handleMessage on the thread that created the
     * controller.
     */
    Handler handler;
    /**
     * The last dialog shown, kept so that a later success or error message can dismiss it.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout homeNoRequestsLayout;
    private TextView requestCountText;
    private View sentIndicator;

    @Inject
    HomeAnalytics homeAnalytics;

    public HomeViewController(MainViewContainer container, int tabResId) {
        super(container, tabResId);
        // Injection runs before anything reads homeAnalytics.
        PelnenixTutorsApp.getAppInjector().inject(this);
        handler = new Handler(this);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        // The data manager is created first because the loaders and the list adapter both take it,
        // and buildUI reads its request count.
        View v = mInflater.inflate(R.layout.home_layout, container, false);
        initHomeDataManager();
        initHomeDataLoaders(mContainer.getActivity().getSupportLoaderManager());
        buildUI(v);
        return v;
    }

    /**
     * Shows the FAB only while at least one Connection exists; the null check covers calls made
     * before buildUI has found the button.
     */
    private void updateFab() {
        if(addRequestFab != null) {
            if(!Connection.connectionsExist()) {
                addRequestFab.setVisibility(View.GONE);
            } else {
                addRequestFab.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initHomeDataManager() {
        homeDataManager = new HomeDataManager(mContainer.getActivity().getApplicationContext(),
                mContainer.getUserInfo(), handler, mContainer.getApiClient());
    }

    /**
     * Each loader gets the shared data manager and pushes its results into it; initLoader reuses
     * an existing loader with the same id instead of restarting it.
     */
    private void initHomeDataLoaders(LoaderManager loaderManager) {
        Context applicationContext = mContainer.getActivity().getApplicationContext();
        ProposalsLoader proposalLoader = new ProposalsLoader(applicationContext,
                homeDataManager, mContainer.getUserInfo());
        LessonLoader lessonLoader = new LessonLoader(applicationContext, homeDataManager);
        WrittenLessonLoader writtenLessonLoader = new WrittenLessonLoader(applicationContext, homeDataManager);
        RequestsLoader requestsLoader = new RequestsLoader(applicationContext, homeDataManager, mContainer.getUserInfo());
        loaderManager.initLoader(MainActivity.REQUESTS_LOADER, null, requestsLoader);
        loaderManager.initLoader(MainActivity.PROPOSALS_LOADER, null, proposalLoader);
        loaderManager.initLoader(MainActivity.LESSONS_LOADER, null, lessonLoader);
        loaderManager.initLoader(MainActivity.WRITTEN_LESSONS_LOADER, null, writtenLessonLoader);
    }

    private void buildUI(View v) {
        PelnenixActivity mContainerActivity = setupEmptyView(v);

        homeList = (RecyclerView) v.findViewById(R.id.home_list);
        homeList.setLayoutManager(new LinearLayoutManager(mContainerActivity, LinearLayoutManager.VERTICAL,false));

        homeList.setItemAnimator(new HomeItemAnimator());

        ((SimpleItemAnimator) homeList.getItemAnimator()).setSupportsChangeAnimations(false);

        homeListAdapter = new HomeListAdapter(homeDataManager);

        homeList.setAdapter(homeListAdapter);

        addRequestFab = (FloatingActionButton) v.findViewById(R.id.home_fab);
        addRequestFab.setOnClickListener(this);
        updateFab();

        final SwipeRefreshLayout swiper = (SwipeRefreshLayout) v.findViewById(R.id.home_swipe_layout);
        swiper.setColorSchemeColors(mContainer.getActivity().getResources().getIntArray(R.array.pull_refresh_colors));
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Results are observed on the main thread because the terminate action touches the
                // SwipeRefreshLayout; doOnTerminate stops the spinner on both completion and
                // error, and the observer only logs failures.
                mContainer.getApiClient().refreshTypes(lessonTokens)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                swiper.setRefreshing(false);
                            }
                        })
                        .subscribe(new ErrorLoggingObserver("failed to refresh lessons and proposals"));
            }
        });
        requestCountText = (TextView) v.findViewById(R.id.sent_request_number);
        sentIndicator = v.findViewById(R.id.sent_request_indicator);
        sentIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSentRequestsActivity();
            }
        });
        // Both updates need the views found above, so they run last.
        updateSentIndicator();
        updateFab();
    }

    /**
     * Reads the count from the data manager: 0 hides the indicator, 1 shows the singular text, and
     * any other count, say 3, is formatted into the plural string. Needs buildUI to have run,
     * since it writes to sentIndicator and requestCountText.
     */
    public void updateSentIndicator() {
        int requestCount = homeDataManager.getRequestCount();
        if (requestCount == 0) {
            sentIndicator.setVisibility(View.GONE);
        } else {
            sentIndicator.setVisibility(View.VISIBLE);
            if (requestCount == 1) {
                requestCountText.setText(R.string.home_single_outgoing_request);
            } else {
                requestCountText.setText(mContainer.getActivity()
                        .getString(R.string.home_multiple_outgoing_requests, requestCount));
            }
        }
    }

    private void startSentRequestsActivity() {
        Intent sentRequestsIntent = new Intent(mContainer.getActivity(), SentRequestsActivity.class);
        mContainer.getActivity().startActivity(sentRequestsIntent);
    }

    @NonNull
    private PelnenixActivity setupEmptyView(View v) {
        homeNoRequestsLayout = (RelativeLayout) v.findViewById(R.id.home_no_requests);
        emptyButton = (Button) v.findViewById(R.id.empty_view_button);
        emptyButton.setOnClickListener(this);
        return mContainer.getActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_fab:
                homeAnalytics.trackScheduleLessonClicked();
                startRequestLessonActivity();
                break;
            case R.id.empty_view_button:
                mContainer.setCurrentTab(MainActivity.SEARCH_TAB_INDEX);
            default:break;
        }
    }

    private void startRequestLessonActivity() {
        PelnenixActivity activity = mContainer.getActivity();
        Intent requestLessonActivity = new Intent(activity, RequestLessonActivity.class);
        activity.startActivity(requestLessonActivity);
    }

    /**
     * Returning true marks every message as handled, so the Handler does nothing further with it.
     * The two *_PROPOSAL_START codes open the progress dialog. The *_PROPOSAL_SUCCESS and
     * *_PROPOSAL_ERROR codes close it and show a success or an error toast.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // REFRESH_DATA rereads the data and updates the list, but only for a signed-in user.
            case HomeDataManager.REFRESH_DATA:
                refreshData();
                break;
            case HomeDataManager.CONFIRM_PROPOSAL_START:
                showProgressDialog(R.string.home_proposal_start);
                homeAnalytics.trackConfirmRequestClicked();
                break;
            case HomeDataManager.DECLINE_PROPOSAL_START:
                showProgressDialog(R.string.home_proposal_start);
                homeAnalytics.trackCancelRequestClicked();
                break;
            case HomeDataManager.CONFIRM_PROPOSAL_SUCCESS:
            case HomeDataManager.DECLINE_PROPOSAL_SUCCESS:
                dismissProgressDialog();
                showToast(R.string.home_proposal_success);
                break;
            case HomeDataManager.CONFIRM_PROPOSAL_ERROR:
            case HomeDataManager.DECLINE_PROPOSAL_ERROR:
                dismissProgressDialog();
                showToast(R.string.home_proposal_error);
                break;
            // Closes the dialog and looks up the Proposal whose _id is arg2. If one is found, it
            // records arg1 as its position and stores it on the activity as pendingProposal. The
            // paywall then starts whether or not a proposal was found.
            case 29 :
                dismissProgressDialog();
                MainActivity activity = (MainActivity) mContainer.getActivity();
                Proposal p = new Select().from(Proposal.class).where("_id = ?", msg.arg2).executeSingle();
                if(p != null) {p.position = msg.arg1; activity.pendingProposal = p;}
                activity.startPaywall();
                break;
            // Only the sent requests indicator depends on the request list, so only it is
            // refreshed.
            case HomeDataManager.REQUESTS_UPDATED:
                updateSentIndicator();
                break;
        }
        return true;
    }

    /**
     * Shows an indeterminate dialog with an empty title; the new dialog replaces the field, so
     * only the latest one can be dismissed later.
     */
    private void showProgressDialog(int stringId) {
        PelnenixActivity activity = mContainer.getActivity();
        progressDialog = ProgressDialog.show(activity, "",
                mContainer.getActivity().getString(stringId), true);
    }

    /**
     * The field is null until the first dialog is shown, hence the check.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showToast(int stringId) {
        PelnenixActivity activity = mContainer.getActivity();
        Toast.makeText(activity, activity.getString(stringId), Toast.LENGTH_SHORT).show();
    }

    private void refreshData() {
        if (mContainer.getUserInfo().isSignedIn()) {
            updateList();
        }
    }

    private void updateList() {
        // updateData runs first because it produces the item changes and the count read below.
        homeDataManager.updateData();
        int itemChangesSize = homeDataManager.getItemChanges().size();
        Logger.d("item changes size [%d]", itemChangesSize);
        // With no rows left, the whole list is refreshed at once and the pending changes are
        // dropped without per-item notifications.
        if (homeDataManager.getCount() == 0) {
            homeListAdapter.notifyDataSetChanged();
            homeDataManager.clearItemChanges();
            showEmptyLayout();
        } else {
            // With no recorded changes, a full refresh goes through isRunning, which calls the
            // listener at once when no animation is running, or otherwise after the current ones
            // finish.
            if (itemChangesSize == 0) {
                homeList.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        homeListAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // Removals are notified before insertions, and the change list is cleared only in
                // the second listener because both listeners read it.
                homeList.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        notifyRemovedItems();
                    }
                });
                homeList.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                    @Override
                    public void onAnimationsFinished() {
                        notifyInsertedItems();
                        homeDataManager.clearItemChanges();
                    }
                });
            }
            // The list layout is shown right away, while the notifications may still be waiting
            // for animations.
            showListLayout();
        }
    }

    private void notifyRemovedItems() {
        // from the highest old position down, so each removal leaves the lower positions in place
        for (int i = homeDataManager.getItemChanges().size() - 1; i >= 0; i--) {
            ItemChange itemChange = homeDataManager.getItemChanges().get(i);
            if (itemChange.changeType == AdapterUtils.ItemChangeType.REMOVED) {
                homeListAdapter.notifyItemRemoved(itemChange.position1);
            }
        }
    }

    private void notifyInsertedItems() {
        // Inserted positions are notified in list order, after the removals sent by the earlier
        // listener.
        for (ItemChange itemChange : homeDataManager.getItemChanges()) {
            if (itemChange.changeType == AdapterUtils.ItemChangeType.INSERTED) {
                homeListAdapter.notifyItemInserted(itemChange.position1);
            }
        }
    }

    private void showEmptyLayout() {
        homeNoRequestsLayout.setVisibility(View.VISIBLE);
        // The empty view button is hidden when a Connection exists or the user is a tutor, and
        // shown otherwise.
        emptyButton.setVisibility(Connection.connectionsExist() || mContainer.getUserInfo().me().isTutor() ? View.GONE : View.VISIBLE);
    }

    private void showListLayout() {
        homeNoRequestsLayout.setVisibility(View.GONE);
        emptyButton.setVisibility(View.GONE);
    }

    @Override
    public void onSelect() {
        super.onSelect();
        // FAB visibility is checked again each time the tab is selected, since Connection is
        // queried anew on every call.
        updateFab();
        homeAnalytics.trackHomeSelected();
    }

}
