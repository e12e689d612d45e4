/*
 * Base for main-screen tabs that own a collapsible search bar: it finds the bar's views under
 * mRoot, then flips between Closed and Open through updateState. Gaining focus on the edit field,
 * tapping the icon while open, or pressing back while open each flip the state. Opening slides the
 * bar up, swaps the icon to a back arrow, locks swiping, hides the tabs and can fade in a cover.
 * Closing undoes all of that and clears the text. Every text change is passed to the subclass's
 * updateSearch, and mState is the one flag that every path reads and sets.
 */
package com.pelnenix.tutors.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelnenix.sdk.utils.Utils;
import com.pelnenix.tutors.R;

public abstract class SearchViewController extends MainViewController implements View.OnClickListener {
    protected static final int MIN_CHARS_FOR_SEARCH = 1;
    protected static final String DEFAULT_FONT = "museosansrounded_300_webfont.ttf";
    /**
     * Milliseconds used by the bar slide, the background transition and the cover fade; the icon
     * swap splits it into two halves of 150 ms.
     */
    private static final int STATE_ANIMATION_DURATION = 300;

    protected View mRoot;
    protected View mCover;
    protected View mSearchBar;
    protected EditText mSearchEdit;
    protected View mClearSearchButton;
    protected ImageView mSearchIcon;
    /**
     * Starts Closed, so the first time the edit field gains focus the search opens.
     */
    protected SearchState mState = SearchState.Closed;
    /**
     * Not assigned in this class; it must be set before the edit field first gains focus, since
     * openKeyboard posts to it.
     */
    protected Handler mHandler;

    public SearchViewController(MainViewContainer container, int resourceIconId) {
        super(container, resourceIconId);
    }

    /**
     * mRoot must already be inflated. The views are looked up first because both listener setters
     * attach to mSearchEdit.
     */
    protected void initSearchBar(String searchHint, int searchBarResId) {
        initSearchBarViews(searchHint, searchBarResId);
        setFocusListener();
        setTextChangeListener();
    }

    protected void initSearchBarViews(String searchHint, int searchBarResId) {
        mSearchBar = mRoot.findViewById(searchBarResId);
        mSearchIcon = (ImageView) mRoot.findViewById(R.id.search_icon);
        mClearSearchButton = mRoot.findViewById(R.id.search_clear);
        mCover = mRoot.findViewById(R.id.cover);
        mSearchEdit = (EditText)mRoot.findViewById(R.id.search_edit);
        mSearchEdit.setHint(searchHint);
        mSearchIcon.setOnClickListener(this);
        mClearSearchButton.setOnClickListener(this);
        mClearSearchButton.setVisibility(View.GONE);
        mSearchEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mSearchEdit.setTextIsSelectable(true);
        // The typeface is loaded from the assets each time this runs, and createFromAsset throws
        // if the named asset is absent.
        Typeface type = Typeface.createFromAsset(mContainer.getActivity().getAssets(),DEFAULT_FONT);
        mSearchEdit.setTypeface(type);
    }

