/*
 * Base for a page of the main pager: subclasses build their view in onCreateView and may override
 * the select, back and keyboard hooks, whose defaults do nothing beyond logging. Tab headers are
 * inflated against the container's tab layout, either as a plain icon or as an icon with a badge.
 */
package com.pelnenix.tutors.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.tutors.R;

public abstract class MainViewController {

    protected final MainViewContainer mContainer;
    private final int mIconId;

    protected LayoutInflater mInflater;

    public MainViewController(MainViewContainer container, int iconId) {
        this.mContainer = container;
        this.mIconId = iconId;
        // getActivity() must already return the host when a controller is built, since the
        // inflater takes it as its context.
        mInflater = LayoutInflater.from(mContainer.getActivity());
    }

    public int getIconId() {
        return mIconId;
    }

    public abstract View onCreateView(ViewGroup container);

    public void onSelect() {
    }

    public void onUnSelect() {

    }

    /**
     * Returning false means not consumed, so MainActivity falls back to its own tab or exit
     * handling.
     */
    protected boolean onBackPressed() {
        return false;
    }

    public void onKeyboardOpenClose(boolean isOpen) {
        Logger.d("Keyboard Open = [%b]", isOpen);
    }

    public View getPageTabView() {
        View iconView = mInflater.inflate(R.layout.tab_icon, mContainer.getTabLayout(), false);
        ImageView icon = (ImageView) iconView.findViewById(R.id.tab_icon);
        icon.setImageResource(getIconId());
        return iconView;
    }

    private View badgeIconView;
    protected View getTabWithBadgeIconView() {
        badgeIconView = mInflater.inflate(R.layout.tab_icon_with_badge, mContainer.getTabLayout(), false);
        ImageView icon = (ImageView) badgeIconView.findViewById(R.id.badge_icon);
        icon.setImageResource(getIconId());
        return badgeIconView;
    }

    /**
     * Works only after getTabWithBadgeIconView has created badgeIconView. A count of 0 hides the
     * badge; 150 shows "99+".
     */
    protected void setBadgeCount(int count) {
        TextView badgeCount = (TextView) badgeIconView.findViewById(R.id.badge_count);
        badgeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badgeCount.setText(count > 99 ? "99+" : String.valueOf(count));
    }

}
