/*
 * Robolectric tests of the home tab of MainActivity and of SentRequestsActivity, run against
 * StandInServer. signInOnServer and call change server state directly, sending JSON over HTTP with
 * OkHttp to the server's port as another session would. The paywall test writes a paid flag into
 * the server's store by reflection. The screen is read through ShownText and the row, headers and
 * viewTypes helpers. The local waitFor moves the main looper's clock forward between checks, and
 * refreshListener calls the swipe layout's listener directly to act as a pull.
 */
package com.pelnenix.tutors.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.activities.PaywallActivity;
import com.pelnenix.tutors.app.AppTestSupport;
import com.pelnenix.tutors.main.MainActivity;
import com.pelnenix.tutors.main.ShownText;
import com.pelnenix.tutors.models.Connection;
import com.pelnenix.tutors.models.Proposal;
import com.pelnenix.tutors.scheduling.ProposalDetailActivity;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: the requests made to me with confirm and decline, my upcoming and written lessons,
 * pull to refresh, and the bar of the requests I sent with their list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class HomeViewControllerTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void homeListsRequestsToMeAndMyLessonsADeclinedRequestGoesAndPullingFetchesANewOne() throws Exception {
        AppTestSupport.signIn("paid@example.com", "password1");
        // Waits until connections are stored locally before the activity is built.
        waitFor(Connection::connectionsExist);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainActivity.HOME_TAB_INDEX, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_list);
        // containsAll ignores order and extra text; the later checks use headers for an exact,
        // ordered list.
        waitFor(() -> shown(list).containsAll(Arrays.asList(
                "Calculus lesson", "Upcoming lessons", "Statistics lesson", "Written lessons", "Geometry lesson")));
        assertEquals(View.GONE, main.findViewById(R.id.sent_request_indicator).getVisibility());

        // The row is found by its header text, and declining uses that row's own button.
        row(list, "Calculus lesson").findViewById(R.id.home_proposal_decline).performClick();
        waitFor(() -> !shown(list).contains("Calculus lesson"));
        assertEquals(main.getString(R.string.home_proposal_success), ShadowToast.getTextOfLatestToast());
        // The decline is checked in the local database as well as on screen: the stored proposal
        // with subject id 2 must have the declined status.
        assertEquals(Proposal.PROPOSAL_STATUS_DECLINED,
                new Select().from(Proposal.class).where("subject_id = ?", 2).<Proposal>executeSingle().status);

        // the tutor asks for an algebra lesson; pulling the list down fetches it
        String tutorToken = signInOnServer("tutor@example.com");
        // The proposal is made on the server only, so the app sees it only after the refresh
        // below; it is scheduled five days ahead, in the UTC format that inDays writes.
        call("POST", "/api/v1/proposal/", tutorToken, "{\"sender_id\":4,\"recipient_id\":3,\"subject_id\":1,"
                + "\"scheduled_time\":\"" + inDays(5) + "\",\"duration\":30}");
        // Calling onRefresh directly runs what a finished pull hands to the layout, with no touch
        // gesture.
        refreshListener(main).onRefresh();
        // The exact, ordered list puts the new request at the top, drops the declined one and
        // leaves the lesson sections unchanged.
        waitFor(() -> headers(list).equals(Arrays.asList(
                "Algebra lesson", "Upcoming lessons", "Statistics lesson", "Written lessons", "Geometry lesson")));
        assertNotNull(row(list, "Algebra lesson").findViewById(R.id.home_proposal_confirm));
    }

    @Test
    public void twoRequestsWithdrawnOnTheServerLeaveTogetherOnOnePull() throws Exception {
        String tutorToken = signInOnServer("tutor@example.com");
        // Each request's subject id also sets how many days ahead it is: subject 2 is two days out
        // and subject 8 eight days out.
        for (int subject : new int[]{2, 8}) {
            call("POST", "/api/v1/proposal/", tutorToken, "{\"sender_id\":4,\"recipient_id\":2,\"subject_id\":" + subject
                    + ",\"scheduled_time\":\"" + inDays(subject) + "\",\"duration\":30}");
        }
        AppTestSupport.signIn("student@example.com", "password1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_list);
        waitFor(() -> headers(list).equals(Arrays.asList("Algebra lesson", "Calculus lesson", "Statistics lesson")));

        // the rows as RecyclerView learns them from the changes it is told of
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // told starts as a snapshot and then changes only through the adapter's notifications. It
        // ends equal to the real rows only if every removal and insertion was reported at the
        // right positions. Other notifications, such as a whole data set change, leave it
        // untouched.
        List<Integer> told = viewTypes(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Clearing a subList view removes those entries from told itself: a removal of 2
                // rows starting at 1 drops entries 1 and 2.
                told.subList(positionStart, positionStart + itemCount).clear();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // Inserted rows take their view types from the adapter's current contents at the
                // same positions.
                told.addAll(positionStart, viewTypes(adapter).subList(positionStart, positionStart + itemCount));
            }
        });
        // the tutor withdraws two of the requests; one pull takes both rows away
        for (Proposal proposal : new Select().from(Proposal.class).where("subject_id != ?", 1).<Proposal>execute()) {
            call("PATCH", "/api/v1/proposal/" + proposal.getRemoteId() + "/", tutorToken,
                    "{\"status\":" + Proposal.PROPOSAL_STATUS_CANCELED + "}");
        }
        refreshListener(main).onRefresh();
        // Only one header may remain, so both withdrawn rows must be gone after the single
        // refresh.
        waitFor(() -> headers(list).equals(Arrays.asList("Algebra lesson")));
        assertEquals(viewTypes(adapter), told);
    }

    @Test
    public void confirmingBeforePayingOpensThePaywallAndAfterPayingTheLessonIsMade() throws Exception {
        AppTestSupport.signIn("student@example.com", "password1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.home_list);
        waitFor(() -> shown(list).contains("Algebra lesson"));

        row(list, "Algebra lesson").findViewById(R.id.home_proposal_confirm).performClick();
        // peek leaves the started-for-result intent queued, so the next line can take it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent paywall = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PaywallActivity.class.getName(), paywall.getComponent().getClassName());

        // The payment reaches the server the way the store would tell it: set here, in the test.
        Object store = ReflectionHelpers.getStaticField(StandInServer.class, "store");
        // The store is reached by reflection: StandInServer's static store field, then its
        // userByEmail method called by name.
        Object student = ReflectionHelpers.callInstanceMethod(store, "userByEmail",
                ReflectionHelpers.ClassParameter.from(String.class, "student@example.com"));
        // Only the server's record is marked paid; the app learns of it only from what it fetches
        // after the result below.
        ReflectionHelpers.setField(student, "paid", true);
        // Delivering RESULT_OK for the same paywall intent is what lets the confirmation go on.
        shadowOf(main).receiveResult(paywall, Activity.RESULT_OK, null);
        // Success needs both an Upcoming lessons section and the Algebra row without its confirm
        // button.
        waitFor(() -> shown(list).contains("Upcoming lessons")
                && row(list, "Algebra lesson").findViewById(R.id.home_proposal_confirm) == null);
        assertEquals(main.getString(R.string.home_proposal_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSentBarCountsMyOpenRequestsAndOpensTheirList() {
        AppTestSupport.signIn("tutor@example.com", "password1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView count = (TextView) main.findViewById(R.id.sent_request_number);
        // The whole count text is compared, so both its wording and its number matter.
        waitFor(() -> "2 lesson requests sent".equals(count.getText().toString()));

        main.findViewById(R.id.sent_request_indicator).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SentRequestsActivity.class.getName(), intent.getComponent().getClassName());
        SentRequestsActivity sent = Robolectric.buildActivity(SentRequestsActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) sent.findViewById(R.id.sent_requests_list);
        waitFor(() -> shown(list).containsAll(Arrays.asList(
                "Algebra lesson", "Sam Student", "Calculus lesson", "Pat Payne", "Sent Just now")));

        row(list, "Calculus lesson").performClick();
        Intent detail = shadowOf(sent).getNextStartedActivity();
        assertEquals(ProposalDetailActivity.class.getName(), detail.getComponent().getClassName());
        Proposal calculus = new Select().from(Proposal.class).where("subject_id = ?", 2).executeSingle();
        // The detail screen is given the proposal's remote id as an extra, with 0 as the fallback
        // when reading it.
        assertEquals(calculus.getRemoteId(), detail.getIntExtra("remote_id", 0));
    }

    /**
     * TestSupport.waitFor, with the main looper's clock moving on as it waits: the home loaders
     * reload at most every 500 ms, by a delayed message that a still clock never runs.
     */
    private static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // At 20 ms per check, a reload delayed by 500 ms runs by about the 25th check; idleFor
            // also runs any other messages due by the new time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** The view type of each row the adapter holds, top to bottom. */
    private static List<Integer> viewTypes(RecyclerView.Adapter<?> adapter) {
        List<Integer> types = new ArrayList<>();
        // The count and view types come from the adapter's data, not from laid-out children, so
        // rows off screen count too.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemViewType(i));
        }
        return types;
    }

    /** The list's row headings and section titles, top to bottom. */
    private static List<String> headers(RecyclerView list) {
        List<String> headers = new ArrayList<>();
        for (String text : shown(list)) {
            // Keeps texts ending in " lesson" or " lessons": "Calculus lesson" and "Upcoming
            // lessons" pass, "Sent Just now" does not.
            if (text.endsWith(" lesson") || text.endsWith(" lessons")) {
                headers.add(text);
            }
        }
        return headers;
    }

    private static List<String> shown(RecyclerView list) {
        // Only laid-out children are read, so rows scrolled out of view are absent; the tall
        // screen set in @Config lays out more rows.
        return ShownText.of(list);
    }

    /** The list row whose header reads the given text, or null. */
    private static View row(RecyclerView list, String header) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a lesson_header, such as section titles, give null here and are
            // skipped.
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.lesson_header);
            if (text != null && header.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** What a pull on the list ends in: the listener the home tab gave the refresh layout. */
    private static SwipeRefreshLayout.OnRefreshListener refreshListener(MainActivity main) throws Exception {
        // mListener is a private field of SwipeRefreshLayout; setAccessible lets the test read it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.home_swipe_layout));
    }

    private static String inDays(int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The 24L makes the product a long: inDays(8) adds 691,200,000 ms, and Z writes the offset
        // as +0000 under UTC.
        return format.format(new Date(System.currentTimeMillis() + days * 24L * 3600 * 1000));
    }

    /** Signs in on the stand-in server directly, as another device of that user would, for its token. */
    private static String signInOnServer(String email) throws IOException {
        String reply = call("POST", "/api/v1/auth/", null,
                "{\"email\":\"" + email + "\",\"password\":\"password1\"}");
        // (?s) lets .* span line breaks, and group 1 is the token's value; a reply with no token
        // field does not match, so the whole reply is returned unchanged.
        return reply.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
    }

    private static String call(String method, String path, String token, String json) throws IOException {
        HttpURLConnection c = new OkUrlFactory(new OkHttpClient()).open(new URL("http://localhost:" + StandInServer.PORT + path));
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            // The token is sent as the whole Authorization value, with no scheme word before it.
            c.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status of 300 or more fails the test, naming the method, path and status, before the
        // body is read.
        assertTrue(method + " " + path + " answered " + c.getResponseCode(), c.getResponseCode() < 300);
        StringBuilder reply = new StringBuilder();
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            char[] buffer = new char[1024];
            // read returns -1 at end of stream, which ends the loop; each chunk holds up to 1024
            // chars.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.append(buffer, 0, n);
            }
        }
        return reply.toString();
    }
}
