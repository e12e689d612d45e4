package com.pelnenix.tutors.scheduling;

import android.content.Intent;

import com.activeandroid.query.Select;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.models.WrittenLesson;
import com.pelnenix.tutors.models.Subject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppScratchDebugTest {
    @Test
    public void debug() throws Exception {
        ShadowLog.stream = System.out;
        TestSupport.startServer();
        long t0 = System.currentTimeMillis();
        AppTestSupport.signIn("paid@example.com", "password1");
        System.out.println("DBG signin took " + (System.currentTimeMillis() - t0));
        TestSupport.waitFor(() -> { WrittenLesson w = new Select().from(WrittenLesson.class).executeSingle(); return w != null && w.subject != null && w.sender != null; });
        System.out.println("DBG written ready after " + (System.currentTimeMillis() - t0));
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        List<WrittenLesson> ws = new Select().from(WrittenLesson.class).execute();
        System.out.println("DBG written " + ws.size());
        for (WrittenLesson w : ws) System.out.println("DBG w " + w._id + " subj=" + w.subject + " sender=" + w.sender + " senderId=" + w.senderId + " subjectId=" + w.subjectId);
        System.out.println("DBG subjects " + new Select().from(Subject.class).count());
        AppTestSupport.apiClient().logout();
        AppTestSupport.signIn("student@example.com", "password1");
        end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        Proposal p = new Select().from(Proposal.class).where("recipient_id = ?", AppTestSupport.userInfo().getId()).executeSingle();
        System.out.println("DBG proposal " + p + " status=" + (p == null ? -1 : p.status) + " sender=" + p.sender + " subject=" + p.subject + " senderId=" + p.senderId);
        System.out.println("DBG users " + new Select().from(com.pelnenix.tutors.models.User.class).count());
        ProposalDetailActivity d = Robolectric.buildActivity(ProposalDetailActivity.class, new Intent().putExtra("remote_id", p.getRemoteId())).setup().get();
        d.findViewById(R.id.confirm_button).performClick();
        end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("DBG started " + shadowOf(d).peekNextStartedActivityForResult() + " / " + shadowOf(d).peekNextStartedActivity() + " finishing=" + d.isFinishing());
    }
}
