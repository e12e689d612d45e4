/*
 * Collects the details of a lesson request and submits it, either as a live proposal or as a
 * written lesson with optional image attachments; the same screen is used to request, to suggest
 * (for tutors) and to reschedule a lesson. onCreate injects dependencies, init sets defaults and
 * reads the launching intent, and buildUI binds the views and shows that starting state. Later
 * changes arrive through onClick and onActivityResult, which share the recipient, subject,
 * lessonDate, lessonType and attachment fields. Each image attachment passes through a camera or
 * gallery step and then an image editor, and currentAttachment carries it between those results.
 * On success the screen finishes, first opening the sent-requests screen for live lessons.
 */
package com.pelnenix.tutors.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.utils.FileUtils;
import com.pelnenix.sdk.utils.image.ImageUtils;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.analytics.RequestLessonAnalytics;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.home.SentRequestsActivity;
import com.pelnenix.tutors.messaging.SelectUserActivity;
import com.pelnenix.tutors.models.Attachment;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.models.Subject;
import com.pelnenix.tutors.models.TutorProfile;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.models.WrittenLesson;
import com.pelnenix.tutors.networking.RxApiClient;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.networking.TutorsError;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.utils.ErrorLoggingObserver;
import com.pelnenix.tutors.views.TutorAvatarView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * This activity registers itself as the click listener for its own views and for the lesson type
 * dialog's rows, and onClick tells them apart by view id.
 */
