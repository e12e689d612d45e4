/*
 * Hosts the signed-in main screen: a five-page pager with a sliding tab strip, where
 * SectionsPagerAdapter supplies one MainViewController per page. onCreate injects dependencies,
 * sends signed-out users to LaunchActivity and restores the saved tab, then picks a starting tab
 * from the user's role, link data or an intent extra. The page-change listener keeps currentTab in
 * step and tells the adapter which controller was left and which was entered. Back presses,
 * keyboard changes and the price-edit result go to the controller of the current or home tab, and
 * controllers call back through MainViewContainer to hide tabs, lock swiping or switch tabs.
 */
package com.pelnenix.tutors.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.sdk.rateappdialog.RateAppDialogController;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.LaunchActivity;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.home.HomeDataManager;
import com.pelnenix.tutors.home.HomeViewController;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.search.TutorsListActivity;
import com.pelnenix.tutors.views.PelnenixViewPager;
import com.pelnenix.tutors.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MainActivity extends PelnenixTutorsActivity implements MainViewContainer {

    private static final String KEY_TAB_ID = "MainActivity.currentTabId";
    /**
     * Milliseconds in two days: 2 * 24 * 60 * 60 * 1000 = 172,800,000, which fits in int before
     * widening to long.
     */
    private static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000;

    public static final String EXTRA_INITIAL_TAB_ID = "MainActivity.initialTabId";

    /**
     * Page positions in the pager; currentTab, setCurrentTab, onBackPressed and onActivityResult
     * use them as pager and adapter indices, so they have to match the order in which
     * SectionsPagerAdapter lays out its pages.
     */
    public static final int HOME_TAB_INDEX = 0;
    public static final int INBOX_TAB_INDEX = 1;
    public static final int NOTIFICATIONS_TAB_INDEX = 2;
    public static final int SEARCH_TAB_INDEX = 3;
    public static final int MORE_TAB_INDEX = 4;

    public static final int CONNECTIONS_LOADER = 0;
    public static final int NOTIFICATIONS_LOADER = 1;
    public static final int TOP_SUBJECTS_LOADER = 2;
    public static final int USERS_LOADER = 3;
    public static final int PROPOSALS_LOADER = 4;
    public static final int LESSONS_LOADER = 5;
    public static final int WRITTEN_LESSONS_LOADER = 6;
    public static final int REQUESTS_LOADER = 7;
    public static final int SUBJECTS_LOADER = 8;

    // request code of the proposal price edit screen
    private static final int REQUEST_CODE_EDIT_PRICE = 136;

    @Inject
    TutorsApiClient apiClient;

    @Inject
    UserInfo userInfo;

    @Inject
    RateAppDialogController rateAppDialogController;

    /**
     * Position of the selected page, 0 (home) by default; saved under KEY_TAB_ID and updated by
     * the page-change listener, so it names the controller that back presses and keyboard changes
     * are routed to.
     */
    private int currentTab = 0;

    // keep track for proposals to be sent for confirmation when returning from activity result
    public Proposal pendingProposal;

    private PelnenixViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private LinearLayout mTabsContainer;

    private PagerSlidingTabStrip mPagerTabs;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB_ID, currentTab);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so userInfo is set for the sign-in check below and
        // the base-class fields filled by the supertype injector exist before the base onCreate
        // runs.
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);

        if (!userInfo.isSignedIn()) {
            // No layout is set on this path, so the pager and adapter stay null; the activity
            // finishes at once and LaunchActivity takes over.
            startLoginScreen();
        } else {
            setContentView(R.layout.activity_main);

            if (savedInstanceState != null) {
                currentTab = savedInstanceState.getInt(KEY_TAB_ID, 0);
            }

            mViewPager = (PelnenixViewPager) findViewById(R.id.pager);
            // With five pages, a limit of 4 keeps every other page alive, so each controller's
            // view survives tab switches.
            mViewPager.setOffscreenPageLimit(4);
            mSectionsPagerAdapter = new SectionsPagerAdapter(this);
            mViewPager.setAdapter(mSectionsPagerAdapter);

            // This runs before the listener below is attached, so the restored page's controller
            // gets onSelect explicitly on the next line rather than through onPageSelected.
            mViewPager.setCurrentItem(currentTab);
            mSectionsPagerAdapter.onSelect(currentTab);

            mTabsContainer = (LinearLayout) findViewById(R.id.main_tabs_container);
            mPagerTabs = (PagerSlidingTabStrip) findViewById(R.id.main_activity_tabs);
            mPagerTabs.setViewPager(mViewPager);
            mPagerTabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The old tab is told first, then currentTab moves; e.g. swiping from home (0)
                    // to inbox (1) calls onUnSelect(0) then onSelect(1).
                    mSectionsPagerAdapter.onUnSelect(currentTab);
                    currentTab = position;
                    mSectionsPagerAdapter.onSelect(position);
                }
            });

            // A learner with no local connections starts on search; parseIntent runs afterwards
            // and can still move to another tab.
            if (!userInfo.me().isTutor() && !Connection.connectionsExist()) {
                setCurrentTab(SEARCH_TAB_INDEX);
            }

            parseIntent();
        }
    }

    /**
     * Chooses a tab from the launching intent. A data URI is routed by host: "conversation" opens
     * inbox, "notification" opens notifications and "tutors" opens search only for non-tutors,
     * while any other host leaves the tab as is. For example, host "tutors" with subject_id=12
     * selects search and, if a Subject with _id 12 is stored, opens its tutor list on top.
     */
    private void parseIntent() {
        final Intent intent = getIntent();
        final Uri parsedData = intent.getData();

        if (parsedData != null) {
            if (parsedData.getHost().equals("conversation")) {
                setCurrentTab(INBOX_TAB_INDEX);
            } else if (parsedData.getHost().equals("notification")) {
                setCurrentTab(NOTIFICATIONS_TAB_INDEX);
            } else if (parsedData.getHost().equals("tutors") && !userInfo.me().isTutor()) {
                setCurrentTab(SEARCH_TAB_INDEX);
                String subjectId = parsedData.getQueryParameter("subject_id");
                // when subject_id does never exist it will return null
                if (subjectId != null) {
                    // Looks up the local Subject by id. An unknown or non-numeric id yields null
                    // and no list is opened.
                    Subject subject = new Select().from(Subject.class).where("_id = ?", subjectId).executeSingle();
                    if (subject != null) {
                        openTutorListActivity(subject);
                    }
                }
            }
        } else {
            // Without link data, the caller may choose the tab through EXTRA_INITIAL_TAB_ID;
            // otherwise the tab chosen above stays.
            setCurrentTab(intent.getIntExtra(EXTRA_INITIAL_TAB_ID, mViewPager.getCurrentItem()));
        }
    }

    /**
     * Starts TutorsListActivity with the chosen Subject under the "subject" extra; this activity
     * stays underneath.
     */
    private void openTutorListActivity(Subject data) {
        final Intent i = new Intent(this, TutorsListActivity.class);
        i.putExtra("subject", data);
        this.startActivity(i);
    }

    /**
     * Finishing removes this activity from the back stack, so back from the launch screen does not
     * return here.
     */
    private void startLoginScreen() {
        Intent i = new Intent(this, LaunchActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        showRateDialogIfNeeded();
    }

    /**
     * Runs on every resume. Once more than TWO_DAYS has passed since install, e.g. resumed 3 days
     * in (259,200,000 ms > 172,800,000), it fires the trigger event and lets the controller decide
     * whether to show; on day 1 nothing is called.
     */
    private void showRateDialogIfNeeded() {
        if (System.currentTimeMillis() - PelnenixTutorsApp.instance().getInstallTime() > TWO_DAYS) {
            rateAppDialogController.notifyTriggerEventFired(TriggerEvents.ONE_TIME_TWO_DAYS_AFTER_INSTALLATION);
            rateAppDialogController.showIfTriggered(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public PelnenixActivity getActivity() {
        return this;
    }

    /**
     * Slides the tab bar up by its own height while shrinking every tab icon to zero, both over
     * 300 ms; e.g. a 48 px bar ends at translationY -48. The slide starts from 0 explicitly, so
     * calling this mid-animation snaps the bar back down first.
     */
    @Override
    public void hideTabs() {
        final int tabsHeight = getResources().getDimensionPixelSize(R.dimen.main_tabs_height);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mTabsContainer, "translationY", 0f, -1 * tabsHeight);
        animator.setDuration(300);
        animator.start();

        final ViewGroup tabsContainer = mPagerTabs.getTabsContainer();
        final List<Animator> scaleAnimators = new ArrayList<>();
        final AnimatorSet scaleDown = new AnimatorSet();

        for(int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            ObjectAnimator scaleDownXTab = ObjectAnimator.ofFloat(tab, "scaleX", 0f);
            ObjectAnimator scaleDownYTab = ObjectAnimator.ofFloat(tab, "scaleY", 0f);
            scaleDownXTab.setDuration(300);
            scaleDownYTab.setDuration(300);
            scaleAnimators.add(scaleDownXTab);
            scaleAnimators.add(scaleDownYTab);
        }

        scaleDown.playTogether(scaleAnimators);
        scaleDown.start();
    }

    /**
     * Reverses hideTabs: the bar returns to translationY 0 and each tab scales back to 1.
     * Single-value animators start from the current value, so a show during a hide continues from
     * wherever the views are.
     */
    @Override
    public void showTabs() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mTabsContainer, "translationY", 0f);
        animator.setDuration(300);
        animator.start();

        final ViewGroup tabsContainer = mPagerTabs.getTabsContainer();
        final List<Animator> scaleAnimators = new ArrayList<>();
        final AnimatorSet scaleUp = new AnimatorSet();

        for(int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            ObjectAnimator scaleUpXTab = ObjectAnimator.ofFloat(tab, "scaleX", 1f);
            ObjectAnimator scaleUpYTab = ObjectAnimator.ofFloat(tab, "scaleY", 1f);
            scaleUpXTab.setDuration(300);
            scaleUpYTab.setDuration(300);
            scaleAnimators.add(scaleUpXTab);
            scaleAnimators.add(scaleUpYTab);
        }

        scaleUp.playTogether(scaleAnimators);
        scaleUp.start();
    }

    @Override
    public void setIsSwipeable(boolean swipeable) {
        mViewPager.setSwipeable(swipeable);
    }

    @Override
    public void setCurrentTab(int tab) {
        if (mViewPager.getCurrentItem() != tab) {
            mViewPager.setCurrentItem(tab);
        }
    }

    @Override
    public TutorsApiClient getApiClient() {
        return apiClient;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public ViewGroup getTabLayout() {
        return mTabsContainer;
    }

    @Override
    public void onBackPressed() {
        // The current tab's controller gets the first chance. If it does not consume the press, a
        // non-home tab jumps to home and only a press on home uses the default back behavior; e.g.
        // on inbox, back goes to home and a second back leaves.
        MainViewController currentViewController = mSectionsPagerAdapter.getViewController(currentTab);
        if (!currentViewController.onBackPressed()) {
            if (currentTab != HOME_TAB_INDEX) {
                mViewPager.setCurrentItem(HOME_TAB_INDEX);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        MainViewController currentViewController = mSectionsPagerAdapter.getViewController(currentTab);
        // Only hardware-keyboard changes are forwarded, and only to the current tab; an undefined
        // keyboard state notifies nobody.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            currentViewController.onKeyboardOpenClose(true);
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            currentViewController.onKeyboardOpenClose(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the price-edit screen are handled here; any other request code is
        // ignored.
        if (requestCode == REQUEST_CODE_EDIT_PRICE) {
            if (resultCode == RESULT_OK) {
                HomeViewController controller = (HomeViewController) mSectionsPagerAdapter.getViewController(HOME_TAB_INDEX);
                HomeDataManager manager = controller.homeDataManager;
                if (manager != null && pendingProposal != null) {
                    // now confirm proposal
                    manager.confirmProposal(pendingProposal, pendingProposal.position);
                    // Cleared after use so a later result cannot confirm the same proposal again.
                    pendingProposal = null;
                }
            } else {
                // Any non-OK result shows this toast and leaves pendingProposal set.
                Toast.makeText(this, "Your lesson could not be confirmed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
