/*
 * Drives the inbox tab, which holds a connections list fed by a loader, a user search whose
 * results appear in a second list, pull-to-refresh and an unread-count badge. The constructor
 * injects dependencies and reads the current user's id. onCreateView builds the views and adapters
 * before creating the loaders, since both loaders deliver into those adapters. ConnectionLoader
 * sorts connections by latest conversation update and then refreshes the list, the empty view and
 * the badge. Typing restarts the users loader with the trimmed term, and the open or closed search
 * state in mState decides which list and empty views show.
 */
package com.pelnenix.tutors.messaging;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelnenix.sdk.utils.UIUtils;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.MessagingAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.MainViewContainer;
import com.pelnenix.tutors.main.SearchViewController;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class InboxViewController extends SearchViewController implements UsersAdapterListener {

    private RelativeLayout emptyView;
    private View emptyUserView;
    ConnectionLoader connectionLoader;
    private UsersLoader usersLoader;

    private RecyclerView inboxList;
    private RecyclerView searchResultsList;
    private SwipeRefreshLayout swipeRefreshLayout;

    List<Connection> connections;
    List<User> users;

    ConnectionsAdapter connectionsAdapter;
    UsersAdapter usersAdapter;

    @Inject
    MessagingAnalytics messagingAnalytics;

    private int myId;

    public InboxViewController(MainViewContainer container, int id) {
        super(container, id);
        // Injection runs first so that messagingAnalytics is set before any tracking call.
        PelnenixTutorsApp.getAppInjector().inject(this);
        myId = mContainer.getUserInfo().getId();
    }

    @Override
    public View onCreateView(ViewGroup container) {
        connections = Connection.getAll();
        users = User.getAll();

        mHandler = new Handler();
        buildUI(container);
        // Must follow buildUI: UsersLoader is handed usersAdapter, which buildUI creates, and the
        // connection loader's callbacks write to connectionsAdapter and emptyView.
        initLoaders();
        return mRoot;
    }

    private void initLoaders() {
        connectionLoader = new ConnectionLoader();
        mContainer.getActivity().getSupportLoaderManager().initLoader(MainActivity.CONNECTIONS_LOADER, null, connectionLoader);

        // Only constructed here; updateSearch starts it through restartLoader each time a
        // non-empty term is typed.
        usersLoader = new UsersLoader(mContainer.getActivity().getApplicationContext(), usersAdapter, myId);
    }

    private void buildUI(ViewGroup container) {
        mRoot = mInflater.inflate(R.layout.inbox_layout, container, false);

        emptyView = (RelativeLayout) mRoot.findViewById(R.id.inbox_empty_view);
        TextView emptyLabel = (TextView) mRoot.findViewById(R.id.empty_view_label);
        // Tutors see "students" and everyone else "tutors". The same check hides the button below
        // for tutors; for others, tapping it switches to the search tab.
        emptyLabel.setText("You aren't connected to any "
                + (mContainer.getUserInfo().me().isTutor() ? "students" : "tutors") + " yet");

        Button emptyButton = (Button) mRoot.findViewById(R.id.empty_view_button);
        if(mContainer.getUserInfo().me().isTutor()) {
            emptyButton.setVisibility(View.GONE);
        }
        emptyButton.setOnClickListener(this);

        initSearchBar(mContainer.getActivity().getString(R.string.search_connection_hint), R.id.search_bar_inbox);

        connectionsAdapter = new ConnectionsAdapter();

        usersAdapter = new UsersAdapter(this);

        // onChanged fires only for whole-data notifications such as notifyDataSetChanged, not for
        // item-range ones, so only those recheck the no-results view.
        usersAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged() {
                super.onChanged();
                checkUserAdapterIsEmpty();
            }
        });

        inboxList = (RecyclerView) mRoot.findViewById(R.id.inbox_list);
        inboxList.setLayoutManager(new LinearLayoutManager(mContainer.getActivity(), LinearLayoutManager.VERTICAL, false));
        inboxList.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(mContainer.getActivity(), R.anim.fade_in), 0));
        inboxList.setAdapter(connectionsAdapter);

        searchResultsList = (RecyclerView) mRoot.findViewById(R.id.search_results);
        searchResultsList.setLayoutManager(new LinearLayoutManager(mContainer.getActivity(), LinearLayoutManager.VERTICAL, false));
        searchResultsList.setLayoutAnimation(new LayoutAnimationController(AnimationUtils.loadAnimation(mContainer.getActivity(), R.anim.fade_in), 0));
        searchResultsList.setAdapter(usersAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) mRoot.findViewById(R.id.inbox_swipe_layout);
        swipeRefreshLayout.setColorSchemeColors(mContainer.getActivity().getResources().getIntArray(R.array.pull_refresh_colors));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mContainer.getApiClient().refreshObjects(Connection.getType())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        })
                        .subscribe(new ErrorLoggingObserver("failed to refresh connections"));
            }
        });

        final Resources resources = mContainer.getActivity().getResources();
        final int progressStart = resources.getDimensionPixelSize(R.dimen.search_bar_height);
        // The refresh spinner starts just below the search bar and can be pulled down to 64dp
        // beyond it.
        final int progressEnd = progressStart + UIUtils.dpToPx(mContainer.getActivity(), 64);
        swipeRefreshLayout.setProgressViewOffset(false, progressStart, progressEnd);

        emptyUserView = mRoot.findViewById(R.id.empty_list_view);
        emptyUserView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean result = false;

                // A press on the no-results area while search is open closes search and consumes
                // the touch. In every other case the listener returns false, so the touch passes
                // on.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if( mState == SearchState.Open ){
                        closeSearch();
                        result = true;
                    }
                }

                return result;
            }
        });
    }

    private void checkUserAdapterIsEmpty(){
        // The no-results view shows only when search is open and the adapter holds zero users.
        if(usersAdapter.getItemCount() == 0 && mState == SearchState.Open){
            emptyUserView.setVisibility(View.VISIBLE);
        } else {
            emptyUserView.setVisibility(View.GONE);
        }
    }

    private void updateEmptyView(final boolean showEmptyView) {
        emptyView.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
        // With no connections the search bar is hidden as well, leaving only the empty view.
        mSearchBar.setVisibility(showEmptyView ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void setFocusListener() {
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openKeyboard();
                }

                // Runs on both gaining and losing focus, so the search state and the no-results
                // view follow focus either way.
                updateState();

                checkUserAdapterIsEmpty();
            }
        });

        mSearchEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty_view_button:
                mContainer.setCurrentTab(MainActivity.SEARCH_TAB_INDEX);
                break;

            case R.id.search_edit:
                openKeyboard();
                break;
        }

        // The base class still receives every click, including the two handled above.
        super.onClick(v);
    }

    @Override
    protected void openSearch(boolean withCover) {
        super.openSearch(withCover);

        mState = SearchState.Open;

        mSearchEdit.requestFocus();

        searchResultsList.setVisibility(View.VISIBLE);

        messagingAnalytics.trackSearchOpened();
    }

    @Override
    protected void closeSearch() {
        super.closeSearch();

        mState = SearchState.Closed;

        // Results are dropped on close, so reopening search starts from an empty list.
        usersAdapter.clear();

        searchResultsList.setVisibility(View.GONE);

        messagingAnalytics.trackSearchClosed();
    }

    @Override
    protected boolean onBackPressed() {
        boolean result = false;

        if (mState == SearchState.Open) {
            // Back is consumed only while search is open. Clearing focus fires the focus listener
            // above, which calls updateState and rechecks the no-results view. In all other cases
            // this returns false and the press is left to other handlers.
            mSearchEdit.clearFocus();

            result = true;
        }

        return result;
    }

    @Override
    protected void updateSearch(@NonNull String query) {
        final String searchTerm = query.trim();

        // The adapter is given the term, even when empty, before the choice below.
        usersAdapter.setCurrentSearchTerm(searchTerm);

        mClearSearchButton.setVisibility(searchTerm.isEmpty() ? View.GONE : View.VISIBLE);

        // A term that is empty after trimming, such as "   ", clears results without querying. Any
        // other term restarts the loader, so the new term replaces whatever query was running.
        if (searchTerm.length() < 1) {
            usersAdapter.clear();
        } else {
            Bundle arguments = new Bundle();
            arguments.putString("searchTerm", searchTerm);

            mContainer.getActivity().getSupportLoaderManager().restartLoader(MainActivity.USERS_LOADER, arguments, usersLoader);
        }
    }

    @Override
    public void onUserSelected(User user) {
        MessagingUtils.startConversationWithUser(mContainer.getActivity(), user);
    }

    @Override
    public void onHeaderSelected() {}

    @Override
    public void onSelect() {
        super.onSelect();

        messagingAnalytics.trackMessagingSelected();
    }

    @Override
    public View getPageTabView() {
        return getTabWithBadgeIconView();
    }

    private class ConnectionLoader implements LoaderManager.LoaderCallbacks<List<Connection>> {

        public ConnectionLoader() {
        }

        @Override
        public Loader<List<Connection>> onCreateLoader(int id, Bundle args) {
            // Newest conversations first: the format yields "conversation_last_updated_time DESC".
            final String sortColumn = String.format(Locale.US, "%s DESC", "conversation_last_updated_time");
            From from = new Select()
                    .from(Connection.class)
                    .where(Connection.getSelectionString())
                    .orderBy(sortColumn);

            return new ModelLoader<>(
                    mContainer.getActivity().getApplicationContext(),
                    Connection.class,
                    from,
                    true
            );
        }

        @Override
        public void onLoadFinished(Loader<List<Connection>> loader, List<Connection> data) {
            connectionsAdapter.setData(data);
            updateEmptyView(data.isEmpty());
            updateBadge(data);
        }

        @Override
        public void onLoaderReset(Loader<List<Connection>> loader) {
            // A reset leaves the list, the empty view and the badge as if there were no
            // connections.
            connectionsAdapter.clear();
            updateEmptyView(true);
            setBadgeCount(0);
        }
    }

    private void updateBadge(List<Connection> data) {
        int unreadCount = 0;
        // The badge shows the sum over all connections, so unread counts 2, 0 and 5 give 7, and an
        // empty list gives 0.
        for (Connection connection : data) {
            unreadCount += connection.conversationUnreadCount;
        }

        setBadgeCount(unreadCount);
    }
}
