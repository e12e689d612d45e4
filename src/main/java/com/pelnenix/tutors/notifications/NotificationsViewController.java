/*
 * Runs the notifications tab of the main screen. Its list is fed by a loader that queries locally
 * stored notifications, newest first. Each load replaces the adapter contents, shows or hides the
 * empty view and sets the tab badge to the unread count. Pull-to-refresh asks the API client to
 * refresh notifications and lessons; its results are not used here, only errors are logged, and
 * fresh rows reach the list only through the loader. Injection happens in the constructor, so
 * analytics is set before onCreateView builds the adapter.
 */
package com.pelnenix.tutors.notifications;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.NotificationsAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.MainViewContainer;
import com.pelnenix.tutors.main.MainViewController;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Notification;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class NotificationsViewController extends MainViewController {

    @Inject NotificationsAnalytics analytics;

    private View emptyView;

    private NotificationAdapter mAdapter;
    /**
     * These type tokens are passed to refreshTypes on each pull-to-refresh; the list itself shows
     * only Notification rows.
     */
    private final TypeToken[] tokens = {Notification.getType(), Lesson.getType()};
    RecyclerView notificationsList;

    public NotificationsViewController(MainViewContainer container, int iconId) {
        super(container, iconId);
        PelnenixTutorsApp.getAppInjector().inject(this);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        View v = mInflater.inflate(R.layout.notification_controller, container, false);

        emptyView = v.findViewById(R.id.notifications_empty_view);
        notificationsList = (RecyclerView) v.findViewById(R.id.notifications_list);

        Animation animation = AnimationUtils.loadAnimation(mContainer.getActivity(), R.anim.fade_in);

        // A delay of 0.2 starts each row's fade-in one fifth of the animation's duration after the
        // previous row's.
        LayoutAnimationController controller = new LayoutAnimationController(animation, 0.2f);

        notificationsList.setLayoutAnimation(controller);
        notificationsList.setLayoutManager(new LinearLayoutManager(mContainer.getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter starts empty; rows arrive only when the loader delivers data.
        mAdapter = new NotificationAdapter(null, analytics);

        notificationsList.setAdapter(mAdapter);
        final SwipeRefreshLayout swiper = (SwipeRefreshLayout) v.findViewById(R.id.notifications_swipe_layout);
        swiper.setColorSchemeColors(mContainer.getActivity().getResources().getIntArray(R.array.pull_refresh_colors));
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // observeOn puts the callbacks on the main thread, so setRefreshing runs on the UI
                // thread. doOnTerminate fires on completion and on error, so the spinner stops
                // either way.
                mContainer.getApiClient().refreshTypes(tokens)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                swiper.setRefreshing(false);
                            }
                        })
                        .subscribe(new ErrorLoggingObserver("failed to refresh notifications and lessons"));
            }
        });

        // initLoader reuses an existing loader with the same id, so a rebuilt view receives the
        // last loaded list instead of starting a new query.
        initLoader();
        return v;
    }

    private void updateEmptyView(boolean isShowEmptyView) {
        emptyView.setVisibility(isShowEmptyView ? View.VISIBLE : View.GONE);
    }

    private void initLoader() {
        mContainer.getActivity().getSupportLoaderManager().initLoader(MainActivity.NOTIFICATIONS_LOADER, null, new NotificationLoader());
    }

    @Override
    public View getPageTabView() {
        return getTabWithBadgeIconView();
    }


    /**
     * Counts notifications that are not read; for example, five notifications with two unread set
     * the badge to 2, and an empty list sets it to 0.
     */
    private void updateBadge(List<Notification> notifications) {
        int unreadNotifications = 0;
        for (Notification notification : notifications) {
            if (!notification.isRead()) {
                unreadNotifications++;
            }
        }
        setBadgeCount(unreadNotifications);
    }

    @Override
    public void onSelect() {
        super.onSelect();
        analytics.trackNotificationsSelected();
    }

    class NotificationLoader implements LoaderManager.LoaderCallbacks<List<Notification>> {

        @Override
        public Loader<List<Notification>> onCreateLoader(int id, Bundle args) {
            // Locale.US keeps the formatted clause a fixed "date_created DESC", so the newest
            // notifications come first.
            String order = String.format(Locale.US, "%s DESC", "date_created");
            From from = new Select()
                    .from(Notification.class)
                    .where(Notification.getSelectionString(), Notification.getSelectionArgs())
                    .orderBy(order);
            return new ModelLoader<>(mContainer.getActivity().getApplicationContext(), Notification.class, from, true);
        }

        @Override
        public void onLoadFinished(Loader<List<Notification>> loader, List<Notification> notifications) {
            // The loader must deliver a non-null list; size() and the loop in updateBadge would
            // throw otherwise.
            Logger.d("Number of notifications retrieved [%d]", notifications.size());
            updateEmptyView(notifications.isEmpty());
            // The old rows are cleared before the new list is added so the list is replaced and
            // not appended; notifyDataSetChanged then redraws the rows, because the adapter does
            // not notify itself.
            mAdapter.clear();
            mAdapter.addAll(notifications);
            mAdapter.notifyDataSetChanged();
            updateBadge(notifications);
        }

        @Override
        public void onLoaderReset(Loader<List<Notification>> loader) {
            // Once the loader's data is gone, the tab shows an empty list, the empty view and a
            // zero badge.
            updateEmptyView(true);
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            setBadgeCount(0);
        }
    }
}