public class RequestLessonActivity extends PelnenixTutorsActivity implements View.OnClickListener {
    public final static String EXTRA_SUBJECT = "RequestLessonActivity.ExtraSubject";
    public final static String EXTRA_TUTOR = "RequestLessonActivity.ExtraTutor";
    public final static String EXTRA_USER = "RequestLessonActivity.ExtraUser";
    public final static String EXTRA_LESSON = "RequestLessonActivity.ExtraLesson";
    /**
     * previousLessonId keeps this value unless EXTRA_LESSON is present. buildUI compares against
     * it to choose between the default and the reschedule title, and submitLiveLesson sends it
     * with every proposal.
     */
    public static final int PREVIOUS_LESSON_ID_DEFAULT = -1;
    public static final int REQUEST_CODE_SELECT_SUBJECT = 1988;
    public static final int REQUEST_CODE_SELECT_USER = 1987;
    /**
     * submitWrittenLesson rejects a description whose length is at most this value, so 16
     * characters is the shortest description it accepts.
     */
    public static final int MIN_DESCRIPTION_LENGTH = 15;
    /**
     * buildLessonDurationUI turns minutes into a list index as minutes / 15 - 1, so a duration
     * must be a multiple of 15 within the label array's range. This default of 60 gives index 3.
     */
    public static final int DEFAULT_LESSON_DURATION_MINUTES = 60;
    /**
     * Private request codes for the image steps. onActivityResult dispatches on them, and the
     * capture and both edit codes also clear the pending attachment when the step does not
     * succeed.
     */
    private static final int REQUEST_CODE_CAPTURE_NEW_IMAGE = 1989;
    private static final int REQUEST_CODE_PICK_IMAGE = 1990;
    private static final int REQUEST_CODE_EDIT_NEW_ATTACHMENT = 1991;
    private static final int REQUEST_CODE_EDIT_EXISTING_ATTACHMENT = 1992;
    /**
     * Width and height bounds passed to the image editor for both new and re-edited attachments.
     */
    private static final int MAX_ATTACHMENT_WIDTH = 400;
    private static final int MAX_ATTACHMENT_HEIGHT = 400;
    /**
     * onAttachImageButton refuses to start a new attachment once the list already holds this many.
     */
    private static final int MAX_NUM_ATTACHMENTS = 5;
    @Inject
    UserInfo userInfo;
    @Inject
    RequestLessonAnalytics analytics;
    @Inject
    RxApiClient apiClient;
    @Inject
    TutorsApiClient tutorsApiClient;
    /**
     * A null recipient means either that none has been chosen yet or that "any qualified tutor"
     * was chosen. isRecipientSelected tells these two cases apart.
     */
    private User recipient;
    private Subject subject;
    /**
     * Holds both the date and the time of the lesson. The date picker changes only year, month and
     * day, and the time picker changes only hour and minute.
     */
    private Calendar lessonDate;
    private int previousLessonId;
    private LessonType lessonType;
    private int lessonDurationMinutes;
    private Toolbar scheduleLessonToolbar;
    private LinearLayout lessonTypeContainer;
    private View lessonTypeDivider;
    private LinearLayout lessonDateContainer;
    private LinearLayout lessonTimeContainer;
    private TextView lessonTimeText;
    private TextView lessonDateText;
    private TextView lessonTypeText;
    private ListView durationList;
    private Dialog durationDialog;
    private LessonDurationItemAdapter durationAdapter;
    private TutorAvatarView selectTutorAvatar;
    private TextView selectTutorText;
    private View selectTutorIndicator;
    private LinearLayout lessonDurationContainer;
    private TextView lessonDurationText;
    private TextView selectSubject;
    private TextView btnSubmitRequest;
    private View lessonTypeTitle;
    private LinearLayout sessionDescriptionContainer;
    private View sessionDescriptionDivider;
    private EditText sessionDescriptionEdittext;
    private View descriptionTipLabel;
    private List<String> lessonDurationTexts;
    private Dialog lessonTypeDialog;
    private View lessonTypeLiveContainer;
    private View lessonTypeWrittenContainer;
    private View lessonTypeCheckmarkLive;
    private View lessonTypeCheckmarkWritten;
    private View btnAttach;
    private LinearLayout attachmentsContainer;
    private ProgressDialog progressDialog;
    /**
     * The attachment being prepared, from the tap on the attach button until the editor returns.
     * currentAttachmentView is set only when an existing row is re-edited, so that its size label
     * can be refreshed.
     */
    private Attachment currentAttachment;
    /**
     * isRecipientSelected is also true when "any qualified tutor" was chosen, even though
     * recipient is then null. isRecipientPreloaded is true only when the intent supplied a
     * recipient, and it locks the recipient selector.
     */
    private boolean isRecipientSelected;
    private boolean isRecipientPreloaded;
    private View lessonTypeComment;
    /**
     * The attachments shown in attachmentsContainer and uploaded after a written lesson is
     * created. A retry after a failed upload replaces this list with the attachments still
     * pending.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private View currentAttachmentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate and init, so the injected fields are set before
        // init reads userInfo and apiClient.
        PelnenixTutorsApp.getAppInjector().inject(this);
        super.onCreate(savedInstanceState);
        init();
        buildUI();
        analytics.trackRequestLessonOpened();
    }

    private void init() {
        previousLessonId = PREVIOUS_LESSON_ID_DEFAULT;
        lessonDurationMinutes = DEFAULT_LESSON_DURATION_MINUTES;
        lessonType = LessonType.Live;
        lessonDate = Calendar.getInstance();
        // Rounds the start time up to the next quarter hour. For example, 10:07 becomes 10:15,
        // 10:45 stays 10:45, and 10:52 becomes 11:00.
        int currentMinutes = lessonDate.get(Calendar.MINUTE);
        if (currentMinutes <= 15) {
            lessonDate.set(Calendar.MINUTE, 15);
        } else if (currentMinutes <= 30) {
            lessonDate.set(Calendar.MINUTE, 30);
        } else if (currentMinutes <= 45) {
            lessonDate.set(Calendar.MINUTE, 45);
        } else {
            lessonDate.set(Calendar.MINUTE, 0);
            // Calendar.add carries into the day, so a current time of 23:50 becomes 00:00 on the
            // following day.
            lessonDate.add(Calendar.HOUR, 1);
        }
        // Label i in this array describes a duration of (i + 1) * 15 minutes.
        // buildLessonDurationUI and its item click rely on that mapping.
        lessonDurationTexts = Arrays.asList(getResources().getStringArray(R.array.session_legths));
        // Runs after the defaults are set, so that a previous lesson from the intent can override
        // the duration, the date and the recipient.
        readRecipientFromIntent();
    }

    private void readRecipientFromIntent() {
        Intent intent = getIntent();

        // When both extras are present, EXTRA_USER wins over EXTRA_TUTOR.
        if (intent.hasExtra(EXTRA_USER)) {
            recipient = intent.getParcelableExtra(EXTRA_USER);

        } else if (intent.hasExtra(EXTRA_TUTOR)) {
            TutorProfile tutorProfile = intent.getParcelableExtra(EXTRA_TUTOR);
            recipient = new User(tutorProfile);
            // A User is built from the tutor profile and then fetched through apiClient. Failures
            // of that fetch are only logged by ErrorLoggingObserver, and the screen keeps the
            // recipient built from the profile.
            apiClient.fetchObject(recipient).subscribe(new ErrorLoggingObserver("failed to fetch recipient [%d]", recipient.getRemoteId()));
        }

        if (intent.hasExtra(EXTRA_SUBJECT)) {
            subject = intent.getParcelableExtra(EXTRA_SUBJECT);
        }

        if (intent.hasExtra(EXTRA_LESSON)) {
            // The previous lesson is looked up in the local database by _id. If no row is found,
            // only previousLessonId changes, and buildUI still shows the reschedule title.
            previousLessonId = intent.getIntExtra(EXTRA_LESSON, PREVIOUS_LESSON_ID_DEFAULT);
            Lesson previous = new Select().from(Lesson.class)
                    .where("_id = ?", previousLessonId)
                    .executeSingle();

            // A found previous lesson replaces any recipient and subject taken from the other
            // extras, and it also sets the duration and the date and time.
            if (previous != null) {
                recipient = previous.getOtherUser(userInfo.me());
                subject = previous.subject;
                lessonDurationMinutes = previous.scheduledDurationMinutes;
                lessonDate.setTime(previous.timeScheduled);
            }
        }

        // Any recipient supplied by the intent counts as both selected and preloaded, so onClick
        // ignores later taps on the recipient selector.
        if (recipient != null) {
            isRecipientSelected = true;
            isRecipientPreloaded = true;
        }
    }

    private void buildUI() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_request_lesson);
        scheduleLessonToolbar = (Toolbar) findViewById(R.id.schedule_lesson_toolbar);
        btnSubmitRequest = (TextView) findViewById(R.id.btn_submit_request);
        selectTutorAvatar = (TutorAvatarView) findViewById(R.id.select_tutor_avatar);
        selectTutorText = (TextView) findViewById(R.id.select_tutor_text);
        selectTutorIndicator = findViewById(R.id.select_tutor_indicator);
        View selectTutorLayout = findViewById(R.id.select_tutor_layout);

        lessonDurationContainer = (LinearLayout) findViewById(R.id.session_length_container);
        lessonDurationText = (TextView) findViewById(R.id.session_length_text);
        selectSubject = (TextView) findViewById(R.id.select_subject);

        sessionDescriptionContainer = (LinearLayout) findViewById(R.id.session_description_container);
        sessionDescriptionDivider = findViewById(R.id.session_description_divider);

        lessonTypeContainer = (LinearLayout) findViewById(R.id.lesson_type_container);
        lessonTypeText =  (TextView) findViewById(R.id.lesson_type_text);
        lessonTypeTitle = findViewById(R.id.lesson_type_title);
        lessonTypeDivider = findViewById(R.id.lesson_type_divider);

        lessonDateContainer = (LinearLayout) findViewById(R.id.lesson_date_container);
        lessonDateText = (TextView) findViewById(R.id.lesson_date_text);

        lessonTimeContainer = (LinearLayout) findViewById(R.id.lesson_time_container);
        lessonTimeText =  (TextView) findViewById(R.id.lesson_time_text);

        sessionDescriptionEdittext = (EditText) findViewById(R.id.session_description_edittext);
        descriptionTipLabel = findViewById(R.id.description_tip_label);

        btnAttach = findViewById(R.id.btn_attach_image);
        attachmentsContainer = (LinearLayout) findViewById(R.id.attachments_container);

        setSupportActionBar(scheduleLessonToolbar);
        setActionBarDefault();

        String defaultBarTitle = "Request Lesson";
        String rescheduleBarTitle = getString(R.string.reschedule_lesson_title);

        // For tutors the screen is worded as a suggestion, and the selector asks for a student.
        if (userInfo.me().isTutor()) {
            defaultBarTitle = "Suggest Lesson";
            selectTutorText.setText("Select a student");
        }

        setActionBarTitle(previousLessonId == PREVIOUS_LESSON_ID_DEFAULT ? defaultBarTitle : rescheduleBarTitle);
        selectTutorAvatar.setPlaceHolder(R.drawable.any_tutor_avatar);

        // Tutors never see the lesson type selector, so lessonType keeps its Live default from
        // init and their submissions go through submitLiveLesson.
        if (userInfo.me().isTutor()) {
            lessonTypeContainer.setVisibility(View.GONE);
            lessonTypeTitle.setVisibility(View.GONE);
            lessonTypeDivider.setVisibility(View.GONE);
        } else {
            lessonTypeContainer.setVisibility(View.VISIBLE);
            lessonTypeTitle.setVisibility(View.VISIBLE);
            lessonTypeDivider.setVisibility(View.VISIBLE);
        }

        // The indicator is hidden for a preloaded recipient, which matches onClick ignoring taps
        // on the selector in that case.
        if (isRecipientPreloaded) {
            selectTutorIndicator.setVisibility(View.GONE);
        } else {
            selectTutorIndicator.setVisibility(View.VISIBLE);
        }

        // The dialogs are built first because updateLessonTypeUI changes the checkmark views that
        // only buildLessonTypeUI creates.
        buildLessonDurationUI();
        buildLessonTypeUI();
        updateLessonDateText();
        updateLessonTimeText();
        updateLessonTypeUI();

        // The recipient is applied before the subject. updateRecipient keeps the subject of the
        // same user, and updateSubject then shows the preloaded subject.
        if (isRecipientSelected) {
            updateRecipient(recipient);
        }
        if (subject != null) {
            updateSubject();
        }

        lessonTypeContainer.setOnClickListener(this);
        lessonDurationContainer.setOnClickListener(this);
        lessonDateContainer.setOnClickListener(this);
        lessonTimeContainer.setOnClickListener(this);
        selectSubject.setOnClickListener(this);
        selectTutorLayout.setOnClickListener(this);
        btnSubmitRequest.setOnClickListener(this);
        btnAttach.setOnClickListener(this);

        // Only afterTextChanged is used. It shows the tip label while the description is empty and
        // hides it otherwise.
        sessionDescriptionEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    descriptionTipLabel.setVisibility(View.GONE);
                } else {
                    descriptionTipLabel.setVisibility(View.VISIBLE);
                }
            }
        });

        // Sets the initial dimmed or full opacity of the submit button from the preloaded
        // recipient and subject.
        updateSubmitButton();
    }

    private void buildLessonDurationUI() {
        // set the current text based on the duration value
        int currentDurationTextsPos = (lessonDurationMinutes / 15) - 1;
        // For example, 60 minutes gives index 60 / 15 - 1 = 3, which selects the fourth label and
        // the fourth list row.
        lessonDurationText.setText(lessonDurationTexts.get(currentDurationTextsPos));
        // build the lesson duration list dialog
        View layout = getLayoutInflater().inflate(R.layout.lesson_duration_dialog, null);
        durationList = (ListView) layout.findViewById(R.id.duration_list);
        durationAdapter = new LessonDurationItemAdapter(this, -1);
        durationList.setAdapter(durationAdapter);
        durationAdapter.setSelectedPosition(currentDurationTextsPos);

        durationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                analytics.trackSetLessonDuration();
                lessonDurationText.setText(lessonDurationTexts.get(position));
                durationAdapter.setSelectedPosition(position);
                // This is the inverse of the index mapping, so position 1 gives (1 + 1) * 15 = 30
                // minutes.
                lessonDurationMinutes = (1 + position) * 15;
                durationDialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        durationDialog = builder.create();
        // Tapping outside the dialog closes it and keeps the previous duration.
        durationDialog.setCanceledOnTouchOutside(true);
    }

    private void buildLessonTypeUI() {
        // build the lesson type selection dialog
        View layout = getLayoutInflater().inflate(R.layout.lesson_type_dialog, null);
        lessonTypeLiveContainer = layout.findViewById(R.id.session_live);
        lessonTypeWrittenContainer = layout.findViewById(R.id.session_written);
        lessonTypeCheckmarkLive = layout.findViewById(R.id.checkmark_live);
        lessonTypeCheckmarkWritten = layout.findViewById(R.id.checkmark_written);
        lessonTypeComment = layout.findViewById(R.id.live_comment_uq_txt);

        // Taps on either row reach this activity's onClick through the session_live and
        // session_written ids.
        lessonTypeLiveContainer.setOnClickListener(this);
        lessonTypeWrittenContainer.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        lessonTypeDialog = builder.create();
        lessonTypeDialog.setCanceledOnTouchOutside(true);
    }

    private void updateLessonTypeUI() {
        // Live hides the description and the attachments. Written shows the description, but shows
        // the attachments only when some exist. The attachment list is kept while switching
        // between types, and live submission never sends it.
        switch (lessonType) {
            case Live:
                sessionDescriptionContainer.setVisibility(View.GONE);
                sessionDescriptionDivider.setVisibility(View.GONE);
                lessonTypeText.setText(R.string.lesson_type_live);
                lessonTypeCheckmarkLive.setVisibility(View.VISIBLE);
                lessonTypeCheckmarkWritten.setVisibility(View.GONE);
                attachmentsContainer.setVisibility(View.GONE);
                break;
            case Written:
                sessionDescriptionContainer.setVisibility(View.VISIBLE);
                sessionDescriptionDivider.setVisibility(View.VISIBLE);
                lessonTypeText.setText(R.string.lesson_type_written);
                lessonTypeCheckmarkLive.setVisibility(View.GONE);
                lessonTypeCheckmarkWritten.setVisibility(View.VISIBLE);
                if (attachments.size() > 0) {
                    attachmentsContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void updateLessonTimeText() {
        // Uses the US locale with a 12-hour clock and an AM/PM marker, matching the 12-hour mode
        // of the time picker.
        SimpleDateFormat hourFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        lessonTimeText.setText(hourFormat.format(lessonDate.getTime()));
    }

    private void updateLessonDateText() {
        String shortDayOfWeek = lessonDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);
        String shortMonth = lessonDate.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);

        Calendar today = Calendar.getInstance();
        // Same year and same day of year means the lesson is today, and the label then gets a
        // "Today" prefix before the abbreviated day of week, month and day of month.
        boolean lessonIsToday = lessonDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                lessonDate.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);

        if (lessonIsToday) {
            lessonDateText.setText(String.format("Today (%s, %s %s)", shortDayOfWeek, shortMonth, lessonDate.get(Calendar.DATE)));
        } else {
            lessonDateText.setText(String.format("%s, %s %s", shortDayOfWeek, shortMonth, lessonDate.get(Calendar.DATE)));
        }
    }

    private void openSelectUserActivity() {
        Intent selectUserIntent = new Intent(this, SelectUserActivity.class);
        selectUserIntent.putExtra("enter_animation", R.anim.do_nothing);
        selectUserIntent.putExtra("exit_animation", R.anim.slide_out_from_bottom);
        // The "any qualified" choice is offered only while the lesson type is Written. Live
        // lessons need a specific recipient.
        selectUserIntent.putExtra("SelectUserActivity.IsDisplayAnyQualified", lessonType == LessonType.Written);
        startActivityForResult(selectUserIntent, REQUEST_CODE_SELECT_USER);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.do_nothing);
    }

    private void openSelectSubjectActivity() {
        Intent selectSubjectIntent = new Intent(this, SearchSubjectActivity.class);
        // Tutors pass themselves, and others pass the recipient. The recipient is null here when
        // "any qualified tutor" was chosen.
        selectSubjectIntent.putExtra("SelectSubjectActivity.ExtraUser",
                userInfo.me().isTutor() ? userInfo.me() : recipient);
        selectSubjectIntent.putExtra("enter_animation", R.anim.do_nothing);
        selectSubjectIntent.putExtra("exit_animation", R.anim.slide_out_from_bottom);
        startActivityForResult(selectSubjectIntent, REQUEST_CODE_SELECT_SUBJECT);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.do_nothing);
    }

    private boolean isAllowedToSubmit() {
        // Choosing "any qualified tutor" counts as a selection even though recipient stays null.
        return isRecipientSelected && subject != null;
    }

    private void updateSubmitButton() {
        // The button is only dimmed and stays clickable. onClick checks isAllowedToSubmit again
        // before submitting.
        if (isAllowedToSubmit()) {
            btnSubmitRequest.setAlpha(1f);
        } else {
            btnSubmitRequest.setAlpha(0.5f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results advance a flow. All other results go to the cancellation switch
        // below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_USER:
                    onUserSelected(data);
                    analytics.trackSetTutor();
                    break;
                case REQUEST_CODE_SELECT_SUBJECT:
                    subject = data.getParcelableExtra("SelectSubjectActivity.ExtraSubject");
                    updateSubject();
                    analytics.trackSetSubject();
                    break;
                case REQUEST_CODE_CAPTURE_NEW_IMAGE:
                    // The capture intent was built with currentAttachment.fileUri, so the photo is
                    // read from that URI and not from data.
                    startEditImageActivityForCurrentAttachment(currentAttachment.fileUri);
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    // The gallery returns the chosen image's URI in the result intent.
                    startEditImageActivityForCurrentAttachment(data.getData());
                    break;
                case REQUEST_CODE_EDIT_NEW_ATTACHMENT:
                    onDoneEditingNewAttachment();
                    break;
                case REQUEST_CODE_EDIT_EXISTING_ATTACHMENT:
                    onDoneEditingExistingAttachment();
                    break;
                // A successful result for request code 136 runs submitLesson directly, without the
                // isAllowedToSubmit check that onClick applies. Any other result for this code
                // shows a failure toast.
                case 136:
                    submitLesson();
                    break;
            }
        } else {
            switch (requestCode) {
                case REQUEST_CODE_EDIT_NEW_ATTACHMENT:
                case REQUEST_CODE_EDIT_EXISTING_ATTACHMENT:
                case REQUEST_CODE_CAPTURE_NEW_IMAGE:
                    // A cancelled capture or edit drops the attachment being prepared or edited,
                    // so it is never added to the list.
                    clearCurrentAttachment();
                    // Only the image editor's failure code RESULT_ERROR also gets a message. Plain
                    // cancellation stays silent.
                    if (resultCode == RESULT_ERROR) {
                        Toast.makeText(this, "Oops, we couldn't process that image", Toast.LENGTH_SHORT).show();
                    }
                    break;
                 case 136:
                     Toast.makeText(this, "Your request could not be submitted", Toast.LENGTH_SHORT).show();
                     break;
            }
        }
    }

    private void onDoneEditingExistingAttachment() {
        // The editor wrote the image back over the same file, so the size is measured again and
        // the existing row's size label is updated before the pending state is cleared.
        updateAttachmentFileSize();
        ((TextView) currentAttachmentView.findViewById(R.id.file_size)).setText(getAttachmentFileSize(currentAttachment));
        clearCurrentAttachment();
    }

    private String getAttachmentFileSize(Attachment attachment) {
        // The size is already in whole kilobytes, so a value of 150 is shown as "150 KB".
        return String.format("%d KB", attachment.fileSize);
    }

    private void clearCurrentAttachment() {
        currentAttachment = null;
        currentAttachmentView = null;
    }

    private void onDoneEditingNewAttachment() {
        updateAttachmentFileSize();
        // A local copy is kept because clearCurrentAttachment nulls the field, and the row's click
        // listeners must keep using this attachment.
        final Attachment attachment = currentAttachment;
        clearCurrentAttachment();
        attachments.add(attachment);
        LayoutInflater inflater = getLayoutInflater();
        final View attachmentView = inflater.inflate(R.layout.lesson_attachment_item, attachmentsContainer, false);
        ((TextView) attachmentView.findViewById(R.id.file_name)).setText(attachment.fileName);
        ((TextView) attachmentView.findViewById(R.id.file_size)).setText(getAttachmentFileSize(attachment));

        attachmentView.findViewById(R.id.btn_remove_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttachmentRemoved(attachment, attachmentView);
            }
        });

        // Tapping a row re-edits the attachment in place: the input and output URIs are the same,
        // and the result arrives as REQUEST_CODE_EDIT_EXISTING_ATTACHMENT.
        attachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentAttachment = attachment;
                currentAttachmentView = v;
                startEditImageActivity(REQUEST_CODE_EDIT_EXISTING_ATTACHMENT, attachment.fileUri, attachment.fileUri);
            }
        });

        attachmentsContainer.addView(attachmentView);
        attachmentsContainer.setVisibility(View.VISIBLE);
    }

    private void onAttachmentRemoved(Attachment attachment, View attachmentView) {
        // Removes the attachment from both the list and the container, and hides the container
        // once the last one is gone.
        attachments.remove(attachment);
        attachmentsContainer.removeView(attachmentView);

        if (attachments.size() == 0) {
            attachmentsContainer.setVisibility(View.GONE);
        }
    }

    private void updateAttachmentFileSize() {
        // Integer division rounds down to whole kilobytes. For example, 153600 bytes gives 150,
        // and any file under 1024 bytes shows as 0.
        currentAttachment.fileSize = FileUtils.getFileSize(this, currentAttachment.fileUri) / 1024;
    }

    private void onUserSelected(Intent data) {
        // A result without a user extra means "any qualified tutor" was chosen, and that choice
        // also counts as a selection.
        isRecipientSelected = true;

        if (data.hasExtra("SelectUserActivity.ExtraUser")) {
            User newRecipient = data.getParcelableExtra("SelectUserActivity.ExtraUser");
            updateRecipient(newRecipient);
            // The live-lesson comment in the type dialog is shown only while "any qualified tutor"
            // is chosen.
            lessonTypeComment.setVisibility(View.GONE);
        } else { // any qualified tutor selected
            onAnyQualifiedTutorSelected();
            lessonTypeComment.setVisibility(View.VISIBLE);
        }
        updateSubmitButton();
    }

    private void onAnyQualifiedTutorSelected() {
        selectTutorText.setTextColor(0xFF333333);
        // The subject is cleared only when moving away from a specific recipient. Choosing "any
        // qualified" again keeps the current subject.
        if (recipient != null) {
            clearSubject();
        }
        recipient = null;
        selectTutorAvatar.setPlaceHolder(R.drawable.any_tutor_avatar);
        selectTutorText.setText(R.string.any_qualified_tutor_title);
    }

    private void updateRecipient(User newRecipient) {
        selectTutorText.setTextColor(0xFF333333);
        // Only a different user resets the subject. Selecting the same user again leaves it
        // unchanged.
        if (recipient == null || recipient._id != newRecipient._id) {
            clearSubject();
        }
        recipient = newRecipient;
        selectTutorText.setText(recipient.displayableName());
        // A placeholder built from the first name and id is shown first, and it is replaced by the
        // profile picture when the recipient has one.
        selectTutorAvatar.setPlaceHolder(recipient.firstName, recipient._id);
        if (recipient.tutorProfile != null && recipient.tutorProfile.pictureUrl != null) {
            selectTutorAvatar.setImageUrl(recipient.tutorProfile.pictureUrl);
        }
    }

    private void updateSubject() {
        // Expects subject to be non-null. Every caller sets it or checks it first.
        selectSubject.setText(subject.name);
        selectSubject.setTextColor(getResources().getColor(R.color.dark_text_color));
        updateSubmitButton();
    }

    private void clearSubject() {
        // Clearing the subject also dims the submit button, because isAllowedToSubmit needs a
        // subject.
        subject = null;
        selectSubject.setText(R.string.select_subject_hint);
        selectSubject.setTextColor(0xFFCCCCCC);
        updateSubmitButton();
    }

    private void submitLesson() {
        // The date picker only bounds the day, so an earlier time on the current day can still be
        // chosen. This check rejects it at submit time.
        if (lessonDate.getTimeInMillis() < System.currentTimeMillis()) {
            Toast.makeText(this, R.string.lesson_request_time_in_the_past, Toast.LENGTH_SHORT).show();
        } else {
            if (lessonType == LessonType.Live) {
                submitLiveLesson();
            } else {
                submitWrittenLesson();
            }
        }
    }

    private void submitWrittenLesson() {
        // The raw length is compared, so spaces count. A description must exceed
        // MIN_DESCRIPTION_LENGTH.
        if (sessionDescriptionEdittext.getText().length() <= MIN_DESCRIPTION_LENGTH) {
            Toast.makeText(this, R.string.lesson_request_short_description, Toast.LENGTH_SHORT).show();
        } else {
            analytics.trackRequestLessonSubmitted(LessonType.Written);
            // The indeterminate progress dialog stays open through any attachment uploads. It is
            // closed on success, on error, or when an upload fails.
            progressDialog = ProgressDialog.show(this, "", getString(R.string.lesson_request_progress_text), true);

            Observable<WrittenLesson> submitLessonObservable =
                tutorsApiClient.submitWrittenLesson(
                    recipient != null ? recipient._id : 0,
                    lessonDurationMinutes,
                    subject._id,
                    lessonDate.getTime(),
                    sessionDescriptionEdittext.getText().toString());

            compositeSubscription.add(submitLessonObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WrittenLesson>() {
                    @Override
                    public void call(WrittenLesson writtenLesson) {
                        // Attachments are uploaded only after the written lesson is returned,
                        // because the upload is made against that lesson.
                        if (attachments.size() > 0) {
                            uploadAttachments(writtenLesson);
                        } else {
                            onSubmitRequestSuccess();
                        }
                    }
                }, (Action1) new Action1<APIError>() {
                    @Override
                    public void call(APIError error) {
                        onSubmitRequestError(error);
                    }
                }));
        }
    }

    private void submitLiveLesson() {
        analytics.trackRequestLessonSubmitted(LessonType.Live);
        progressDialog = ProgressDialog.show(this, "", getString(R.string.lesson_request_progress_text), true);

        // Uses recipient._id directly. onLiveLessonTypeSelected refuses Live while "any qualified
        // tutor" is shown, and a student's recipient selector offers that choice only for Written
        // lessons.
        Observable<Proposal> submitLessonObservable = tutorsApiClient
            .submitProposal(recipient._id, lessonDurationMinutes, subject._id, lessonDate.getTime(), previousLessonId);

        compositeSubscription.add(submitLessonObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Proposal>() {
                @Override
                public void call(Proposal proposal) {
                    onSubmitRequestSuccess();
                }
            }, (Action1) new Action1<APIError>() {
                @Override
                public void call(APIError error) {
                    onSubmitRequestError(error);
                }
            }));
    }

    private void uploadAttachments(final WrittenLesson writtenLesson) {
        // The copy shrinks as uploads arrive while attachments keeps the total, and the progress
        // text is built from the two sizes.
        final ArrayList<Attachment> pendingAttachments = new ArrayList<>(attachments);
        // At the start pending equals total, so the message reports attachment 1 of the total.
        progressDialog.setMessage(getAttachmentUploadProgress(pendingAttachments.size(), attachments.size()));
        // On a retry the dialog was dismissed by onAttachmentUploadFailed, so it is shown again
        // here.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        compositeSubscription.add(tutorsApiClient.uploadAttachments(writtenLesson, attachments)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Attachment>() {
                @Override
                public void call(Attachment attachment) {
                    Logger.i("uploaded attachment: %s", attachment.fileName);
                    // The message is updated only while attachments remain pending. The completion
                    // handler then closes the dialog.
                    pendingAttachments.remove(attachment);
                    if (pendingAttachments.size() > 0) {
                        progressDialog.setMessage(getAttachmentUploadProgress(pendingAttachments.size(), attachments.size()));
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger.e("upload error: %s", throwable);
                    onAttachmentUploadFailed(pendingAttachments, writtenLesson);
                }
            }, new Action0() {
                @Override
                public void call() {
                    Logger.i("upload completed successfully");
                    // The stream completed, so every attachment was uploaded and the request is
                    // treated as successful.
                    onSubmitRequestSuccess();
                }
            }));
    }

    private void onAttachmentUploadFailed(final ArrayList<Attachment> pendingAttachments,
                                          final WrittenLesson writtenLesson) {
        progressDialog.dismiss();
        new AlertDialog.Builder(this)
            .setTitle("Failed to upload attachments")
            .setMessage("Would you like to try again?")
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A retry resends only the attachments still pending. Because attachments is
                    // replaced, the total in the progress text becomes the remaining count.
                    attachments = pendingAttachments;
                    uploadAttachments(writtenLesson);
                }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel leaves the remaining attachments unsent and calls exit.
                    exit();
                }
            })
            .create()
            .show();
    }

    @NonNull
    private String getAttachmentUploadProgress(int pendingCount, int totalCount) {
        // The first number is the position of the attachment now uploading. For example, with 3
        // pending out of 5, it gives 5 - 3 + 1 = 3 and 5.
        return getString(R.string.attachment_upload_progress, totalCount - pendingCount + 1, totalCount);
    }

    private void onSubmitRequestSuccess() {
        // Both lesson types finish here, and only live lessons open the sent-requests screen
        // first.
        progressDialog.dismiss();
        if (lessonType == LessonType.Live) {
            startSentRequestsActivity();
        }
        finish();
    }

    private void startSentRequestsActivity() {
        Intent sentRequestsIntent = new Intent(this, SentRequestsActivity.class);
        startActivity(sentRequestsIntent);
    }

    private void onSubmitRequestError(APIError error) {
        progressDialog.dismiss();
        Logger.e("Error submitting lesson request due to: " + error.getMessage());
        TutorsError tutorError = new TutorsError(error);
        // A 403 flagged as a conversion error calls startPaywall. Every other error shows a
        // generic toast.
        if (error.getStatusCode() == 403 && tutorError.isConversionError) {
            startPaywall();
        } else {
            Toast.makeText(this, R.string.lesson_request_submit_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit_request:
                // A dimmed button ignores the tap unless both a recipient choice and a subject
                // exist.
                if (isAllowedToSubmit()) {
                    submitLesson();
                }
                break;
            case R.id.select_tutor_layout:
                // A preloaded recipient cannot be changed from this screen.
                if (!isRecipientPreloaded) {
                    openSelectUserActivity();
                }
                break;
            case R.id.session_length_container:
                durationDialog.show();
                break;
            case R.id.select_subject:
                // Students must choose a recipient first, because the subject search is given the
                // recipient. Tutors search their own subjects.
                if (isRecipientSelected || userInfo.me().isTutor()) {
                    openSelectSubjectActivity();
                } else {
                    Toast.makeText(this, "Please select a tutor before selecting a subject", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_attach_image:
                onAttachImageButton();
                break;
            case R.id.lesson_type_container:
                lessonTypeDialog.show();
                break;
            case R.id.lesson_date_container:
                DatePickerDialog datePickerDialog = DatePickerDialog
                    .newInstance(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // Only year, month and day are set, so the chosen time of day is kept.
                            lessonDate.set(year, monthOfYear, dayOfMonth);
                            updateLessonDateText();
                            analytics.trackSetLessonDate();
                        }
                    }, lessonDate.get(Calendar.YEAR), lessonDate.get(Calendar.MONTH), lessonDate.get(Calendar.DAY_OF_MONTH));
                // The minimum date is a moment before now, which keeps today selectable and blocks
                // earlier days.
                Calendar calendar = Calendar.getInstance();
                // minimum date is one second before now
                calendar.add(Calendar.SECOND, -1);
                datePickerDialog.setMinDate(calendar);
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
                break;
            case R.id.lesson_time_container:
                // The false argument opens the picker in 12-hour mode. Only hour and minute are
                // replaced, so the chosen date is kept.
                TimePickerDialog timePickerDialog = TimePickerDialog
                    .newInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                            lessonDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
                            lessonDate.set(Calendar.MINUTE, minute);
                            updateLessonTimeText();
                            analytics.trackSetLessonTime();
                        }
                    }, lessonDate.get(Calendar.HOUR_OF_DAY), lessonDate.get(Calendar.MINUTE), false);
                timePickerDialog.show(getFragmentManager(), "TimePickerDialog");
                break;
            case R.id.session_live:
                onLiveLessonTypeSelected();
                break;
            case R.id.session_written:
                // Written can always be chosen. Unlike Live, it has no recipient check.
                lessonType = LessonType.Written;
                updateLessonTypeUI();
                analytics.trackSetLessonType();
                lessonTypeDialog.dismiss();
                break;
        }
    }

    private void onLiveLessonTypeSelected() {
        String anyQualified = getString(R.string.any_qualified_tutor_title);
        // The label text is how this method detects that "any qualified tutor" is chosen. Live is
        // refused in that case because a live proposal sends recipient._id.
        if (selectTutorText.getText().equals(anyQualified)) {
            Toast.makeText(this, getString(R.string.live_session_qualified_tutor_warning), Toast.LENGTH_LONG).show();
        } else {
            lessonType = LessonType.Live;
            updateLessonTypeUI();
            analytics.trackSetLessonType();
            lessonTypeDialog.dismiss();
        }
    }

    private void onAttachImageButton() {
        // The limit is checked before any camera or gallery step starts, so no attachment is
        // prepared once it is reached.
        if (attachments.size() >= MAX_NUM_ATTACHMENTS) {
            Toast.makeText(this, getString(R.string.max_num_attachments_error, MAX_NUM_ATTACHMENTS), Toast.LENGTH_LONG).show();
        } else {
            // The attachment and its target URI are created before the source is chosen, because
            // the capture intent needs the URI to write the photo to.
            currentAttachment = new Attachment();
            currentAttachment.fileName = Attachment.getDefaultFilename();
            currentAttachment.fileUri = getNewImageUri(currentAttachment.fileName);
            final Intent captureImageIntent = ImageUtils.getCaptureImageIntent(currentAttachment.fileUri);
            final Intent pickImageIntent = ImageUtils.getPickImageIntent();
            // resolveActivity checks whether any installed app handles each intent. Only the
            // available sources are offered, and a menu appears only when both are available.
            boolean hasCamera = captureImageIntent.resolveActivity(getPackageManager()) != null;
            boolean hasGallery = pickImageIntent.resolveActivity(getPackageManager()) != null;

            if (hasCamera && hasGallery) {
                new AlertDialog.Builder(this)
                    .setItems(R.array.attach_image_menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Menu item 0 starts the camera, and every other item opens the
                            // gallery.
                            if (which == 0) {
                                captureImageWithCamera(captureImageIntent);
                            } else {
                                pickImageFromGallery(pickImageIntent);
                            }
                        }
                    })
                    .create()
                    .show();
            } else if (hasCamera) {
                captureImageWithCamera(captureImageIntent);
            } else if (hasGallery) {
                pickImageFromGallery(pickImageIntent);
            } else {
                Toast.makeText(this, R.string.attachment_unavailable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Uri getNewImageUri(String fileName) {
        File cacheDir = getExternalCacheDir();
        // if external cache dir isn't available, fall back to internal cache dir
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }
        // The file is created under the chosen cache directory, using the generated attachment
        // file name.
        return Uri.fromFile(new File(cacheDir.getPath(), fileName));
    }

    private void pickImageFromGallery(Intent pickImageIntent) {
        startActivityForResult(pickImageIntent, REQUEST_CODE_PICK_IMAGE);
    }

    private void captureImageWithCamera(Intent captureImageIntent) {
        startActivityForResult(captureImageIntent, REQUEST_CODE_CAPTURE_NEW_IMAGE);
    }

    private void startEditImageActivityForCurrentAttachment(Uri inputUri) {
        // A fresh name and URI are generated, so the editor writes to a new file separate from the
        // captured or picked input.
        currentAttachment.fileName = Attachment.getDefaultFilename();
        currentAttachment.fileUri = getNewImageUri(currentAttachment.fileName);
        startEditImageActivity(REQUEST_CODE_EDIT_NEW_ATTACHMENT, inputUri, currentAttachment.fileUri);
    }

    private void startEditImageActivity(int requestCode, Uri inputUri, Uri outputUri) {
        // Both new and re-edited attachments pass through this method, so every edited image is
        // bounded by the same width and height limits.
        Intent editImageIntent = ImageUtils.getEditImageIntent(this, inputUri, outputUri,
            MAX_ATTACHMENT_WIDTH, MAX_ATTACHMENT_HEIGHT);
        startActivityForResult(editImageIntent, requestCode);
    }

    /**
     * Live is the default set in init. Written is chosen only from the lesson type dialog, and it
     * enables the description and attachments.
     */
    public enum LessonType {
        Live,
        Written
    }
}
