/*
 * Runs a subject search screen made of two lists: a top-subjects list that is loaded once, and a
 * search list that is refreshed from the local Subject table as the user types. updateSearch trims
 * the text and shows or hides the clear button. It then either clears the adapter or restarts the
 * subjects loader with the term in a Bundle. SubjectsLoader turns each space-separated word into
 * its own LIKE condition. Tapping a result opens TutorsListActivity with the chosen Subject, and
 * touching the empty view while the search is open closes it.
 */
package com.pelnenix.tutors.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.utils.Utils;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.TutorSearchAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.MainViewContainer;
import com.pelnenix.tutors.main.SearchViewController;
import com.pelnenix.tutors.models.Subject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TutorViewController extends SearchViewController {

    /**
     * Set in the constructor, before onCreateView runs. It is handed to TopSubjectsAdapter and
     * called on open, select and result click.
     */
    @Inject
    TutorSearchAnalytics searchAnalytics;

    private ListView mSubjectsList;
    private SubjectAdapter mSubjectsAdapter;
    private TopSubjectsAdapter mTopSubjectsAdapter;
    /**
     * One instance is shared by every restartLoader call in updateSearch. buildUi does not start
     * it; it runs only once a non-empty term arrives.
     */
    private SubjectsLoader mSubjectsLoader;


    public TutorViewController(MainViewContainer container, int resId) {
        super(container, resId);
        // searchAnalytics is null until this line. buildUi, called later from onCreateView, passes
        // it to TopSubjectsAdapter.
        PelnenixTutorsApp.getAppInjector().inject(this);
    }

    /**
     * Called to instantiate the view.
     */
    @Override
    public View onCreateView(ViewGroup container) {
        // attachToRoot is false, so the caller that receives mRoot adds it to the container.
        mRoot = mInflater.inflate(R.layout.tutor_search, container, false);
        // A Handler made with no arguments binds to the looper of the thread calling onCreateView.
        mHandler = new Handler();

        buildUi();

        return mRoot;
    }

    private void buildUi() {
        final PelnenixActivity activity = mContainer.getActivity();

        initSearchBar(activity.getString(R.string.search_tutor_hint), R.id.search_bar_tutors);

        final ListView topSubjectsList = (ListView) mRoot.findViewById(R.id.top_subjects_list);
        mSubjectsList = (ListView) mRoot.findViewById(R.id.subjects_list);
        mTopSubjectsAdapter = new TopSubjectsAdapter(activity, searchAnalytics);
        topSubjectsList.setAdapter(mTopSubjectsAdapter);
        final TopSubjectsLoader topSubjectsLoader = new TopSubjectsLoader(activity, mTopSubjectsAdapter);
        // initLoader reuses a loader already registered under TOP_SUBJECTS_LOADER in the
        // activity's LoaderManager, and otherwise creates one through topSubjectsLoader.
        activity.getSupportLoaderManager().initLoader(MainActivity.TOP_SUBJECTS_LOADER, null, topSubjectsLoader);
        mSubjectsAdapter = new SubjectAdapter(activity);
        mSubjectsLoader = new SubjectsLoader(activity, mSubjectsAdapter);
        mSubjectsList.setAdapter(mSubjectsAdapter);
        // A delay of 0.0f makes every row run the fade at the same moment instead of in a
        // staggered sequence.
        mSubjectsList.setLayoutAnimation(new LayoutAnimationController(
                AnimationUtils.loadAnimation(activity, R.anim.fade_in), 0.0f));
        mSubjectsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll also fires on layout changes while the list is at the top. Checking
                // firstVisibleItem > 0 hides the keyboard only once the first row has scrolled out
                // of view.
                if (firstVisibleItem > 0) {
                    Utils.hideSoftKeyboard(activity);
                }
            }
        });
        mSubjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                searchAnalytics.trackSubjectSelectedFromSearch();
                // No header views are added to this list, so position indexes the adapter
                // directly.
                Subject sub = mSubjectsAdapter.getItem(position);
                Intent intent = new Intent(activity, TutorsListActivity.class);
                // TutorsListActivity reads this back with getParcelableExtra under the same key.
                intent.putExtra(TutorsListActivity.PARAM_SUBJECT, sub);
                activity.startActivity(intent);
            }
        });
        final View emptyView = mRoot.findViewById(R.id.empty_list_view);
        // While the adapter is empty, the ListView hides itself and shows emptyView in its place.
        mSubjectsList.setEmptyView(emptyView);
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN, and only while the search is open, is consumed. Returning
                // false otherwise leaves the touch to other handlers.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && mState == SearchState.Open) {
                    closeSearch();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void openSearch(boolean firstClick) {
        super.openSearch(firstClick);
        searchAnalytics.trackSubjectSearchOpened();
        mSubjectsList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void closeSearch() {
        // The results are cleared before the list is hidden and super.closeSearch runs, so the
        // list holds nothing from the previous term.
        mSubjectsAdapter.clear();
        mSubjectsList.setVisibility(View.GONE);
        super.closeSearch();
    }

    @Override
    protected void updateSearch(String searchText) {
        // Trimming makes whitespace-only input such as "  " count as empty.
        String trimmedSearchText = searchText.trim();
        // The adapter gets the term even when it is empty, before any results load.
        mSubjectsAdapter.setCurrentSearchTerm(trimmedSearchText);
        if (trimmedSearchText.length() > 0) {
            mClearSearchButton.setVisibility(View.VISIBLE);
        } else {
            mClearSearchButton.setVisibility(View.GONE);
        }
        // Empty text clears the list rather than querying. Every term of length one or more
        // restarts the loader.
        if (trimmedSearchText.length() < 1) {
            mSubjectsAdapter.clear();
        } else {
            Bundle data = new Bundle();
            data.putString("searchTerm", trimmedSearchText);
            // restartLoader drops any load in progress for SUBJECTS_LOADER and starts a new one,
            // so only the latest term's results reach the adapter.
            mContainer.getActivity().getSupportLoaderManager().restartLoader(MainActivity.SUBJECTS_LOADER, data, mSubjectsLoader);
        }
    }

    @Override
    public void onSelect() {
        super.onSelect();
        searchAnalytics.trackSearchSelected();
    }

    private static class SubjectsLoader extends SearchListLoader<Subject> {

        /**
         * Appended once per word, giving one placeholder per query argument.
         */
        private static final String SUBJECTS_WHERE = "name LIKE ?";

        /**
         * These are reused across calls and reset after each query is built. Without the reset,
         * conditions and arguments from earlier terms would pile up.
         */
        private StringBuilder queryBuilder = new StringBuilder();
        private List<String> queryArgs = new ArrayList<String>();

        public SubjectsLoader(Context context, SearchListAdapter<Subject> adapter) {
            super(context, adapter);
        }

        @Override
        protected Loader<List<Subject>> newLoader(String searchText) {
            // Example: "org chem" becomes "name LIKE ? AND name LIKE ?" with the arguments "%org%"
            // and "%chem%". It matches names that contain both words, in either order.
            String[] words = searchText.split(" ");
            for (int i = 0; i < words.length; i++) {
                queryBuilder.append(SUBJECTS_WHERE);
                // " AND " goes only between conditions, never after the last one.
                if (i < words.length - 1) {
                    queryBuilder.append(" AND ");
                }
                queryArgs.add("%" + words[i] + "%");
            }
            From from = new Select().from(Subject.class).where(
                    queryBuilder.toString(), queryArgs.toArray()).orderBy("name");
            // By this point the query text and arguments have already been turned into a new
            // String and a new array for where().
            queryBuilder.delete(0, queryBuilder.length());
            queryArgs.clear();
            return new ModelLoader<Subject>(context, Subject.class, from, true);
        }

    }
}
