/*
 * Opens ProposalDetailActivity for the tutor's pending request to the signed-in user and presses
 * confirm, once as a paying account and once as an unpaid one. incomingRequest waits until that
 * request and its subject and sender are synced. open starts the screen with only the remote_id,
 * and text reads a TextView by id. A paying recipient ends with the proposal confirmed and a
 * second lesson stored. An unpaid one is sent to PaywallActivity for a result; cancelling it shows
 * a toast and leaves the proposal new.
 */
package com.pelnenix.tutors.scheduling;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.PaywallActivity;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.models.Lesson;
import com.pelnenix.tutors.models.Proposal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recipient of a lesson request confirms it; a student who hasn't paid gets the paywall.
 */
@RunWith(RobolectricTestRunner.class)
public class ProposalDetailActivityTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void theRecipientConfirmsARequestAndItsLessonIsMade() {
        AppTestSupport.signIn("paid@example.com", "password1");
        Proposal request = incomingRequest();

        ProposalDetailActivity detail = open(request);
        // A pattern is used so anything between the first name and "sent this request" is
        // accepted.
        assertTrue(text(detail, R.id.sent_text).matches("Tara .* sent this request"));
        assertEquals("Calculus lesson", text(detail, R.id.subject_text));
        assertEquals("45 min", text(detail, R.id.duration_text));
        // As the recipient, the user sees only the recipient buttons; the sender's set is gone.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recipient_buttons).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.sender_buttons).getVisibility());

        detail.findViewById(R.id.confirm_button).performClick();

        // Confirming finishes the screen after the server replies, so the test waits for it.
        TestSupport.waitFor(detail::isFinishing);
        Proposal confirmed = new Select().from(Proposal.class).where("_id = ?", request.getRemoteId()).executeSingle();
        assertEquals(Proposal.PROPOSAL_STATUS_CONFIRMED, confirmed.status);
        // confirming fetched the lessons again, now with the new one
        assertEquals(2, new Select().from(Lesson.class).count());
    }

    @Test
    public void aStudentWhoHasNotPaidIsSentToThePaywallAndStaysUnconfirmed() {
        AppTestSupport.signIn("student@example.com", "password1");
        Proposal request = incomingRequest();
        ProposalDetailActivity detail = open(request);

        detail.findViewById(R.id.confirm_button).performClick();

        // The paywall is started after the click rather than within it, so the test waits until
        // one is queued before taking it.
        TestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent paywall = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(PaywallActivity.class.getName(), paywall.getComponent().getClassName());
        // Handing back RESULT_CANCELED acts as leaving the paywall without paying; the screen must
        // then toast and stay open.
        shadowOf(detail).receiveResult(paywall, Activity.RESULT_CANCELED, null);
        assertEquals("Your lesson could not be confirmed", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        Proposal stored = new Select().from(Proposal.class).where("_id = ?", request.getRemoteId()).executeSingle();
        // The stored proposal is still NEW, so a refused payment sends no confirmation.
        assertEquals(Proposal.PROPOSAL_STATUS_NEW, stored.status);
    }

    /** The seed's new request from the tutor to the signed-in student, once synced with its related objects. */
    private static Proposal incomingRequest() {
        // The user id is read once, outside the lambda that polls with it.
        int me = AppTestSupport.userInfo().getId();
        // Matching recipient and NEW status leaves out requests this user sent and ones already
        // answered; subject and sender must also be synced, as the screen shows them.
        TestSupport.waitFor(() -> {
            Proposal p = new Select().from(Proposal.class)
                    .where("recipient_id = ? AND status = ?", me, Proposal.PROPOSAL_STATUS_NEW).executeSingle();
            return p != null && p.subject != null && p.sender != null;
        });
        // Queried again because the polling lambda can only report true or false, not hand back
        // the row.
        return new Select().from(Proposal.class)
                .where("recipient_id = ? AND status = ?", me, Proposal.PROPOSAL_STATUS_NEW).executeSingle();
    }

    private static ProposalDetailActivity open(Proposal proposal) {
        // The screen is given only the remote id and loads the proposal from the local database.
        Intent intent = new Intent().putExtra("remote_id", proposal.getRemoteId());
        return Robolectric.buildActivity(ProposalDetailActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
