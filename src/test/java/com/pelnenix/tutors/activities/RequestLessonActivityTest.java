/*
 * Exercises RequestLessonActivity against the TestSupport server. The live test picks the tutor
 * and subject in their picker screens, and the length, date and time in dialogs. Other tests cover
 * a written request whose pictures pass through EditImageActivity, the paywall for a student who
 * has not paid, and rescheduling a synced lesson. Each picker screen is built from the intent the
 * request screen started for a result, and returnResult hands its result code and intent back
 * through the shadow. After a submit, results are checked from the tutor's side by an OtherDevice
 * that reads the server's JSON lists. Native graphics mode makes Bitmap.compress write real PNG
 * data for the pictures.
 */
package com.pelnenix.tutors.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnenix.sdk.utils.image.EditImageActivity;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.home.SentRequestsActivity;
import com.pelnenix.tutors.main.ShownText;
import com.pelnenix.tutors.messaging.OtherDevice;
import com.pelnenix.tutors.messaging.SelectUserActivity;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.User;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asking for a lesson: a live one with every choice made on the screen, a written one with
 * pictures cropped in the library's image editor, a student who hasn't paid, and moving a lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RequestLessonActivityTest {
    /**
     * The user _id of the tutor every test asks. Written lessons are matched on it as
     * recipient_id, and signInAndSync waits for this row.
     */
    private static final int TARA = 4;

    @Before
    public void setUp() {
        // Each test begins with the server started, then signs in and waits for the sync through
        // signInAndSync.
        TestSupport.startServer();
    }

    @Test
    public void aLiveRequestMadeOnTheScreenReachesTheTutorAndOpensTheSentList() throws Exception {
        signInAndSync("paid@example.com");
        RequestLessonActivity screen = Robolectric.buildActivity(RequestLessonActivity.class).setup().get();
        // Opened without a lesson extra, the screen is titled for a new request. The rescheduling
        // test expects a different title.
        assertEquals("Request Lesson", screen.getSupportActionBar().getTitle().toString());

        screen.findViewById(R.id.select_subject).performClick();
        // With no tutor chosen, tapping the subject field only shows this toast and starts no
        // picker.
        assertEquals("Please select a tutor before selecting a subject", ShadowToast.getTextOfLatestToast());

        // the person, from the people I know
        screen.findViewById(R.id.select_tutor_layout).performClick();
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so each
        // started picker is read exactly once.
        ShadowActivity.IntentForResult pickUser = shadowOf(screen).getNextStartedActivityForResult();
        SelectUserActivity users = Robolectric.buildActivity(SelectUserActivity.class, pickUser.intent).setup().get();
        RecyclerView userList = (RecyclerView) users.findViewById(R.id.select_user_list);
        // The user list fills asynchronously, so the test waits until the tutor's row text is
        // shown before it searches the rows.
        TestSupport.waitFor(() -> ShownText.of(userList).contains("Tara Tutor"));
        rowShowing(userList, "Tara Tutor").performClick();
        returnResult(screen, pickUser, users);

        // the subject, from the tutor's subjects
        screen.findViewById(R.id.select_subject).performClick();
        ShadowActivity.IntentForResult pickSubject = shadowOf(screen).getNextStartedActivityForResult();
        SearchSubjectActivity subjects = Robolectric.buildActivity(SearchSubjectActivity.class, pickSubject.intent).setup().get();
        ListView subjectList = (ListView) subjects.findViewById(R.id.subjects_list);
        // The list holds the tutor's four subjects once they load. Positions are only looked up
        // after that.
        TestSupport.waitFor(() -> subjectList.getAdapter().getCount() == 4);
        int calculus = positionOf(subjectList, "Calculus");
        // performItemClick needs a row view, so one is made from the adapter for that position.
        subjectList.performItemClick(subjectList.getAdapter().getView(calculus, null, subjectList), calculus, calculus);
        returnResult(screen, pickSubject, subjects);

        // half an hour, in three days at 2:30 PM
        screen.findViewById(R.id.session_length_container).performClick();
        ListView lengths = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.duration_list);
        // Item 1 of the length dialog's list is the one later expected to read 30 minutes.
        lengths.performItemClick(lengths.getAdapter().getView(1, null, lengths), 1, 1);
        Calendar day = pickTheDayInThreeDays(screen);
        screen.findViewById(R.id.lesson_time_container).performClick();
        // The date and time pickers are fragments found by tag; shownFragment waits until the one
        // asked for exists.
        TimePickerDialog timePicker = (TimePickerDialog) shownFragment(screen, "TimePickerDialog");
        ((RadialPickerLayout) timePicker.getView().findViewById(R.id.time_picker)).setTime(14, 30);
        timePicker.getView().findViewById(R.id.ok).performClick();
        // ShownText collects the text displayed under the content view, so all four choices must
        // be on screen.
        assertTrue(ShownText.of(screen.findViewById(android.R.id.content)).containsAll(Arrays.asList(
                "Tara Tutor", "Calculus", "30 minutes", "02:30 PM")));

        screen.findViewById(R.id.btn_submit_request).performClick();

        TestSupport.waitFor(screen::isFinishing);
        // started drains every intent the screen started, so the sent-requests screen must be
        // among them.
        assertTrue(started(screen).contains(SentRequestsActivity.class.getName()));
        // The newest proposal the tutor can see from sender 3 in subject 2.
        JsonObject sent = proposalFrom(OtherDevice.signIn("tutor@example.com"), 3, 2);
        assertEquals(30, sent.get("duration").getAsInt());
        assertEquals(2, sent.get("status").getAsInt());
        // The expected moment is the picked day at 14:30:00. Only hour, minute and second are
        // reset, so the rest of the calendar's time is kept.
        day.set(Calendar.HOUR_OF_DAY, 14);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        long offset = parse(sent.get("scheduled_time").getAsString()) - day.getTimeInMillis();
        // The server time must fall within the minute that starts at the expected moment. The
        // failure message reports the difference in milliseconds.
        assertTrue("off by " + offset, offset >= 0 && offset < 60000);
    }

    @Test
    public void changingTheTutorDropsThePickedSubject() {
        signInAndSync("paid@example.com");
        RequestLessonActivity screen = Robolectric.buildActivity(RequestLessonActivity.class).setup().get();
        View submit = screen.findViewById(R.id.btn_submit_request);
        screen.findViewById(R.id.select_tutor_layout).performClick();
        // Feeding a result with a User extra straight into the screen skips building the picker
        // screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(SelectUserActivity.EXTRA_USER, (User) new Select().from(User.class).where("_id = ?", TARA).executeSingle()));
        screen.findViewById(R.id.select_subject).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(SearchSubjectActivity.EXTRA_SUBJECT, (Subject) new Select().from(Subject.class).where("_id = ?", 8).executeSingle()));
        // Full alpha on submit is how the screen marks a request with both tutor and subject set.
        assertEquals(1f, submit.getAlpha(), 0f);

        // any qualified tutor instead
        screen.findViewById(R.id.select_tutor_layout).performClick();
        // An empty result intent means no particular tutor. The subject picked for TARA is
        // dropped, and submit dims to half alpha.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals(0.5f, submit.getAlpha(), 0f);
    }

    @Test
    public void aWrittenRequestTakesUpToFiveCroppedPicturesAndSendsThemWithIt() throws Exception {
        signInAndSync("paid@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestLessonActivity.class)
                .putExtra(RequestLessonActivity.EXTRA_USER, (User) new Select().from(User.class).where("_id = ?", TARA).executeSingle())
                .putExtra(RequestLessonActivity.EXTRA_SUBJECT, (Subject) new Select().from(Subject.class).where("_id = ?", 12).executeSingle());
        RequestLessonActivity screen = Robolectric.buildActivity(RequestLessonActivity.class, intent).setup().get();
        // When the tutor comes in the intent, the tutor field's indicator is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.select_tutor_indicator).getVisibility());
        // A date is picked first, because the default start may already be in the past.
        pickTheDayInThreeDays(screen);

        screen.findViewById(R.id.lesson_type_container).performClick();
        // Choosing the written type in the type dialog reveals the description box.
        ShadowDialog.getLatestDialog().findViewById(R.id.session_written).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.session_description_container).getVisibility());

        EditText question = (EditText) screen.findViewById(R.id.session_description_edittext);
        question.setText("Triangle angles");
        screen.findViewById(R.id.btn_submit_request).performClick();
        // The short text is refused with a toast, and the screen stays open.
        assertEquals(screen.getString(R.string.lesson_request_short_description), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        question.setText("Why do the angles of a triangle add up to 180 degrees?");

        // a device with a camera and a gallery
        deviceCanHandle(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        deviceCanHandle(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE));
        // One picture file is reused for every attachment; each copy gets its own time-based name.
        File picture = picture();
        ViewGroup attachments = (ViewGroup) screen.findViewById(R.id.attachments_container);

        attach(screen, 0, picture);
        // a picture the editor can't crop is not added
        attach(screen, 1, new File(screen.getCacheDir(), "missing.png"));
        assertEquals("Oops, we couldn't process that image", ShadowToast.getTextOfLatestToast());
        // The picture the editor could not process was not added, so only the first attachment is
        // listed.
        assertEquals(1, attachments.getChildCount());
        for (int i = 0; i < 4; i++) {
            // Four more gallery picks bring the count to the limit of five.
            attach(screen, 1, picture);
        }
        assertEquals(5, attachments.getChildCount());
        screen.findViewById(R.id.btn_attach_image).performClick();
        // A sixth attempt is refused with the limit, 5, formatted into the message.
        assertEquals(screen.getString(R.string.max_num_attachments_error, 5), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_submit_request).performClick();

        TestSupport.waitFor(screen::isFinishing);
        // Unlike the live request, a written one does not open the sent-requests screen.
        assertFalse(started(screen).contains(SentRequestsActivity.class.getName()));
        OtherDevice tara = OtherDevice.signIn("tutor@example.com");
        JsonObject written = null;
        // Scans the tutor's written lessons for one sent to TARA; the last match in the list wins.
        for (JsonElement e : tara.get("/api/v1/written-lesson/").getAsJsonArray()) {
            if (e.getAsJsonObject().get("recipient_id").getAsInt() == TARA) {
                written = e.getAsJsonObject();
            }
        }
        assertEquals("Why do the angles of a triangle add up to 180 degrees?", written.get("text").getAsString());
        assertEquals(12, written.get("subject_id").getAsInt());
        assertEquals(5, written.getAsJsonArray("attachments").size());
        // The first attachment id from the array is put into the path to fetch that attachment's
        // record.
        JsonObject first = tara.get("/api/v1/attachment/" + written.getAsJsonArray("attachments").get(0) + "/").getAsJsonObject();
        // The stored name is IMG_ followed by eight digits, an underscore and six digits, then
        // .jpg, made from the time the picture was added.
        assertTrue(first.get("file_name").getAsString().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
    }

    @Test
    public void aStudentWhoHasNotPaidIsShownThePaywallAndTheRequestIsNotSent() {
        signInAndSync("student@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestLessonActivity.class)
                .putExtra(RequestLessonActivity.EXTRA_USER, (User) new Select().from(User.class).where("_id = ?", TARA).executeSingle())
                .putExtra(RequestLessonActivity.EXTRA_SUBJECT, (Subject) new Select().from(Subject.class).where("_id = ?", 1).executeSingle());
        RequestLessonActivity screen = Robolectric.buildActivity(RequestLessonActivity.class, intent).setup().get();
        pickTheDayInThreeDays(screen);

        screen.findViewById(R.id.btn_submit_request).performClick();

        // The paywall opens only after a server answer. peekNextStartedActivityForResult does not
        // consume the intent, so the get that follows still finds it.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult paywall = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PaywallActivity.class.getName(), paywall.intent.getComponent().getClassName());
        assertEquals(136, paywall.requestCode);
        PaywallActivity pay = Robolectric.buildActivity(PaywallActivity.class, paywall.intent).setup().get();
        pay.findViewById(R.id.paywall_pay_button).performClick();
        // PaywallActivity ends cancelled here, so the request screen shows the failure toast and
        // stays open.
        returnResult(screen, paywall, pay);

        assertEquals("Your request could not be submitted", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // No proposal the tutor can see may come from the signed-in student.
        for (JsonElement e : OtherDevice.signIn("tutor@example.com").get("/api/v1/proposal/").getAsJsonArray()) {
            assertTrue(e.getAsJsonObject().get("sender_id").getAsInt() != AppTestSupport.userInfo().getId());
        }
    }

    @Test
    public void aLessonIsRescheduledWithItsTutorSubjectAndLength() {
        signInAndSync("paid@example.com");
        // Lessons arrive by sync, and a lesson row can exist before its subject is set, so both
        // conditions are awaited.
        TestSupport.waitFor(() -> {
            Lesson l = new Select().from(Lesson.class).executeSingle();
            return l != null && l.subject != null;
        });
        Lesson lesson = new Select().from(Lesson.class).executeSingle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestLessonActivity.class)
                .putExtra(RequestLessonActivity.EXTRA_LESSON, lesson.getRemoteId());
        RequestLessonActivity screen = Robolectric.buildActivity(RequestLessonActivity.class, intent).setup().get();
        assertEquals("Reschedule Lesson", screen.getSupportActionBar().getTitle().toString());
        assertTrue(ShownText.of(screen.findViewById(android.R.id.content)).containsAll(Arrays.asList(
                "Tara Tutor", "Statistics", "1 hour")));

        screen.findViewById(R.id.btn_submit_request).performClick();

        TestSupport.waitFor(screen::isFinishing);
        JsonObject moved = proposalFrom(OtherDevice.signIn("tutor@example.com"), 3, 8);
        // A rescheduled proposal points back at the lesson it moves through
        // previous_tutor_session_id, and keeps its 60-minute length.
        assertEquals(9, moved.get("status").getAsInt());
        assertEquals(lesson.getRemoteId(), moved.get("previous_tutor_session_id").getAsInt());
        assertEquals(60, moved.get("duration").getAsInt());
    }

    private static void signInAndSync(String email) {
        AppTestSupport.signIn(email, "password1");
        // Waits until the tutor row and all 12 subjects are stored locally. The tests then select
        // these by id.
        TestSupport.waitFor(() -> new Select().from(User.class).where("_id = ?", TARA).executeSingle() != null
                && new Select().from(Subject.class).count() == 12);
    }

    /**
     * Picks the day three days from now on the screen's date picker; the time of day stays. The
     * default start may be this very moment, which the screen rejects as past.
     */
    private static Calendar pickTheDayInThreeDays(Activity screen) {
        // getInstance carries the current time of day, and only the date moves forward by three
        // days.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        screen.findViewById(R.id.lesson_date_container).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) shownFragment(screen, "DatePickerDialog");
        // The date is set directly on the picker, with Calendar's month value passed unchanged.
        datePicker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getView().findViewById(R.id.ok).performClick();
        return day;
    }

    /** Hands what the picker screen ended with back to the request screen. */
    private static void returnResult(Activity screen, ShadowActivity.IntentForResult started, Activity picker) {
        // A picker that did not finish never set a result, so the test stops here instead of
        // passing an empty result on.
        assertTrue(picker.isFinishing());
        // The picker's own result code and data are delivered as the answer to the intent the
        // request screen started.
        shadowOf(screen).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Taps the attach button and takes a picture with the camera (menu item 0) or picks one from
     * the gallery (item 1), then taps Done in the image editor.
     */
    private static void attach(RequestLessonActivity screen, int menuItem, File source) throws Exception {
        // the picture's file name is made from the time to the second
        Thread.sleep(1100);
        // Because of the pause above, consecutive pictures are named at least a second apart, so
        // all five names differ.
        screen.findViewById(R.id.btn_attach_image).performClick();
        // The attach dialog lists the camera first and the gallery second.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        ShadowActivity.IntentForResult chosen = shadowOf(screen).getNextStartedActivityForResult();
        if (menuItem == 0) {
            // For the camera, the screen names the output file in EXTRA_OUTPUT. The test writes
            // the picture there and returns OK with no data.
            Uri output = chosen.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            java.nio.file.Files.copy(source.toPath(), new File(output.getPath()).toPath());
            shadowOf(screen).receiveResult(chosen.intent, Activity.RESULT_OK, null);
        } else {
            // For the gallery, the chosen picture comes back as the result's data Uri.
            shadowOf(screen).receiveResult(chosen.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        }
        // Either source leads the screen to open EditImageActivity for a result.
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, edit.intent).setup().get();
        // Done finishes the editor even for the missing file. It is the request screen that then
        // shows the error toast and adds nothing.
        editor.findViewById(R.id.btn_done).performClick();
        returnResult(screen, edit, editor);
    }

    /** The classes (or, for other apps, the actions) of the screens this one opened. */
    private static List<String> started(Activity screen) {
        List<String> started = new ArrayList<>();
        // Each getNextStartedActivity call removes one intent, so the loop empties the queue. A
        // second call to started would return only intents started after this one.
        for (Intent i; (i = shadowOf(screen).getNextStartedActivity()) != null; ) {
            // Intents to other apps carry no component, so their action is recorded instead.
            started.add(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction());
        }
        return started;
    }

    private static File picture() throws IOException {
        // A 300 by 200 solid green bitmap. PNG is lossless, so the quality of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // The same file is rewritten on each call.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "triangle.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void deviceCanHandle(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // Any package and class name will do, because only a resolvable match is needed.
        info.activityInfo.packageName = "com.example.pictures";
        info.activityInfo.name = "PictureActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static android.app.Fragment shownFragment(Activity screen, String tag) {
        TestSupport.waitFor(() -> screen.getFragmentManager().findFragmentByTag(tag) != null);
        // Running the pending transactions makes sure the fragment's view exists before the caller
        // uses getView.
        screen.getFragmentManager().executePendingTransactions();
        return screen.getFragmentManager().findFragmentByTag(tag);
    }

    private static View rowShowing(RecyclerView list, String text) {
        // Only the rows the RecyclerView has laid out are its children, so a row off screen is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ShownText.of(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static int positionOf(ListView list, String subjectName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Subject names are matched exactly, including case.
            if (subjectName.equals(((Subject) list.getAdapter().getItem(i)).name)) {
                return i;
            }
        }
        throw new AssertionError("no subject " + subjectName);
    }

    /** The newest request the other device can see from that sender in that subject. */
    private static JsonObject proposalFrom(OtherDevice device, int senderId, int subjectId) {
        JsonObject found = null;
        for (JsonElement e : device.get("/api/v1/proposal/").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            // Among matching proposals, the one with the highest id is kept.
            if (p.get("sender_id").getAsInt() == senderId && p.get("subject_id").getAsInt() == subjectId
                    && (found == null || p.get("id").getAsInt() > found.get("id").getAsInt())) {
                found = p;
            }
        }
        assertTrue("no request from " + senderId + " in subject " + subjectId, found != null);
        return found;
    }

    private static long parse(String date) throws ParseException {
        // Z accepts a numeric zone offset such as +0000. Locale.US keeps the digits and pattern
        // letters independent of the device locale.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(date).getTime();
    }
}
