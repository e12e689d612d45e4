/*
 * Tests the app's data layer against the server, started fresh in setUp, by reading the app's own
 * engine, API client and user record from its private fields. Most tests sign in through the
 * client's login, wait for engine.subject to appear, then collect its progress ticks until it
 * completes, so the first sync is over before any stored rows are counted with ActiveAndroid
 * Select. Counts and names come from the seed data as seen by user 3. tearDown detaches the engine
 * from the shared EventBus and stops it. The order matters because the engine would otherwise keep
 * reacting to events posted by later tests.
 */
package com.pelnenix.tutors.models;

import android.app.Activity;
import android.os.Parcel;

import com.activeandroid.loaders.ModelLoader;
import com.activeandroid.query.Select;
import com.google.gson.reflect.TypeToken;
import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.testing.TestSupport;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;
import com.pelnenix.tutors.sync.PollingLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's data layer against the stand-in server: the first sync after a sign-in stores every
 * model type with its related objects and tells the loaders; the signed-in user's record outlives a
 * restart and sign-out clears it; the polling engine's progress, pause and stop; and the rules these
 * rest on (upsert by _id, bound query values, the connection watermark, failed syncs).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelSyncTest {

    private static final String PAID = "paid@example.com"; // user 3 of the seed data

    /**
     * These are the app's own instances, read reflectively, so the tests observe the same objects
     * the app uses.
     */
    private PelnenixTutorsApp app;
    private ModelPollingEngine engine;
    private TutorsApiClient api;
    private UserInfo userInfo;
    private EventBus eventBus;

    @Before
    public void setUp() {
        TestSupport.startServer();
        app = PelnenixTutorsApp.instance();
        // field walks up the class chain, so a name declared on a superclass is found too.
        engine = field(app, "modelPollingEngine");
        api = field(app, "tutorsApiClient");
        userInfo = field(app, "userInfo");
        eventBus = SDKInjector.INSTANCE.getEventBus();
    }

    @After
    public void tearDown() {
        // the default EventBus outlives the test's app; its engine must not hear later tests
        eventBus.unregister(engine);
        engine.stop();
    }

    @Test
    public void signInStoresEveryModelTypeWithItsRelatedObjectsAndTellsTheLoaders() {
        // Watches every Proposal row; its first delivery comes before sign-in.
        ModelLoader<Proposal> loader = new ModelLoader<>(app, Proposal.class, new Select().from(Proposal.class), true);
        AtomicReference<List<Proposal>> shown = new AtomicReference<>();
        loader.registerListener(0, (l, data) -> shown.set(data));
        loader.startLoading();
        TestSupport.waitFor(() -> shown.get() != null);
        // An empty first list proves the proposals counted below arrive through the sync, not from
        // an earlier state.
        assertTrue(shown.get().isEmpty());

        signInAndSync(PAID);

        assertEquals(12, new Select().from(Subject.class).count());
        assertEquals(2, new Select().from(Proposal.class).count());
        assertEquals(1, new Select().from(Lesson.class).count());
        assertEquals(1, new Select().from(WrittenLesson.class).count());
        // Connections are counted through Connection's selection string, not as every row in the
        // table.
        assertEquals(1, new Select().from(Connection.class).where(Connection.getSelectionString()).count());
        assertEquals(2, new Select().from(Notification.class).count());

        // the lesson the seed's confirmed proposal made, read back with its related objects
        Lesson lesson = new Select().from(Lesson.class).executeSingle();
        assertEquals("Statistics", lesson.subject.name);
        assertEquals("Tara", lesson.getOtherUser(userInfo.me()).firstName);
        assertEquals(60, lesson.scheduledDurationMinutes);

        // the tutor's profile is in no collection: it comes only as a related object, fetched once
        TestSupport.waitFor(() -> new Select().from(TutorProfile.class).where("_id = ?", 101).count() == 1
                && "State University".equals(((TutorProfile) new Select().from(TutorProfile.class)
                        .where("_id = ?", 101).executeSingle()).school));
        User tutor = new Select().from(User.class).where("_id = ?", 4).executeSingle();
        assertEquals("Mathematics", tutor.tutorProfile.major);
        // A second row for user 4 would mean that saving the related object inserted a row instead
        // of replacing the one with the same _id.
        assertEquals(1, new Select().from(User.class).where("_id = ?", 4).count());
        // and no fetch is left marked as in flight
        TestSupport.waitFor(() -> ((Map<?, ?>) field(field(api, "rxApiClient"), "opMap")).isEmpty());

        // The loader is told of the sync's changes and ends up with the same two proposals counted
        // above.
        TestSupport.waitFor(() -> shown.get().size() == 2);
        loader.reset();
    }

    @Test
    public void theSignedInUserSurvivesARestartAndSignOutClearsIt() {
        signInAndSync(PAID);
        String token = userInfo.getToken();
        assertNotNull(token);

        // Built fresh from storage, so these checks see only what was persisted, not the live
        // object.
        UserInfo afterRestart = reloadedUserInfo();
        assertEquals(token, afterRestart.getToken());
        assertEquals(3, afterRestart.getId());
        assertEquals("Payne", afterRestart.me().lastName);
        assertEquals(PAID, afterRestart.me().email);

        // Set before logout so the loop below can show that logout leaves this flag alone.
        userInfo.setHasSeenNux(true);
        api.logout();

        // Checks both the live record and one reread from storage, so the clearing must reach
        // storage as well as memory.
        for (UserInfo info : Arrays.asList(userInfo, reloadedUserInfo())) {
            assertNull(info.getToken()); // null, not "": the launch screen tests != null
            assertEquals(0, info.getId());
            assertTrue(info.hasSeenNux());
        }
        // Logout also empties the stored model tables, here User and Proposal.
        assertEquals(0, new Select().from(User.class).count());
        assertEquals(0, new Select().from(Proposal.class).count());
    }

    @Test
    public void pollingReportsItsProgressPausesInTheBackgroundAndStopsAtSignOut() {
        List<Float> ticks = signInAndSync(PAID);
        // One tick per model type, counting up. If MODEL_TYPE_COUNT were 3, the expected list
        // would be [1.0, 2.0, 3.0]. They are built as floats because list equality compares Float
        // objects.
        List<Float> expected = new ArrayList<>();
        for (int i = 1; i <= ModelPollingEngine.MODEL_TYPE_COUNT; i++) {
            expected.add((float) i);
        }
        assertEquals(expected, ticks);
        assertNotNull(field(engine, "subscription"));

        // setup creates, starts and resumes a plain Activity. Pausing and stopping it must set the
        // engine's pause flag, and starting and resuming it must clear the flag again.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(field(engine, "isPollingPaused"));
        screen.pause().stop();
        assertTrue(field(engine, "isPollingPaused"));
        screen.start().resume();
        assertFalse(field(engine, "isPollingPaused"));

        api.logout();
        // After logout, both the progress subject and the polling subscription are cleared.
        assertNull(engine.subject);
        assertNull(field(engine, "subscription"));
    }

    @Test
    public void aSyncWhoseFetchesFailReportsNegativeTicksAndStillCompletes() {
        // A bad token with a sign-in event posted directly skips login, so the sync runs but each
        // fetch is refused by the server.
        userInfo.setToken("not-a-token");
        eventBus.post(UserAuthenticationEvent.newSignInEvent());

        List<Float> ticks = awaitFirstSync();
        assertEquals(ModelPollingEngine.MODEL_TYPE_COUNT, ticks.size());
        // A failed fetch is reported as the negative of its position, so the ticks are -1, -2 and
        // so on. There are still MODEL_TYPE_COUNT of them, and the subject still completes. A
        // delta of 0 demands exact values.
        for (int i = 0; i < ticks.size(); i++) {
            assertEquals(-(i + 1), ticks.get(i), 0f);
        }
        // Nothing is stored when every fetch fails.
        assertEquals(0, new Select().from(Subject.class).count());
    }

    @Test
    public void savingAReceivedCopyReplacesTheRowWithTheSameRemoteId() {
        signInAndSync(PAID);
        // Picks the one notice with no read date; executeSingle would return only one row even if
        // more matched.
        Notification stored = new Select().from(Notification.class).where("date_read IS NULL").executeSingle();
        int id = stored._id;

        // the notification screen gets it through a parcel and marks it read
        Parcel parcel = Parcel.obtain();
        // The parcel round trip gives a copy like the one a screen receives, carrying the same
        // remote _id as the stored row.
        stored.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Notification copy = Notification.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        api.markNotificationAsRead(copy);
        // The local row id the copy holds once markNotificationAsRead has saved it.
        long localRow = copy.getId();

        // Still one row for this _id: saving the copy replaced the existing row instead of adding
        // another.
        assertEquals(1, new Select().from(Notification.class).where("_id = ?", id).count());
        assertTrue(((Notification) new Select().from(Notification.class).where("_id = ?", id).executeSingle()).isRead());
        // the server's answer is saved over it in turn
        TestSupport.waitFor(() -> {
            Notification n = new Select().from(Notification.class).where("_id = ?", id).executeSingle();
            // A local id different from the copy's shows that the server's reply was saved over
            // the row a second time, and it still reads as read.
            return n.getId() != localRow && n.isRead();
        });
        assertEquals(1, new Select().from(Notification.class).where("_id = ?", id).count());
        // The table keeps the seed's two notices, so neither save added a row.
        assertEquals(2, new Select().from(Notification.class).count());
    }

    @Test
    public void aTutorsSubjectsAreFoundByTheirBoundIds() {
        signInAndSync(PAID);
        User tutor = new Select().from(User.class).where("_id = ?", 4).executeSingle();
        AtomicReference<List<Subject>> subjects = new AtomicReference<>();
        // The cast is unchecked. The list is whatever the call emits, and the wait below ends on
        // its first emission.
        api.getSubjectsForUser(tutor).subscribe(s -> subjects.set((List<Subject>) s));
        TestSupport.waitFor(() -> subjects.get() != null);

        List<String> names = new ArrayList<>();
        for (Subject s : subjects.get()) {
            names.add(s.name);
        }
        // Tutor 4's subjects by name, in exactly the order they are returned.
        assertEquals(Arrays.asList("Algebra", "Calculus", "Geometry", "Statistics"), names);
    }

    @Test
    public void fetchingTheConnectionWithOneUserLeavesTheConnectionWatermark() throws Exception {
        signInAndSync(PAID);
        PollingLog pollingLog = field(userInfo, "pollingLog");
        String watermark = pollingLog.getMtimeStringForResource(Connection.RESOURCE_KEY);
        // Lets the clock move on before the fetches, so a watermark written by them could not
        // equal the one read above.
        Thread.sleep(5);

        AtomicReference<Connection[]> found = new AtomicReference<>();
        AtomicBoolean done = new AtomicBoolean();
        // onError fails the test. Completion, not the emitted array, ends the wait, so the checks
        // run after all saving is done.
        api.syncConnectionWithUser(4).subscribe(found::set, error -> { throw new AssertionError(error); },
                () -> done.set(true));
        TestSupport.waitFor(done::get);
        assertEquals(1, found.get().length);
        // Fetching the connection with one user must leave the Connection watermark exactly as it
        // was.
        assertEquals(watermark, pollingLog.getMtimeStringForResource(Connection.RESOURCE_KEY));

        AtomicBoolean refreshed = new AtomicBoolean();
        api.refreshObjects(Connection.getType()).subscribe(c -> { }, error -> { throw new AssertionError(error); },
                () -> refreshed.set(true));
        TestSupport.waitFor(refreshed::get);
        // A full refresh of connections, by contrast, moves the watermark.
        assertNotEquals(watermark, pollingLog.getMtimeStringForResource(Connection.RESOURCE_KEY));
    }

    @Test
    public void aFetchedListOfTutorProfilesIsNotStored() {
        signInAndSync(PAID);
        // The sync leaves exactly one profile, the one fetched as a related object.
        TestSupport.waitFor(() -> new Select().from(TutorProfile.class).count() == 1);

        AtomicBoolean done = new AtomicBoolean();
        api.refreshObjects(TypeToken.get(TutorProfile[].class)).subscribe(p -> { },
                error -> { throw new AssertionError(error); }, () -> done.set(true));
        TestSupport.waitFor(done::get);
        // Still one row after the refresh, so the fetched list of profiles was not saved.
        assertEquals(1, new Select().from(TutorProfile.class).count());
    }

    /** Signs in through the app's own call and returns the first sync's progress ticks. */
    private List<Float> signInAndSync(String email) {
        AtomicBoolean signedIn = new AtomicBoolean();
        // Uses the app's own login, so the app's sign-in path is what starts the sync.
        api.login(email, "password1").subscribe(user -> signedIn.set(true),
                error -> { throw new AssertionError(error); });
        TestSupport.waitFor(signedIn::get);
        return awaitFirstSync();
    }

    private List<Float> awaitFirstSync() {
        // The subject exists only once a sync has started, so the wait must come before
        // subscribing.
        TestSupport.waitFor(() -> engine.subject != null);
        // Synchronized because ticks may be added on a thread other than the test's.
        List<Float> ticks = Collections.synchronizedList(new ArrayList<>());
        AtomicBoolean completed = new AtomicBoolean();
        engine.subject.subscribe(ticks::add, error -> { throw new AssertionError(error); },
                () -> completed.set(true));
        TestSupport.waitFor(completed::get);
        return ticks;
    }

    /** A UserInfo read back from storage, as the next start of the app makes it. */
    private UserInfo reloadedUserInfo() {
        // Reuses the injected storage, but makes new UserInfo and PollingLog objects, as a fresh
        // start would.
        PersistentStorage storage = SDKInjector.INSTANCE.getPersistentStorage();
        return new UserInfo(storage, new PollingLog(storage));
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new AssertionError("no field " + name);
    }
}
