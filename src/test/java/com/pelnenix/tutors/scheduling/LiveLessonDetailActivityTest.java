/*
 * Exercises the live lesson detail screen against the test server. Each test signs in, waits for
 * the synced Lesson row to carry what the screen reads, and opens LiveLessonDetailActivity with
 * only that lesson's remote_id. One test cancels through the confirmation dialog and expects the
 * stored status to become 5. The other cancels on the server first and then opens the screen as a
 * notification would, with the Notification parcelled in the intent. There the center button
 * becomes a dismiss action.
 */
package com.pelnenix.tutors.scheduling;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Notification;
import com.pelnenix.tutors.notifications.NotificationDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LiveLessonDetailActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void aParticipantCancelsTheLesson() {
        AppTestSupport.signIn("paid@example.com", "password1");
        // The row alone isn't enough: subject and tutor must be set, because the screen shows
        // both.
        TestSupport.waitFor(() -> {
            Lesson l = new Select().from(Lesson.class).executeSingle();
            return l != null && l.subject != null && l.tutor != null;
        });
        Lesson lesson = new Select().from(Lesson.class).executeSingle();

        Intent intent = new Intent().putExtra("remote_id", lesson.getRemoteId());
        LiveLessonDetailActivity detail = Robolectric.buildActivity(LiveLessonDetailActivity.class, intent).setup().get();
        assertEquals("Statistics lesson", ((TextView) detail.findViewById(R.id.subject_text)).getText().toString());
        assertEquals("1 hour", ((TextView) detail.findViewById(R.id.duration_text)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.detail_name)).getText().toString().startsWith("Tara"));

        // The center button only opens a confirmation dialog; the positive button is what cancels.
        detail.findViewById(R.id.center_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Cancelling finishes the screen once the server answers, so the test polls rather than
        // checking at once.
        TestSupport.waitFor(detail::isFinishing);
        // The _id column holds the remote id, which is why the lookup matches getRemoteId().
        Lesson cancelled = new Select().from(Lesson.class).where("_id = ?", lesson.getRemoteId()).executeSingle();
        assertEquals(5, cancelled.status);
    }

    @Test
    public void openedFromANotificationACancelledLessonOffersToDismissIt() {
        AppTestSupport.signIn("paid@example.com", "password1");
        TestSupport.waitFor(() -> new Select().from(Lesson.class).executeSingle() != null
                && new Select().from(Notification.class).executeSingle() != null);
        Lesson lesson = new Select().from(Lesson.class).executeSingle();
        // The lesson is cancelled on the server and the call is awaited before the screen opens,
        // so the screen sees it as cancelled.
        AppTestSupport.await(AppTestSupport.apiClient().cancelLesson(lesson));
        Notification notification = new Select().from(Notification.class).executeSingle();

        // Passing the Notification makes the screen act as that notification's view, which turns
        // the center button into a dismiss action.
        Intent intent = new Intent().putExtra("remote_id", lesson.getRemoteId())
                .putExtra(NotificationDetailsActivity.EXTRA_NOTIFICATION, notification);
        LiveLessonDetailActivity detail = Robolectric.buildActivity(LiveLessonDetailActivity.class, intent).setup().get();
        assertEquals("This lesson has been cancelled.", ((TextView) detail.findViewById(R.id.action_text)).getText().toString());
        TextView dismiss = (TextView) detail.findViewById(R.id.center_button);
        assertEquals("DISMISS NOTIFICATION", dismiss.getText().toString());

        dismiss.performClick();

        // Dismissing finishes the screen at once, while the stored notification's dismissed flag
        // is set later, hence the wait below.
        assertTrue(detail.isFinishing());
        TestSupport.waitFor(() -> ((Notification) new Select().from(Notification.class)
                .where("_id = ?", notification.getRemoteId()).executeSingle()).isDismissed());
    }
}
