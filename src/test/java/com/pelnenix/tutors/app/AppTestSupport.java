package com.pelnenix.tutors.app;

import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.functions.Action1;

/** The app's own objects for tests, and signing in through its API client. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static UserInfo userInfo() {
        return PelnenixTutorsApp.instance().userInfo;
    }

    public static TutorsApiClient apiClient() {
        return PelnenixTutorsApp.instance().tutorsApiClient;
    }

    /** Signs in through TutorsApiClient.login, as the sign-in screen does, and waits for it. */
    public static void signIn(String email, String password) {
        await(apiClient().login(email, password));
    }

    /** Subscribes and waits (idling the main looper) until the observable ends; fails on an error. */
    public static void await(Observable<?> observable) {
        final AtomicReference<Object> end = new AtomicReference<>();
        observable.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                end.set(error);
            }
        }, new rx.functions.Action0() {
            @Override
            public void call() {
                end.set(Boolean.TRUE);
            }
        });
        TestSupport.waitFor(() -> end.get() != null);
        if (end.get() instanceof Throwable) {
            throw new AssertionError((Throwable) end.get());
        }
    }
}
