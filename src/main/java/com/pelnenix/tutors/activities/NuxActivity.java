/*
 * Shows the first-run tour on top of AuthActivity. onCreate injects fields, flags authAnalytics as
 * in the tour, logs the opening and calls buildUI. buildUI moves the page views into a ViewPager
 * and wires the buttons. Page changes are logged and toggle skip, and the three auth buttons set
 * isSignIn and call AuthActivity's flows.
 */
package com.pelnenix.tutors.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.NuxAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * First-run tour: a few intro pages, then a last page to sign up, sign in or use Facebook. Skip
 * jumps to that last page.
 */
public class NuxActivity extends AuthActivity implements View.OnClickListener {

    @Inject NuxAnalytics nuxAnalytics;

    private ViewPager pager;
    private View skipButton;
    private final List<View> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so the injected fields are already set while
        // AuthActivity's onCreate runs.
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        authAnalytics.setIsNux(true);
        nuxAnalytics.trackNuxOpened();
        buildUI();
    }

    private void buildUI() {
        setContentView(R.layout.nux_activity);
        // userName, email and password are AuthActivity fields; here they are pointed at this
        // layout's inputs before any sign-up or sign-in call.
        userName = (EditText) findViewById(R.id.nux_user_name);
        email = (EditText) findViewById(R.id.nux_email);
        password = (EditText) findViewById(R.id.nux_password);
        findViewById(R.id.nux_signup_button).setOnClickListener(this);
        findViewById(R.id.nux_signin_button).setOnClickListener(this);
        findViewById(R.id.nux_facebook_button).setOnClickListener(this);
        skipButton = findViewById(R.id.nux_skip);
        skipButton.setOnClickListener(this);

        // The pages are laid out in the activity's layout and handed to the pager one by one.
        ViewGroup pagesHolder = (ViewGroup) findViewById(R.id.nux_pages);
        // Always taking child 0 works because each removal shifts the rest down: 4 children become
        // pages p0 to p3 in order, and the holder ends empty. A view must lose its parent before
        // the pager can add it.
        while (pagesHolder.getChildCount() > 0) {
            pages.add(pagesHolder.getChildAt(0));
            pagesHolder.removeViewAt(0);
        }
        pager = (ViewPager) findViewById(R.id.nux_pager);
        // With the limit equal to the page count, every page stays within range of any position,
        // so all of them remain attached to the pager.
        pager.setOffscreenPageLimit(pages.size());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object page) {
                container.removeView((View) page);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nuxAnalytics.trackNuxPageChange(position);
                // With 4 pages the skip button hides only at position 3; INVISIBLE keeps its space
                // in the layout.
                skipButton.setVisibility(position == pages.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nux_skip:
                nuxAnalytics.trackNuxSkip();
                // Moving to the last page fires onPageSelected, which logs the change and hides
                // the skip button.
                pager.setCurrentItem(pages.size() - 1);
                break;
            case R.id.nux_signup_button:
                isSignIn = false;
                doSignUp();
                break;
            case R.id.nux_signin_button:
                isSignIn = true;
                doSignIn();
                break;
            case R.id.nux_facebook_button:
                // Facebook counts as sign-in here.
                isSignIn = true;
                doFacebookSignIn();
                break;
        }
    }
}
