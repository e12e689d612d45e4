/*
 * Robolectric tests of MainActivity opened on its notifications tab, run at the configured screen
 * size. Each test signs in through AppTestSupport, waits for the sync to store what the rows need,
 * and reads the rows' text with ShownText. OtherDevice acts for the tutor, to create a new notice,
 * and for the same user's second session, to read the server's copy of each notice. The helpers
 * find the tab badge, the refresh listener, a notice on the server by its text and a visible row
 * by its text. rowShowing and onServer both fail the test when nothing matches.
 */
package com.pelnenix.tutors.notifications;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.ShownText;
import com.pelnenix.tutors.messaging.OtherDevice;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Notification;
import com.pelnenix.tutors.scheduling.LiveLessonDetailActivity;
import com.pelnenix.tutors.views.PagerSlidingTabStrip;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications tab: unread notices stand out and count on the tab; opening one marks it
 * read, dismissing it takes it off the list, and one about a booked lesson opens that lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class NotificationsViewControllerTest {
    /**
     * The text of the seed's confirmed notice and of the notice that requestLesson produces, as
     * the rows show them.
     */
    private static final String CONFIRMED = "Tara Tutor confirmed your lesson request for Statistics";
    private static final String REQUESTED = "Tara Tutor sent you a lesson request for Algebra";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void unreadNoticesCountUntilOpenedAndADismissedOneLeavesTheList() throws Exception {
        AppTestSupport.signIn("paid@example.com", "password1");
        // Waits for a notice with its sender and for the lesson, so the rows can show names and
        // the confirmed notice can lead to the lesson.
        TestSupport.waitFor(() -> {
            Notification n = new Select().from(Notification.class).executeSingle();
            return n != null && n.senderUser != null && new Select().from(Lesson.class).count() == 1;
        });
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_INITIAL_TAB_ID, MainActivity.NOTIFICATIONS_TAB_INDEX);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.notifications_list);
        TextView badge = badge(main);
        TestSupport.waitFor(() -> ShownText.of(list).contains(CONFIRMED));
        // the seed's two notices to me: a request and a confirmed request
        assertTrue(rowShowing(list, CONFIRMED).isSelected());
        assertEquals("2", badge.getText().toString());

        // the tutor asks for another lesson; pulling the list fetches its notice, newest first
        OtherDevice.signIn("tutor@example.com").requestLesson(AppTestSupport.userInfo().getId(), 1, 4);
        refreshListener(main).onRefresh();
        TestSupport.waitFor(() -> ShownText.of(list).contains(REQUESTED));
        // Child 0 is the top row, so the new notice must be listed first.
        assertTrue(ShownText.of(list.getChildAt(0)).contains(REQUESTED));
        assertEquals("3", badge.getText().toString());

        // its request isn't stored on the device yet, so the notice opens on a screen of its own
        rowShowing(list, REQUESTED).performClick();
        // Takes the intent the row click started, without running it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationDetailsActivity.class.getName(), opened.getComponent().getClassName());
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, opened).setup().get();
        assertEquals(REQUESTED, ((TextView) details.findViewById(R.id.notification_desc)).getText().toString());
        // Opening the notice lowers the badge from 3 to 2 and clears the row's unread look.
        TestSupport.waitFor(() -> "2".equals(badge.getText().toString()) && !rowShowing(list, REQUESTED).isSelected());
        // A second session for the same user reads the server's copy, apart from the app's stored
        // rows.
        OtherDevice myOtherDevice = OtherDevice.signIn("paid@example.com");
        TestSupport.waitFor(() -> onServer(myOtherDevice, REQUESTED).has("date_read"));

        details.findViewById(R.id.notification_dismiss).performClick();
        // Dismissing closes the details screen. The row then leaves the list, the server records
        // date_dismissed, and the confirmed notice stays unread there.
        assertTrue(details.isFinishing());
        TestSupport.waitFor(() -> !ShownText.of(list).contains(REQUESTED));
        TestSupport.waitFor(() -> onServer(myOtherDevice, REQUESTED).has("date_dismissed"));
        assertFalse(onServer(myOtherDevice, CONFIRMED).has("date_read"));

        // the confirmed request is a lesson now, and its notice opens that lesson
        rowShowing(list, CONFIRMED).performClick();
        Intent lesson = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveLessonDetailActivity.class.getName(), lesson.getComponent().getClassName());
        // The lesson screen gets the stored lesson's remote id under remote_id, and the notice
        // itself as an extra too.
        assertEquals(new Select().from(Lesson.class).<Lesson>executeSingle().getRemoteId(), lesson.getIntExtra("remote_id", 0));
        assertTrue(lesson.hasExtra(NotificationDetailsActivity.EXTRA_NOTIFICATION));
    }

    @Test
    public void aNoticeWithoutASenderDoesNotKeepThePreviousSendersAvatar() {
        AppTestSupport.signIn("paid@example.com", "password1");
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_INITIAL_TAB_ID, MainActivity.NOTIFICATIONS_TAB_INDEX);
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(MainActivity.class, intent).setup().get()
                .findViewById(R.id.notifications_list);
        // Waits until the top row has been drawn with text containing T.
        TestSupport.waitFor(() -> list.getChildCount() > 0 && ShownText.of(list.getChildAt(0)).contains("T"));

        // a notice whose sender is not stored on the device takes the top row
        Notification notice = new Notification();
        notice._id = 900;
        notice.text = "Welcome to Pelnenix Tutors";
        notice.dateCreated = new Date();
        notice.save();
        TestSupport.waitFor(() -> ShownText.of(list.getChildAt(0)).contains("Welcome to Pelnenix Tutors"));
        // The avatar must read A, not the text the previous sender left on that row.
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.avatar_text)).getText().toString());
    }

    private static TextView badge(MainActivity main) {
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.main_activity_tabs);
        // The tab at NOTIFICATIONS_TAB_INDEX in the strip's container holds the badge_count view.
        return (TextView) tabs.getTabsContainer().getChildAt(MainActivity.NOTIFICATIONS_TAB_INDEX).findViewById(R.id.badge_count);
    }

    /** What a pull on the list ends in: the listener the tab gave its refresh layout. */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(MainActivity main) throws Exception {
        // mListener is a private field of the support SwipeRefreshLayout, so it is read
        // reflectively.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.notifications_swipe_layout));
    }

    private static JsonObject onServer(OtherDevice device, String text) {
        // Fetches this device user's notices from the server and returns the first whose text
        // matches exactly.
        for (JsonElement n : device.get("/api/v1/notification/").getAsJsonArray()) {
            if (text.equals(n.getAsJsonObject().get("text").getAsString())) {
                return n.getAsJsonObject();
            }
        }
        throw new AssertionError("no notification " + text);
    }

    private static View rowShowing(RecyclerView list, String text) {
        // Only children currently laid out are searched, so a row scrolled out of view is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ShownText.of(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
