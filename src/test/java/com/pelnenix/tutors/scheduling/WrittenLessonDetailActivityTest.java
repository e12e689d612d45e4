/*
 * Covers the written lesson detail screen. As the sender, the signed-in user opens the synced
 * WrittenLesson by remote_id, sees its subject, the sender line and the tutor text, cancels
 * through the confirmation dialog and expects status 4 to be stored. A remote id with no stored
 * row still opens the screen, with the subject left blank.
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
import com.pelnenix.tutors.models.WrittenLesson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WrittenLessonDetailActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void theSenderCancelsTheWrittenLesson() {
        AppTestSupport.signIn("paid@example.com", "password1");
        // Waits for subject and sender as well as the row, since the screen shows both.
        TestSupport.waitFor(() -> {
            WrittenLesson w = new Select().from(WrittenLesson.class).executeSingle();
            return w != null && w.subject != null && w.sender != null;
        });
        WrittenLesson written = new Select().from(WrittenLesson.class).executeSingle();

        Intent intent = new Intent().putExtra("remote_id", written.getRemoteId());
        WrittenLessonDetailActivity detail =
                Robolectric.buildActivity(WrittenLessonDetailActivity.class, intent).setup().get();
        assertEquals("Geometry written lesson", ((TextView) detail.findViewById(R.id.subject_text)).getText().toString());
        assertEquals("You sent this request", ((TextView) detail.findViewById(R.id.sent_text)).getText().toString());
        assertEquals("Any available tutor", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());

        // The center button opens a confirmation dialog, and its positive button sends the cancel.
        detail.findViewById(R.id.center_button).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The screen finishes once the cancel has gone through, so the test polls before reading
        // the row by its remote id in _id.
        TestSupport.waitFor(detail::isFinishing);
        WrittenLesson cancelled = new Select().from(WrittenLesson.class)
                .where("_id = ?", written.getRemoteId()).executeSingle();
        // Written lessons are expected at status 4 after cancelling, unlike the 5 expected for a
        // live lesson.
        assertEquals(4, cancelled.status);
    }

    @Test
    public void aLessonNotStoredOnTheDeviceOpensAnEmptyScreen() {
        AppTestSupport.signIn("paid@example.com", "password1");
        // 999 is an id the device has no row for, so the screen has nothing to load.
        Intent intent = new Intent().putExtra("remote_id", 999);
        WrittenLessonDetailActivity detail =
                Robolectric.buildActivity(WrittenLessonDetailActivity.class, intent).setup().get();
        // The screen opens without the row and leaves the subject empty rather than failing.
        assertEquals("", ((TextView) detail.findViewById(R.id.subject_text)).getText().toString());
    }
}
