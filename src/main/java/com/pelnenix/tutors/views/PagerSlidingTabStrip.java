/*
 * Builds one equal-width tab per pager page from an adapter that must implement ViewTabProvider,
 * and attaches its own listener to the pager. Scroll callbacks store the page and fraction and
 * redraw, so onDraw slides the indicator from one tab toward the next. Page selection refreshes
 * which tab is selected, and every event is passed on to an optional delegate. Call setViewPager
 * after the pager has its adapter.
 */
package com.pelnenix.tutors.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pelnenix.tutors.R;

/**
 * A row of tabs, one per page of a ViewPager, with an indicator line that follows the pager.
 * Tapping a tab selects its page, and the selected tab's view is marked selected.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * A pager adapter that supplies its own view for each tab.
     */
    public interface ViewTabProvider {
        View getPageView(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport makes the weighted tabs stretch across the full width when they fit.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Drawing is off by default for this container, and onDraw is needed for the indicator
        // line.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The indicator is 3dp converted to pixels; for example, density 2.0 gives 6 px.
        indicatorHeight = Math.round(3 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(getResources().getColor(R.color.pelnenix_orange));
    }

    public ViewGroup getTabsContainer() {
        return tabsContainer;
    }

    /**
     * Only one delegate is kept, and a new call replaces it. The strip uses its own pager
     * listener, so outside code listens here.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds another listener to the pager.
        pager.addOnPageChangeListener(new PageListener());
        currentPosition = pager.getCurrentItem();
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The cast throws unless the adapter implements ViewTabProvider, and a null adapter
            // already fails on the getCount loop.
            addTab(i, ((ViewTabProvider) adapter).getPageView(i));
        }
        updateSelection();
    }

    private void addTab(final int position, View tab) {
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share; for example, four tabs on a 1000
        // px strip get 250 px each.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void updateSelection() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == pager.getCurrentItem());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // If there is no tab at this position, for example before setViewPager, nothing is drawn.
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        if (next != null && currentPositionOffset > 0f) {
            // Both edges move toward the next tab. At offset 0.5, with tabs at 0–250 and 250–500,
            // the line is drawn from 125 to 375.
            left += currentPositionOffset * (next.getLeft() - left);
            right += currentPositionOffset * (next.getRight() - right);
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // At rest, the pager's current item replaces the last scroll position and the offset
            // returns to 0, so the line sits exactly under the selected tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                invalidate();
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