    protected void setFocusListener() {
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus acts; losing focus is ignored, so closing comes from the
                // icon, the back key or a direct call to closeSearch.
                if(hasFocus){
                    updateState();
                    openKeyboard();
                }

            }
        });
    }

    protected void openKeyboard(){
        // Shows the soft keyboard 200 ms after posting rather than at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftKeyboard(mContainer.getActivity());
            }
        }, 200);
    }

    protected void setTextChangeListener() {
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including setText("") from the clear button and from
                // closeSearch, so updateSearch also receives an empty query.
                updateSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The icon only closes an open search; while Closed a tap does nothing, because opening
        // comes from focusing the field.
        switch (v.getId()) {
            case R.id.search_icon:
                if(mState == SearchState.Open) {
                    updateState();
                }
                break;

            case R.id.search_clear:
                mSearchEdit.setText("");
                break;
        }
    }

    /**
     * Toggles between the two states; each target method sets mState at its own end.
     */
    protected void updateState(){
        switch (mState) {
            case Closed:
                openSearch(true);
                break;
            case Open:
                closeSearch();
                break;
        }
    }

    protected void openSearch(boolean showCover) {
        mContainer.setIsSwipeable(false);
        mContainer.hideTabs();

        changeSearchIcon(R.drawable.ic_action_navigation_arrow_back);

        mSearchEdit.requestFocus();

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mSearchBar.getLayoutParams();
        // Slides the bar up by its own top margin: a 16 px margin animates translationY from 0 to
        // -16.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mSearchBar, "translationY", 0, -1 * marginLayoutParams.topMargin);
        animation.setDuration(STATE_ANIMATION_DURATION);
        animation.start();

        Drawable background = mSearchBar.getBackground();
        // Only a TransitionDrawable background cross-fades; any other background is left as it is.
        if (background instanceof TransitionDrawable) {
            ((TransitionDrawable) background).startTransition(STATE_ANIMATION_DURATION);
        }
        if(showCover) {
            showCover();
        }

        mState = SearchState.Open;
    }

    protected void closeSearch() {
        // Resets everything that openSearch changed: swiping, tabs, icon, focus, offset,
        // background and cover.
        mContainer.setIsSwipeable(true);
        Utils.hideSoftKeyboard(mContainer.getActivity());
        mContainer.showTabs();

        changeSearchIcon(R.drawable.search_tab_icon);

        mSearchEdit.setText("");
        mSearchEdit.clearFocus();


        // With a single value, the animation runs from the current offset back to 0, so it still
        // ends at 0 if the open slide had not finished.
        ObjectAnimator animation = ObjectAnimator.ofFloat(mSearchBar, "translationY", 0);
        animation.setDuration(STATE_ANIMATION_DURATION);
        animation.start();

        Drawable background = mSearchBar.getBackground();
        if (background instanceof TransitionDrawable) {
            ((TransitionDrawable) background).reverseTransition(STATE_ANIMATION_DURATION);
        }

        mState = SearchState.Closed;
        // Called even when the cover was never shown; the fade then runs from its current alpha to
        // 0 and leaves it GONE.
        hideCover();

    }

    private void changeSearchIcon(final int newIconResId) {
        // Squeezes the icon horizontally to 0, swaps the image when that ends, then stretches it
        // back to 1, giving a flip of 150 + 150 ms.
        final ObjectAnimator animationScaleDown = ObjectAnimator.ofFloat(mSearchIcon, "scaleX", 0);
        final ObjectAnimator animationScaleUp = ObjectAnimator.ofFloat(mSearchIcon, "scaleX", 1);
        animationScaleDown.setDuration(STATE_ANIMATION_DURATION/2);
        animationScaleUp.setDuration(STATE_ANIMATION_DURATION/2);

        animationScaleDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mSearchIcon.setImageResource(newIconResId);
                animationScaleUp.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animationScaleDown.start();
    }

    private void showCover() {
        // Alpha is reset to 0 before the cover is made visible, so the fade always starts from
        // transparent and ends at half opacity.
        mCover.setAlpha(0);
        mCover.setVisibility(View.VISIBLE);
        ObjectAnimator animation = ObjectAnimator.ofFloat(mCover, "alpha", 0.5f);
        animation.setDuration(STATE_ANIMATION_DURATION);
        animation.start();
    }

    protected void hideCover() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(mCover, "alpha", 0);
        animation.setDuration(STATE_ANIMATION_DURATION);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Made GONE only once the fade ends, so the fade-out stays visible while it runs.
                mCover.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();
    }

    /**
     * Called with the full edit text on every change, including an empty string.
     */
    abstract protected void updateSearch(String query);

    @Override
    protected boolean onBackPressed() {
        // True tells the caller that the back press was used to close the search; false when
        // search is already Closed.
        boolean onBackPressConsumed = false;
        if(mState == SearchState.Open){
            updateState();
            onBackPressConsumed = true;
        }

        return onBackPressConsumed;
    }

    public enum SearchState {
        Closed, Open
    }
}
