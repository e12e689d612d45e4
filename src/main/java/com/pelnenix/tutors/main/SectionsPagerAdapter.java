/*
 * Pager adapter that builds the main tab sections once, based on the current user's role, and
 * serves each section's page view, tab view and selection callbacks by position. Non-tutors get
 * five sections: Home, Inbox, Notifications, tutor search and More. Tutors get four, without the
 * search section. Icons come from the tab_icons resource array by index.
 */
package com.pelnenix.tutors.main;

import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelnenix.tutors.R;
import com.pelnenix.tutors.home.HomeViewController;
import com.pelnenix.tutors.messaging.InboxViewController;
import com.pelnenix.tutors.notifications.NotificationsViewController;
import com.pelnenix.tutors.search.TutorViewController;
import com.pelnenix.tutors.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.ViewTabProvider {

    MainViewContainer mainContainer;
    List<MainViewController> sectionsList;

    public SectionsPagerAdapter(MainViewContainer mainContainer) {
        this.mainContainer = mainContainer;
        initSections();
    }

    @SuppressWarnings("ConstantConditions")
    private void initSections() {
        sectionsList = new ArrayList<MainViewController>();

        // Must be recycled after reading, which happens at the end of this method.
        TypedArray iconsTypedArray = mainContainer.getActivity().getResources().obtainTypedArray(R.array.tab_icons);

        // getResourceId returns -1 when the array has no resource at that index.
        sectionsList.add(0,new HomeViewController(mainContainer,iconsTypedArray.getResourceId(0,-1)));
        sectionsList.add(1,new InboxViewController(mainContainer,iconsTypedArray.getResourceId(1,-1)));
        sectionsList.add(2,new NotificationsViewController(mainContainer,iconsTypedArray.getResourceId(2,-1)));
        if(mainContainer.getUserInfo().me().isTutor()){
            // More uses icon index 4 in both branches, so for tutors index 3 is unused and More
            // sits at position 3.
            sectionsList.add(3,new MoreViewController(mainContainer,iconsTypedArray.getResourceId(4,-1)));

        }else {
            sectionsList.add(3,new TutorViewController(mainContainer,iconsTypedArray.getResourceId(3,-1)));
            sectionsList.add(4,new MoreViewController(mainContainer,iconsTypedArray.getResourceId(4,-1)));

        }

        iconsTypedArray.recycle();

    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // The section's view is both added to the container and returned as the page key, which is
        // why isViewFromObject compares identity and destroyItem casts the key back to a View.
        View v = sectionsList.get(position).onCreateView(container);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return sectionsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View getPageView(int position) {
        return sectionsList.get(position).getPageTabView();
    }

    /**
     * No range check here, unlike getViewController, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public void onSelect(int position) {
        sectionsList.get(position).onSelect();
    }

    public void onUnSelect(int position) {
        sectionsList.get(position).onUnSelect();
    }


    /**
     * Returns null instead of throwing for a position below 0 or at or beyond the section count.
     */
    public MainViewController getViewController(int position){
        MainViewController mainViewController = null;
       if(position>=0 && position < sectionsList.size()){
           mainViewController = sectionsList.get(position);
       }
       return mainViewController;
    }
}
