/*
 * Robolectric tests of the inbox tab of MainActivity and of ConversationActivity, run against the
 * server that TestSupport starts. Each test signs in and waits for the data it needs in the local
 * database, then reads the screens with ShownText and rowShowing. OtherDevice plays the other side
 * of a conversation: it signs in another account and reads or writes through the server's API. The
 * last test counts polling start and stop lines in ShadowLog to check that stopping the screen
 * stops every poll it started.
 */
package com.pelnenix.tutors.messaging;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.gson.JsonElement;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.ShownText;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.User;
import com.pelnenix.tutors.views.PagerSlidingTabStrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox and a conversation: connections with their unread counts, reading, sending, the
 * other person's reply, and a first message to someone without a conversation yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class InboxViewControllerTest {
    /**
     * Texts the first test expects in the paid account's conversation before anything is sent.
     */
    private static final String ASKED = "Hi Tara, can you help me with statistics this week?";
    private static final String ANSWERED = "Sure! I confirmed your lesson for tomorrow.";

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    /**
     * An open conversation keeps syncing after the test's last look (each load marks it read and
     * fetches the connection again); signed out, that work is refused instead of landing in the
     * next test's database.
     */
    @After
    public void tearDown() {
        AppTestSupport.apiClient().logout();
    }

    @Test
    public void anUnreadConversationIsReadAnsweredAndGetsTheReplyOnTheNextPoll() {
        AppTestSupport.signIn("paid@example.com", "password1");
        // Waits for a stored connection whose other user is also loaded, since the inbox row shows
        // that user's name.
        TestSupport.waitFor(() -> {
            Connection c = new Select().from(Connection.class).executeSingle();
            return c != null && c.otherUser != null;
        });
        MainActivity main = openInbox();
        RecyclerView inbox = (RecyclerView) main.findViewById(R.id.inbox_list);
        // "1" is the row's unread count; containsAll passes whatever order the texts come in.
        TestSupport.waitFor(() -> ShownText.of(inbox).containsAll(Arrays.asList("Tara Tutor", ANSWERED, "1")));
        TextView badge = inboxBadge(main);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        rowShowing(inbox, "Tara Tutor").performClick();
        // The row tap starts ConversationActivity, and the test builds it from that intent.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, opened).setup();
        ConversationActivity conversation = controller.get();
        assertEquals("Tara Tutor", conversation.getSupportActionBar().getTitle().toString());
        RecyclerView messages = (RecyclerView) conversation.findViewById(R.id.conversation_list);
        TestSupport.waitFor(() -> ShownText.of(messages).containsAll(Arrays.asList(ASKED, ANSWERED)));
        // opening it marks it read on the server, and the refreshed inbox drops the count
        TestSupport.waitFor(() -> badge.getVisibility() == View.GONE);

        EditText text = (EditText) conversation.findViewById(R.id.conversation_message);
        View send = conversation.findViewById(R.id.conversation_send);
        // The send button is off while the field is empty and turns on once it has text.
        assertFalse(send.isEnabled());
        text.setText("Thanks! Should I bring last week's homework?");
        assertTrue(send.isEnabled());
        send.performClick();
        // The field is cleared at once on tap, before the server answers.
        assertEquals("", text.getText().toString());
        TestSupport.waitFor(() -> ShownText.of(messages).contains("Thanks! Should I bring last week's homework?"));
        OtherDevice tara = OtherDevice.signIn("tutor@example.com");
        int conversationId = new Select().from(Connection.class).<Connection>executeSingle().conversationId;
        // Polls the server as the other account until the conversation's last message body is the
        // one just sent, so delivery is checked on the server and not only on screen.
        TestSupport.waitFor(() -> lastMessage(tara, conversationId).equals("Thanks! Should I bring last week's homework?"));

        // The reply is sent to the signed-in user's id and exists only on the server until the app
        // fetches it.
        tara.sendMessage(AppTestSupport.userInfo().getId(), "Yes please, and your calculator.");
        // leaving the screen and coming back polls at once
        controller.pause().stop();
        controller.start().resume();
        // Both the open conversation and the inbox behind it must show the reply.
        TestSupport.waitFor(() -> ShownText.of(messages).contains("Yes please, and your calculator."));
        TestSupport.waitFor(() -> ShownText.of(inbox).contains("Yes please, and your calculator."));
    }

    @Test
    public void aFirstMessageToSomeoneStartsAConversationThatTheInboxThenLists() {
        AppTestSupport.signIn("student@example.com", "password1");
        TestSupport.waitFor(() -> new Select().from(User.class).where("_id = ?", 4).executeSingle() != null);
        MainActivity main = openInbox();
        // An account with no connections gets the empty view, whose label is checked next.
        TestSupport.waitFor(() -> main.findViewById(R.id.inbox_empty_view).getVisibility() == View.VISIBLE);
        assertEquals("You aren't connected to any tutors yet",
                ((TextView) main.findViewById(R.id.empty_view_label)).getText().toString());

        User tara = new Select().from(User.class).where("_id = ?", 4).executeSingle();
        // The intent carries only the user, which is the case of a first message with no
        // conversation yet.
        Intent intent = new Intent(main, ConversationActivity.class).putExtra(ConversationActivity.EXTRA_USER, tara);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // Before a conversation exists the title is "New Message" and the other user's name has
        // its own field.
        assertEquals("New Message", conversation.getSupportActionBar().getTitle().toString());
        assertEquals("Tara Tutor", ((TextView) conversation.findViewById(R.id.other_user_name)).getText().toString());

        ((EditText) conversation.findViewById(R.id.conversation_message)).setText("Hello, are you free on Friday?");
        conversation.findViewById(R.id.conversation_send).performClick();

        // once the server has made the conversation, the screen takes it on
        TestSupport.waitFor(() -> "Tara Tutor".equals(conversation.getSupportActionBar().getTitle().toString()));
        RecyclerView messages = (RecyclerView) conversation.findViewById(R.id.conversation_list);
        TestSupport.waitFor(() -> ShownText.of(messages).contains("Hello, are you free on Friday?"));
        // The other account's first connection must point back at this user with one unread
        // message, the one just sent.
        JsonElement taraSees = OtherDevice.signIn("tutor@example.com").get("/api/v1/connection/").getAsJsonArray().get(0);
        assertEquals(AppTestSupport.userInfo().getId(), taraSees.getAsJsonObject().get("other_user_id").getAsInt());
        assertEquals(1, taraSees.getAsJsonObject().get("conversation_unread_count").getAsInt());
        RecyclerView inbox = (RecyclerView) main.findViewById(R.id.inbox_list);
        TestSupport.waitFor(() -> ShownText.of(inbox).containsAll(Arrays.asList("Tara Tutor", "Hello, are you free on Friday?")));
        // Once the inbox lists the new conversation, the empty view must be hidden again.
        assertEquals(View.GONE, main.findViewById(R.id.inbox_empty_view).getVisibility());
    }

    @Test
    public void aRowThatShowedAnOnlineTutorShowsNoOnlineDotForTheNextConnection() {
        AppTestSupport.signIn("paid@example.com", "password1");
        // the inbox's loader follows connections and users, not tutor profiles: wait until Tara's is stored
        TestSupport.waitFor(() -> {
            Connection c = new Select().from(Connection.class).executeSingle();
            // The wait ends only once the stored tutor profile is available, so the first row
            // starts with its online dot shown.
            return c != null && c.otherUser != null && c.otherUser.tutorProfile != null && c.otherUser.tutorProfile.isAvailable();
        });
        MainActivity main = openInbox();
        RecyclerView inbox = (RecyclerView) main.findViewById(R.id.inbox_list);
        TestSupport.waitFor(() -> ShownText.of(inbox).contains("Tara Tutor"));
        assertEquals(View.VISIBLE, rowShowing(inbox, "Tara Tutor").findViewById(R.id.online_indicator).getVisibility());

        // a student writes, and that conversation takes the top row
        OtherDevice.signIn("student@example.com").sendMessage(AppTestSupport.userInfo().getId(), "Hi Pat");
        // refreshObjects fetches connections again, and await blocks until it ends, failing on an
        // error.
        AppTestSupport.await(AppTestSupport.apiClient().refreshObjects(Connection.getType()));
        TestSupport.waitFor(() -> ShownText.of(inbox).contains("Hi Pat"));
        // The row now showing the student's message must have its online dot hidden, even if its
        // view was reused from the tutor's row.
        assertEquals(View.GONE, rowShowing(inbox, "Hi Pat").findViewById(R.id.online_indicator).getVisibility());
    }

    @Test
    public void twoFirstMessagesDeliveredTogetherLeaveNoConversationPollingRunningAfterTheScreenStops() throws Exception {
        AppTestSupport.signIn("student@example.com", "password1");
        TestSupport.waitFor(() -> new Select().from(User.class).where("_id = ?", 4).executeSingle() != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationActivity.class)
                .putExtra(ConversationActivity.EXTRA_USER, (User) new Select().from(User.class).where("_id = ?", 4).executeSingle());
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, intent).setup();
        // Both sends happen in one pass on the main thread, before either reply is handled.
        for (String message : Arrays.asList("Hello", "Are you free on Friday?")) {
            ((EditText) controller.get().findViewById(R.id.conversation_message)).setText(message);
            controller.get().findViewById(R.id.conversation_send).performClick();
        }
        // both are delivered before the screen (its main thread held here) learns of the conversation
        Thread.sleep(2000);
        // One polling start is logged per send; stopping the screen must then log the same number
        // of stops.
        TestSupport.waitFor(() -> logged("- polling started") == 2);
        controller.pause().stop();
        // pause and stop run synchronously, so the stop lines are counted straight after, with no
        // wait.
        assertEquals(2, logged("- polling stopped"));
    }

    private static long logged(String text) {
        // Only messages holding both texts count, so "- polling started" and "- polling stopped"
        // lines are counted apart, whatever their tag.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains("Conversation Polling for") && l.msg.contains(text)).count();
    }

    private static MainActivity openInbox() {
        Intent intent = new Intent().putExtra(MainActivity.EXTRA_INITIAL_TAB_ID, MainActivity.INBOX_TAB_INDEX);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static TextView inboxBadge(MainActivity main) {
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) main.findViewById(R.id.main_activity_tabs);
        // The badge is the badge_count view inside the inbox tab's view in the tab strip.
        return (TextView) tabs.getTabsContainer().getChildAt(MainActivity.INBOX_TAB_INDEX).findViewById(R.id.badge_count);
    }

    private static String lastMessage(OtherDevice device, int conversationId) {
        String last = "";
        // Each element overwrites the last, so the result is the body of the last element in the
        // server's array, or "" when it is empty.
        for (JsonElement m : device.get("/api/v1/message/?conversation_id=" + conversationId).getAsJsonArray()) {
            last = m.getAsJsonObject().get("body").getAsString();
        }
        return last;
    }

    static View rowShowing(RecyclerView list, String text) {
        // Only laid-out children are checked; the tall screen set in @Config lays out more rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ShownText.of(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Throws rather than returning null, so a missing row fails with the text it looked for.
        throw new AssertionError("no row shows " + text);
    }
}
