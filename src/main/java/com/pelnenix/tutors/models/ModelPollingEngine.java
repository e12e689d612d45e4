package com.pelnenix.tutors.models;

import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.tutors.networking.RxApiClient;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.sync.PollingEngine;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.ReplaySubject;

/**
 * Keeps every model type in sync with the server while a user is signed in: starts at sign-in,
 * pauses while the app is in the background and stops at sign-out.
 */
@AppSingleton
public class ModelPollingEngine extends PollingEngine implements ApplicationLifeCycle.ApplicationLifeCycleListener {
    private static final int MODEL_POLLING_INTERVAL = 60;

    /**
     * Fetched one after another in this order on the sync queue.
     */
    private static final TypeToken[] TYPES = {
            Subject.getType(),
            User.getType(),
            Connection.getType(),
            Proposal.getType(),
            Lesson.getType(),
            WrittenLesson.getType(),
            Notification.getType()};

    public static final int MODEL_TYPE_COUNT = TYPES.length;

    /**
     * Progress of the first sync after a sign-in, on the main thread: the 1-based index of each
     * type fetched, negated when its fetch failed, then completion. It replays, so a subscriber that
     * comes late still sees all of it. Null until the first sign-in and after sign-out.
     */
    public volatile ReplaySubject<Float> subject;
    private volatile ReplaySubject<Float> pendingProgress;

    private final RxApiClient rxApiClient;
    private final UserInfo userInfo;

    @Inject
    public ModelPollingEngine(RxApiClient rxApiClient,
                              ApplicationLifeCycle applicationLifeCycle,
                              EventBus eventBus,
                              UserInfo userInfo) {
        this.rxApiClient = rxApiClient;
        this.userInfo = userInfo;
        applicationLifeCycle.registerListener(this);
        eventBus.register(this);
    }

    /**
     * Runs on the posting thread, before the sign-in screen hears of the sign-in, so subject is
     * there when it looks.
     */
    @SuppressWarnings("unused")
    public void onEvent(UserAuthenticationEvent event) {
        stop();
        if (event.hasUserSignedOut()) {
            subject = null;
            pendingProgress = null;
        } else {
            subject = ReplaySubject.create();
            pendingProgress = subject;
            start();
        }
    }

    @Override
    public void doPolling() {
        if (!userInfo.isSignedIn()) {
            return;
        }
        final ReplaySubject<Float> progress = pendingProgress;
        pendingProgress = null;
        rxApiClient.fetchObjectsForTypes(TYPES)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onNext(Float tick) {
                        if (progress != null) {
                            progress.onNext(tick);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("model polling failed: %s", e);
                        if (progress != null) {
                            progress.onError(e);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (progress != null) {
                            progress.onCompleted();
                        }
                    }
                });
    }

    @Override
    public String getPollingEngineName() {
        return "Model Polling";
    }

    @Override
    public int getPollingInterval() {
        return MODEL_POLLING_INTERVAL;
    }

    @Override
    public void onForeground() {
        resume();
    }

    @Override
    public void onBackground() {
        pause();
    }
}
