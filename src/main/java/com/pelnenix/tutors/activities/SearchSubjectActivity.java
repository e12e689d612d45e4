/*
 * Lets the user pick a subject and returns it to the calling activity as EXTRA_SUBJECT with
 * RESULT_OK. Without an EXTRA_USER tutor it shows the top subjects from TopSubjectsLoader and
 * searches the local Subject table. With a tutor it shows that tutor's subjects, taken from the
 * User object or fetched through TutorsApiClient, and filters them in memory. Every text change in
 * the search box runs updateSearch, which either restores the unfiltered list or calls search. The
 * list and the empty-view container take turns on screen: progress and error views hide the list,
 * and a successful fetch shows it again.
 */
package com.pelnenix.tutors.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.utils.UIUtils;
import com.pelnenix.sdk.utils.Utils;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.search.SubjectAdapter;
import com.pelnenix.tutors.search.TopSubjectsLoader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchSubjectActivity extends PelnenixTutorsActivity implements View.OnClickListener {
    private static final String DEFAULT_FONT = "museosansrounded_300_webfont.ttf";

    public static final String EXTRA_USER = "SelectSubjectActivity.ExtraUser";
    public static final String EXTRA_SUBJECT = "SelectSubjectActivity.ExtraSubject";

    private static final int MIN_CHARS_FOR_SEARCH = 1;
    /**
     * Null means all-subjects mode; set once in onCreate from the launching intent.
     */
    protected User mTutor;
    private ViewGroup mSearchBar;
    private EditText mSearchEdit;
    private ImageView mSearchIcon;
    private View mClearSearchButton;
    private boolean mIsDisplayAllSubjects;

    private ListView mSubjectsList;
    private ViewGroup mEmptyViewContainer;
    private SubjectAdapter mSubjectsAdapter;
    private TextView mSubjectListTitle;
    /**
     * Starts empty and is replaced in all-subjects mode, so clearing the search can restore the
     * top subjects without running the query again.
     */
    private List<Subject> topSubjects = new ArrayList<>();

    @Inject
    TutorsApiClient tutorsApiClient;
    @Inject
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so tutorsApiClient and userInfo are set before loadSubjects reads
        // userInfo and before any fetch uses the client.
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);

        mTutor = getIntent().getParcelableExtra(EXTRA_USER);
        mIsDisplayAllSubjects = (mTutor == null);

        // buildUI must come before loadSubjects, which writes to the title view and adapter that
        // buildUI creates.
        buildUI();
        loadSubjects();
    }


    private void loadSubjects() {
        if (mIsDisplayAllSubjects) {
            mSubjectListTitle.setVisibility(View.GONE);
            topSubjects = TopSubjectsLoader.getTopSubjectsQuery(this).execute();
            mSubjectsAdapter.setData(topSubjects);
        } else {
            mSubjectListTitle.setVisibility(View.VISIBLE);
            // The title wording depends on whether the tutor shown has the same id as the user
            // held by userInfo.
            if (mTutor._id == userInfo.getId()) {
                mSubjectListTitle.setText("You tutor the following subjects:");
            } else {
                mSubjectListTitle.setText(String.format(getString(R.string.subject_list_title), mTutor.firstName));
            }
            loadTutorSubjects();
        }
    }

    private void buildUI() {
        setContentView(R.layout.search_subject_activity);

        initSearchBarViews("Enter a subject", R.id.search_bar);
        mEmptyViewContainer = (ViewGroup) findViewById(R.id.empty_subjects_container);
        mSubjectListTitle = (TextView) findViewById(R.id.subject_list_title);
        mSubjectsList = (ListView) findViewById(R.id.subjects_list);
        mSubjectsAdapter = new SubjectAdapter(this);
        mSubjectsList.setAdapter(mSubjectsAdapter);

        mSubjectsList.setLayoutAnimation(new LayoutAnimationController(
                AnimationUtils.loadAnimation(this, R.anim.fade_in), 0));

        mSubjectsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The keyboard is hidden once the list has scrolled past its first row; while the
                // first row is at the top it stays open.
                if (firstVisibleItem > 0) {
                    Utils.hideSoftKeyboard(SearchSubjectActivity.this);
                }
            }
        });
        mSubjectsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The adapter's item at the tapped position goes back as the result before exit()
                // closes the screen.
                data.putExtra(EXTRA_SUBJECT, mSubjectsAdapter.getItem(position));
                setResult(Activity.RESULT_OK, data);
                exit();
            }
        });
    }

    /**
     * searchBarId chooses only the bar container; the icon, clear button and edit box are found by
     * fixed ids. The clear button starts hidden, and updateSearch shows it once the text is not
     * blank.
     */
    protected void initSearchBarViews(String hint, int searchBarId) {
        mSearchBar = (ViewGroup) findViewById(searchBarId);
        mSearchIcon = (ImageView) findViewById(R.id.search_icon);
        mClearSearchButton = findViewById(R.id.search_clear);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);

        mSearchEdit.setHint(hint);
        mSearchIcon.setOnClickListener(this);
        mClearSearchButton.setOnClickListener(this);
        mClearSearchButton.setVisibility(View.GONE);

        mSearchEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mSearchEdit.setTextIsSelectable(true);

        Typeface font = Typeface.createFromAsset(getAssets(), DEFAULT_FONT);
        mSearchEdit.setTypeface(font);

        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") from the clear button, so clearing
                // also restores the unfiltered list.
                updateSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void updateSearch(String searchTerm) {
        // Trimming makes whitespace-only input count as empty, e.g. "  " restores the full list
        // instead of searching for spaces.
        String s = searchTerm.trim();
        if (TextUtils.isEmpty(s)) {
            mClearSearchButton.setVisibility(View.GONE);

            if (mIsDisplayAllSubjects) {
                mSubjectsAdapter.setData(topSubjects);
            } else {
                loadTutorSubjects();
            }
        } else {
            mClearSearchButton.setVisibility(View.VISIBLE);

            search(s);
        }
    }

    private void search(final String searchTerm) {
        mSubjectsAdapter.setCurrentSearchTerm(searchTerm);
        if (mTutor != null) {
            List<Subject> subjects = mTutor.getSubjects();
            // A tutor whose subjects are already on the User object is filtered in memory; with
            // none, the whole list is fetched and filtered when it arrives.
            if (subjects != null && subjects.size() > 0) {
                mSubjectsAdapter.setData(filterSubjectsBySearchTerm(searchTerm, subjects));
            } else {
                getSubjectsForTutor();
            }
        } else {
            // All-subjects mode matches the term as one contiguous substring through SQL LIKE,
            // unlike the keyword split used for tutors: "al ge" finds nothing in "Algebra" here
            // but keeps it in the tutor path.
            mSubjectsAdapter.setData(new Select()
                    .from(Subject.class)
                    .where("name LIKE ?", "%" + searchTerm + "%")
                    .execute());
        }
    }

    // Keeps only the subjects whose name contains every space-separated keyword.
    @NonNull
    private List<Subject> filterSubjectsBySearchTerm(String searchTerm, List<Subject> subjects) {
        // Example: "Al Ge" becomes ["al", "ge"]; "Algebra" contains both and is kept, while
        // "Geometry" lacks "al" and is dropped.
        String[] keywords = searchTerm.toLowerCase().split(" ");
        List<Subject> results = new ArrayList<>();
        for (Subject subject : subjects) {
            String subjectName = subject.name.toLowerCase();
            boolean addResult = true;
            // Testing addResult in the loop condition ends the loop at the first keyword not
            // found.
            for (int i=0; addResult && i < keywords.length; i++) {
                addResult &= (subjectName.contains(keywords[i]));
            }
            if (addResult) {
                results.add(subject);
            }
        }
        return results;
    }

    private void loadTutorSubjects() {
        // Same source choice as search, without filtering; used on first load and when the search
        // is cleared.
        List<Subject> subjects = mTutor.getSubjects();
        if (subjects != null && subjects.size() > 0) {
            mSubjectsAdapter.setData(subjects);
        } else {
            getSubjectsForTutor();
        }
    }

    private Observable<List<Subject>> getSubjectsForTutor() {
        // The progress view hides the list until the success callback shows it again; on failure
        // an error view replaces the progress view and the list stays hidden.
        showProgressView();
        // Results are delivered on the main thread because both callbacks change views.
        Observable<List<Subject>> observable = tutorsApiClient.getSubjectsForUser(mTutor)
                .observeOn(AndroidSchedulers.mainThread());
        // The subscription is added to compositeSubscription from the base activity. The raw cast
        // lets the APIError-typed handler be passed where subscribe takes its error callback.
        compositeSubscription.add(observable.subscribe(
                        new Action1<List<Subject>>() {
                            @Override
                            public void call(List<Subject> subjects) {
                                // Filtered by what is typed now; an empty search keeps them all.
                                mSubjectsAdapter.setData(filterSubjectsBySearchTerm(mSearchEdit.getText().toString().trim(), subjects));
                                mSubjectsList.setVisibility(View.VISIBLE);
                                mEmptyViewContainer.setVisibility(View.GONE);
                            }
                        }, (Action1) new Action1<APIError>() {
                            @Override
                            public void call(APIError error) {
                                Logger.e("failed to get subjects for user [%d]", mTutor._id);
                                // Network failures and other API errors get different error views
                                // from UIUtils.
                                if (error.isNetworkError()) {
                                    showNetworkError();
                                } else {
                                    showGeneralError();
                                }
                            }
                        }
                )
        );
        return observable;
    }

    private void showGeneralError() {
        showEmptyView(UIUtils.getGeneralErrorView(this));
    }

    private void showNetworkError() {
        showEmptyView(UIUtils.getNetworkErrorView(this));
    }

    private void showProgressView() {
        showEmptyView(getLayoutInflater().inflate(R.layout.searching_progress, mEmptyViewContainer, false));
    }

    private void showEmptyView(View view) {
        // The container holds one view at a time: the previous progress or error view is removed
        // before the new one is added, and the list is hidden while it shows.
        mEmptyViewContainer.removeAllViewsInLayout();
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mEmptyViewContainer.addView(view);
        mEmptyViewContainer.setVisibility(View.VISIBLE);
        mSubjectsList.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_icon:
                // The search icon closes the screen without calling setResult, unlike
                // onBackPressed, which sets RESULT_CANCELED first.
                exit();
                break;
            case R.id.search_clear:
                // The text watcher turns this into an updateSearch with empty text, which hides
                // this button and restores the list.
                mSearchEdit.setText("");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        exit();
    }

}
