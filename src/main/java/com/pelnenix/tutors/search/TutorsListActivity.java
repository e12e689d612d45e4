/*
 * Lists the tutors for one Subject taken from the launching Intent. onCreate injects fields, reads
 * the subject, sets the title, finds the views and loads data. loadData requests profiles from
 * tutorsAPI, receives the callbacks on the main thread, and keeps the subscription in
 * compositeSubscription. The screen switches by visibility between a progress view, a message
 * container that holds a network or general error view, and the list. Tapping a row opens
 * TutorProfileActivity with the profile and the subject.
 */
package com.pelnenix.tutors.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.utils.UIUtils;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.TutorSearchAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.TutorProfile;
import com.pelnenix.tutors.networking.TutorsApiClient;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TutorsListActivity extends PelnenixTutorsActivity implements AdapterView.OnItemClickListener {

    /**
     * TutorViewController puts the chosen Subject under this key.
     */
    public static final String PARAM_SUBJECT = "subject";

    private Subject mSubject;
    private ListView mTutorsList;

    private LinearLayout mMessageContainer;
    private View mProgressContainer;

    private TutorsAdapter mTutorsAdapter;

    @Inject
    TutorsApiClient tutorsAPI;

    @Inject
    TutorSearchAnalytics searchAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tutorsAPI and searchAnalytics are set before super.onCreate and loadData run.
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tutors_list);
        // This must precede setActionBarTitle, which reads mSubject.name.
        readParams();

        setActionBarDefault();
        setActionBarTitle(mSubject.name + " Tutors");
        // The views must be found before loadData, because showProgress sets their visibility.
        buildUI();
        loadData();
    }

    private void readParams() {
        mSubject = getIntent().getParcelableExtra(PARAM_SUBJECT);
    }

    private void buildUI() {
        mTutorsList = (ListView) findViewById(R.id.tutors_list);
        mTutorsList.setOnItemClickListener(this);
        mProgressContainer = findViewById(R.id.processing_layout);
        mMessageContainer = (LinearLayout) findViewById(R.id.message_container);
    }

    private void loadData() {
        // With no subject, nothing is requested and the layout keeps its initial visibilities.
        if (mSubject != null) {
            showProgress();
            //fire in android scheduler
            compositeSubscription.add(tutorsAPI.getTutorProfilesForSubject(mSubject._id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<TutorProfile[]>() {
                        @Override
                        public void call(TutorProfile[] profiles) {
                            // A null array and an empty array are both treated as no results.
                            if (profiles != null && profiles.length != 0) {
                                showResults(profiles);
                            } else {
                                showNoResults();
                            }
                        }
                    }, (Action1) new Action1<APIError>() {
                        @Override
                        public void call(APIError apiError) {
                            Logger.e("failed to get tutor profiles for subject [%s]", mSubject.name);
                            if (apiError.isNetworkError()) {
                                showNetworkError();
                            } else {
                                showGeneralError();
                            }
                        }
                    }));
        }
    }

    private void showProgress() {
        mProgressContainer.setVisibility(View.VISIBLE);
        mMessageContainer.setVisibility(View.GONE);
        // The list stays hidden while loading and is shown again by showResults or showNoResults.
        mTutorsList.setVisibility(View.GONE);
    }

    /**
     * This also hides the message container. The error methods turn it back on after filling it.
     */
    private void hideProgress() {
        mProgressContainer.setVisibility(View.GONE);
        mMessageContainer.setVisibility(View.GONE);
    }

    private void showNetworkError() {
        hideProgress();
        // UIUtils builds the network error view into mMessageContainer, and the container is then
        // shown.
        UIUtils.getNetworkErrorView(this, mMessageContainer);
        mMessageContainer.setVisibility(View.VISIBLE);
    }

    private void showGeneralError() {
        hideProgress();
        UIUtils.getGeneralErrorView(this, mMessageContainer);
        mMessageContainer.setVisibility(View.VISIBLE);
    }

    private void showNoResults() {
        hideProgress();
        // No adapter is set here, so a list that has never received results shows no rows.
        mTutorsList.setVisibility(View.VISIBLE);
    }

    private void showResults(TutorProfile[] tutors) {
        hideProgress();

        // A new adapter is built for each result set. The layout animation is set before
        // setAdapter so the new rows animate in, each starting 0.15 of the animation's duration
        // after the previous one.
        mTutorsAdapter = new TutorsAdapter(this, tutors);
        mTutorsList.setLayoutAnimation(new LayoutAnimationController(
                AnimationUtils.loadAnimation(this, R.anim.fade_and_slide_from_bottom), 0.15f));
        mTutorsList.setAdapter(mTutorsAdapter);
        mTutorsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // mTutorsAdapter is set only in showResults, which is the only path that puts rows in the
        // list.
        TutorProfile tutor = mTutorsAdapter.getItem(position);
        if (tutor != null) {
            searchAnalytics.trackTutorSelected();
            Intent intent = new Intent(TutorsListActivity.this, TutorProfileActivity.class);
            // The "subject" key matches PARAM_SUBJECT. TutorProfileActivity receives the tutor
            // under "profile".
            intent.putExtra("profile", tutor);
            intent.putExtra("subject", mSubject);
            startActivity(intent);
        }
    }
}
