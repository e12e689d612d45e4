/*
 * Stand-in for the data behind the tutors API, the library's ("odin") API and its legacy API on
 * this machine: the users, tokens, subjects, tutors, proposals, lessons, written lessons,
 * attachments, conversations, messages, connections, notifications and push tokens those servers
 * keep, held in memory and started from seed.json. The rules the calls rest on live here, so the
 * seed's events are made by the same code as the API's.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

final class Store {

    static final int PROPOSAL_NEW = 2, PROPOSAL_DECLINED = 3, PROPOSAL_CONFIRMED = 6,
            PROPOSAL_CANCELLED = 7, PROPOSAL_NEW_RESCHEDULE = 9;
    static final int LESSON_UPCOMING = 1, LESSON_CANCELLED = 5;
    static final int WRITTEN_OPEN = 1, WRITTEN_CLAIMED = 2, WRITTEN_ANSWERED = 3, WRITTEN_CLOSED = 4;
    static final long PROPOSAL_GRACE_MS = 15 * 60 * 1000L;

    /** A refusal by the rules: the HTTP status and the message the caller shows. */
    static final class Refusal extends Exception {
        final int status;
        final String field;

        Refusal(int status, String field, String message) {
            super(message);
            this.status = status;
            this.field = field;
        }
    }

    static final class User {
        int id;
        String email, password, firstName = "", lastName = "", nickname = "", role = "student", uuid;
        boolean paid, superuser;
        int tos;
        String fbId, fbToken;
        boolean fbLinked;
        List<Integer> subjects = new ArrayList<>();
        Profile profile;
        long mtime;

        boolean isUnpaidStudent() {
            return "student".equals(role) && !paid;
        }

        String name() {
            return (firstName + " " + lastName).trim();
        }
    }

    static final class Profile {
        int id, positiveReviews, chatAvailability, rank;
        String school, major, aboutExperience;
    }

    static final class Proposal {
        int id, status, senderId, recipientId, subjectId, duration, previousLessonId;
        long scheduled, created, mtime;
        List<Integer> lessonIds = new ArrayList<>();
    }

    static final class Lesson {
        int id, status, subjectId, duration, tutorId, studentId, proposalId;
        long scheduled;
        Long ended;
    }

    static final class Written {
        int id, state, senderId, recipientId, subjectId, billableMinutes;
        long due, created;
        String text;
        List<Integer> attachments = new ArrayList<>();
    }

    static final class Attachment {
        int id, writtenId, ownerId;
        String fileName, contentType;
        byte[] data;
    }

    static final class Conversation {
        int id, userA, userB;
        Map<Integer, Long> readAt = new HashMap<>();

        boolean has(int userId) {
            return userA == userId || userB == userId;
        }
    }

    static final class Message {
        int id, conversationId, senderId, recipientId;
        String body, attachment;
        long sent;
    }

    static final class Connection {
        int id, ownerId, otherId, conversationId;
        long created, mtime;
    }

    static final class Notification {
        int id, recipientId, senderId, objectId;
        String kind, text;
        long created;
        Long read, dismissed;
    }

    static final class AccessToken {
        String token;
        int userId;
        long expires;
    }

    static final class LegacySession {
        String accessToken, su, sessid;
        int userId;
    }

    final Map<Integer, String> subjects = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Proposal> proposals = new LinkedHashMap<>();
    final Map<Integer, Lesson> lessons = new LinkedHashMap<>();
    final Map<Integer, Written> written = new LinkedHashMap<>();
    final Map<Integer, Attachment> attachments = new LinkedHashMap<>();
    final Map<Integer, Conversation> conversations = new LinkedHashMap<>();
    final Map<Integer, Message> messages = new LinkedHashMap<>();
    final Map<Integer, Connection> connections = new LinkedHashMap<>();
    final Map<Integer, Notification> notifications = new LinkedHashMap<>();
    /** Push token id to {user id, token}. */
    final Map<Integer, Object[]> pushTokens = new LinkedHashMap<>();
    /** Tutors API token to user id. */
    final Map<String, Integer> apiTokens = new HashMap<>();
    final Map<String, AccessToken> accessTokens = new HashMap<>();
    /** Refresh token to user id. */
    final Map<String, Integer> refreshTokens = new HashMap<>();
    final Map<String, LegacySession> legacySessions = new HashMap<>();
    /** Remote configuration id ("appID-version_env[_Foundation]") to its configuration JSON. */
    final Map<String, String> remoteConfigurations = new HashMap<>();
    final Map<String, String> pages = new HashMap<>();
    /** Emails a password reset was sent to. */
    final List<String> passwordResets = new ArrayList<>();
    int tosVersion;
    int accessTokenSeconds = 3600;

    // ---- seed ----

    static Store load() {
        Store s = new Store();
        JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
        s.tosVersion = seed.get("tosVersion").getAsInt();
        s.accessTokenSeconds = seed.get("accessTokenSeconds").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("subjects")) {
            JsonObject o = e.getAsJsonObject();
            s.subjects.put(o.get("id").getAsInt(), o.get("name").getAsString());
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.email = o.get("email").getAsString();
            u.password = str(o, "password");
            u.firstName = o.get("first_name").getAsString();
            u.lastName = o.get("last_name").getAsString();
            u.role = o.get("role").getAsString();
            u.paid = o.has("paid") && o.get("paid").getAsBoolean();
            u.superuser = o.has("is_superuser") && o.get("is_superuser").getAsBoolean();
            u.tos = o.has("tos") ? o.get("tos").getAsInt() : 0;
            u.uuid = new UUID(0x5eed, u.id).toString();
            u.mtime = now;
            if (o.has("facebook")) {
                JsonObject fb = o.getAsJsonObject("facebook");
                u.fbId = fb.get("id").getAsString();
                u.fbToken = fb.get("token").getAsString();
                u.fbLinked = fb.get("linked").getAsBoolean();
            }
            if (o.has("subjects")) {
                for (JsonElement id : o.getAsJsonArray("subjects")) {
                    u.subjects.add(id.getAsInt());
                }
            }
            if (o.has("profile")) {
                JsonObject p = o.getAsJsonObject("profile");
                u.profile = new Profile();
                u.profile.id = p.get("id").getAsInt();
                u.profile.school = p.get("school").getAsString();
                u.profile.major = p.get("major").getAsString();
                u.profile.positiveReviews = p.get("positive_reviews").getAsInt();
                u.profile.aboutExperience = p.get("about_experience").getAsString();
                u.profile.chatAvailability = p.get("chat_availability").getAsInt();
                u.profile.rank = p.get("rank").getAsInt();
            }
            s.users.put(u.id, u);
        }
        // The seed's events go through the same rules as the API's calls.
        try {
            for (JsonElement e : seed.getAsJsonArray("proposals")) {
                JsonObject o = e.getAsJsonObject();
                User sender = s.users.get(o.get("sender").getAsInt());
                Proposal p = s.createProposal(sender, o.get("recipient").getAsInt(), o.get("subject_id").getAsInt(),
                        now + o.get("in_hours").getAsLong() * 3600000L, o.get("duration").getAsInt(), 0);
                if (o.has("status")) {
                    s.changeProposal(s.users.get(o.get("status").getAsInt() == PROPOSAL_CANCELLED
                            ? p.senderId : p.recipientId), p, o.get("status").getAsInt());
                }
            }
            for (JsonElement e : seed.getAsJsonArray("written_lessons")) {
                JsonObject o = e.getAsJsonObject();
                s.createWritten(s.users.get(o.get("sender").getAsInt()), o.get("recipient").getAsInt(),
                        o.get("subject_id").getAsInt(), now + o.get("in_hours").getAsLong() * 3600000L,
                        o.get("text").getAsString(), o.get("billable_time_minutes").getAsInt());
            }
            for (JsonElement e : seed.getAsJsonArray("messages")) {
                JsonObject o = e.getAsJsonObject();
                Message m = s.sendMessage(s.users.get(o.get("sender").getAsInt()), o.get("recipient").getAsInt(), 0,
                        o.get("body").getAsString(), null);
                m.sent = now - o.get("minutes_ago").getAsLong() * 60000L;
                s.conversations.get(m.conversationId).readAt.put(m.senderId, m.sent);
            }
        } catch (Refusal r) {
            throw new IllegalStateException("seed event refused: " + r.getMessage(), r);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
            s.pages.put(e.getKey(), e.getValue().getAsString());
        }
        return s;
    }

    /** seed.json from the class path, else from stubs/stubserver/ under the working directory. */
    private static String readSeed() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return new String(Files.readAllBytes(new File("stubs/stubserver/seed.json").toPath()),
                    StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed.json not found (run from the project root)", e);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---- dates: sent as yyyy-MM-dd'T'HH:mm:ssZ in UTC ----

    static String date(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(ms));
    }

    /** Reads the forms clients send: with or without a fraction, zone as +0000 or +00:00. */
    static long parseDate(String s) throws Refusal {
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};
        if (s != null) {
            // A six-digit fraction is microseconds: its first three digits, the milliseconds, are
            // read. Any other fraction is dropped.
            if (s.matches(".*\\.\\d{6}[+-].*")) {
                s = s.replaceFirst("(\\.\\d{3})\\d{3}", "$1");
            } else {
                s = s.replaceFirst("\\.\\d+", "");
            }
            for (String p : patterns) {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                try {
                    java.text.ParsePosition pos = new java.text.ParsePosition(0);
                    Date d = f.parse(s, pos);
                    if (d != null && pos.getIndex() == s.length()) {
                        return d.getTime();
                    }
                } catch (RuntimeException ignored) {
                    // next pattern
                }
            }
        }
        throw new Refusal(400, "date", "Invalid date: " + s);
    }

    // ---- users and tokens ----

    static <T> int nextId(Map<Integer, T> table) {
        int max = 0;
        for (int id : table.keySet()) {
            max = Math.max(max, id);
        }
        return max + 1;
    }

    static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email == null ? "" : email.trim())) {
                return u;
            }
        }
        return null;
    }

    User userByFacebookToken(String token) {
        for (User u : users.values()) {
            if (u.fbToken != null && u.fbToken.equals(token)) {
                return u;
            }
        }
        return null;
    }

    /** The user with this email and password, or null. */
    User checkPassword(String email, String password) {
        User u = userByEmail(email);
        return u != null && u.password != null && u.password.equals(password) ? u : null;
    }

    static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    User register(String email, String password, String firstName, String lastName) throws Refusal {
        if (!validEmail(email)) {
            throw new Refusal(400, "email", "Enter a valid email address.");
        }
        if (userByEmail(email) != null) {
            throw new Refusal(400, "email", "Email Address is in use.");
        }
        if (password == null || password.length() < 6) {
            throw new Refusal(400, "password", "password length must be >= 6");
        }
        User u = new User();
        u.id = nextId(users);
        u.email = email.trim();
        u.password = password;
        u.firstName = firstName == null ? "" : firstName;
        u.lastName = lastName == null ? "" : lastName;
        u.uuid = UUID.randomUUID().toString();
        // Signing up agrees to the terms in force.
        u.tos = tosVersion;
        u.mtime = System.currentTimeMillis();
        users.put(u.id, u);
        return u;
    }

    String newApiToken(User u) {
        String token = newToken();
        apiTokens.put(token, u.id);
        return token;
    }

    AccessToken newAccessToken(User u) {
        AccessToken t = new AccessToken();
        t.token = newToken();
        t.userId = u.id;
        t.expires = System.currentTimeMillis() + accessTokenSeconds * 1000L;
        accessTokens.put(t.token, t);
        return t;
    }

    /** The user of a live access token, or null when it is unknown or has expired. */
    User userOfAccessToken(String token) {
        AccessToken t = token == null ? null : accessTokens.get(token);
        if (t == null || t.expires <= System.currentTimeMillis()) {
            return null;
        }
        return users.get(t.userId);
    }

    // ---- notifications: made by the events they tell of ----

    void notify(int recipientId, User sender, String kind, int objectId, String text) {
        Notification n = new Notification();
        n.id = nextId(notifications);
        n.recipientId = recipientId;
        n.senderId = sender.id;
        n.kind = kind;
        n.objectId = objectId;
        n.text = text;
        n.created = System.currentTimeMillis();
        notifications.put(n.id, n);
    }

    String subjectName(int id) {
        String name = subjects.get(id);
        return name != null ? name : "a subject";
    }

    // ---- proposals and lessons ----

    Proposal createProposal(User sender, int recipientId, int subjectId, long scheduled, int duration,
                            int previousLessonId) throws Refusal {
        if (sender.isUnpaidStudent()) {
            throw new Refusal(403, null, null);
        }
        User recipient = users.get(recipientId);
        if (recipient == null || recipient.id == sender.id) {
            throw new Refusal(400, "recipient_id", "Choose someone to send the request to.");
        }
        if (!subjects.containsKey(subjectId)) {
            throw new Refusal(400, "subject_id", "Choose a subject.");
        }
        if (duration <= 0) {
            throw new Refusal(400, "duration", "Choose a lesson length.");
        }
        if (scheduled <= System.currentTimeMillis()) {
            throw new Refusal(400, "scheduled_time", "The lesson must be in the future.");
        }
        if (previousLessonId != 0) {
            Lesson previous = lessons.get(previousLessonId);
            if (previous == null || previous.status != LESSON_UPCOMING
                    || (previous.tutorId != sender.id && previous.studentId != sender.id)) {
                throw new Refusal(400, "previous_tutor_session_id", "That lesson can't be rescheduled.");
            }
        }
        Proposal p = new Proposal();
        p.id = nextId(proposals);
        p.status = previousLessonId != 0 ? PROPOSAL_NEW_RESCHEDULE : PROPOSAL_NEW;
        p.senderId = sender.id;
        p.recipientId = recipientId;
        p.subjectId = subjectId;
        p.scheduled = scheduled;
        p.duration = duration;
        p.previousLessonId = previousLessonId;
        p.created = p.mtime = System.currentTimeMillis();
        proposals.put(p.id, p);
        notify(recipientId, sender, "proposal", p.id, sender.name()
                + (previousLessonId != 0 ? " asked to reschedule your " : " sent you a lesson request for ")
                + subjectName(subjectId));
        return p;
    }

    /** Confirm (6) or decline (3) by the recipient, cancel (7) by the sender. */
    void changeProposal(User me, Proposal p, int status) throws Refusal {
        boolean open = p.status == PROPOSAL_NEW || p.status == PROPOSAL_NEW_RESCHEDULE;
        boolean recipient = p.recipientId == me.id;
        if (status == PROPOSAL_CANCELLED) {
            if (p.senderId != me.id) {
                throw new Refusal(403, null, "Only the sender can cancel a request.");
            }
        } else if (status == PROPOSAL_CONFIRMED || status == PROPOSAL_DECLINED) {
            if (!recipient) {
                throw new Refusal(403, null, "Only the recipient can answer a request.");
            }
        } else {
            throw new Refusal(400, "status", "Unsupported status " + status);
        }
        if (!open) {
            throw new Refusal(400, "status", "This request has already been answered.");
        }
        long now = System.currentTimeMillis();
        if (status == PROPOSAL_CONFIRMED) {
            if (p.scheduled + PROPOSAL_GRACE_MS < now) {
                throw new Refusal(400, "status", "This request has expired.");
            }
            if (me.isUnpaidStudent()) {
                throw new Refusal(403, null, null);
            }
            User sender = users.get(p.senderId);
            Lesson l = new Lesson();
            l.id = nextId(lessons);
            l.status = LESSON_UPCOMING;
            l.subjectId = p.subjectId;
            l.duration = p.duration;
            l.scheduled = p.scheduled;
            l.proposalId = p.id;
            boolean senderTutor = sender.profile != null;
            l.tutorId = senderTutor ? sender.id : me.id;
            l.studentId = senderTutor ? me.id : sender.id;
            lessons.put(l.id, l);
            p.lessonIds.add(l.id);
            if (p.previousLessonId != 0) {
                lessons.get(p.previousLessonId).status = LESSON_CANCELLED;
            }
            notify(p.senderId, me, "proposal", p.id, me.name() + " confirmed your lesson request for "
                    + subjectName(p.subjectId));
        } else if (status == PROPOSAL_DECLINED) {
            notify(p.senderId, me, "proposal", p.id, me.name() + " declined your lesson request for "
                    + subjectName(p.subjectId));
        }
        p.status = status;
        p.mtime = now;
    }

    void cancelLesson(User me, Lesson l) throws Refusal {
        if (l.tutorId != me.id && l.studentId != me.id) {
            throw new Refusal(403, null, "Not your lesson.");
        }
        if (l.status != LESSON_UPCOMING) {
            throw new Refusal(400, "status", "This lesson can't be cancelled.");
        }
        l.status = LESSON_CANCELLED;
    }

    // ---- written lessons and attachments ----

    Written createWritten(User sender, int recipientId, int subjectId, long due, String text, int minutes)
            throws Refusal {
        if (sender.isUnpaidStudent()) {
            throw new Refusal(403, null, null);
        }
        if (recipientId != 0 && (!users.containsKey(recipientId) || recipientId == sender.id)) {
            throw new Refusal(400, "recipient_id", "Choose a tutor.");
        }
        if (!subjects.containsKey(subjectId)) {
            throw new Refusal(400, "subject_id", "Choose a subject.");
        }
        if (text == null || text.trim().length() <= 15) {
            throw new Refusal(400, "text", "Describe the question in more than 15 characters.");
        }
        if (due <= System.currentTimeMillis()) {
            throw new Refusal(400, "scheduled_date", "The due date must be in the future.");
        }
        Written w = new Written();
        w.id = nextId(written);
        w.state = WRITTEN_OPEN;
        w.senderId = sender.id;
        w.recipientId = recipientId;
        w.subjectId = subjectId;
        w.due = due;
        w.text = text;
        w.billableMinutes = minutes;
        w.created = System.currentTimeMillis();
        written.put(w.id, w);
        return w;
    }

    /** A tutor may take an open one sent to them, or to any tutor of its subject. */
    boolean canClaim(User me, Written w) {
        return me.profile != null && w.state == WRITTEN_OPEN && w.senderId != me.id
                && (w.recipientId == me.id || (w.recipientId == 0 && me.subjects.contains(w.subjectId)));
    }

    boolean canSee(User me, Written w) {
        return w.senderId == me.id || w.recipientId == me.id || canClaim(me, w);
    }

    void changeWritten(User me, Written w, int state) throws Refusal {
        if (state == WRITTEN_CLAIMED) {
            if (!canClaim(me, w)) {
                throw new Refusal(400, "state", "This written lesson can't be claimed.");
            }
            w.recipientId = me.id;
            notify(w.senderId, me, "written-lesson", w.id, me.name() + " claimed your written lesson in "
                    + subjectName(w.subjectId));
        } else if (state == WRITTEN_ANSWERED) {
            if (w.recipientId != me.id || w.state != WRITTEN_CLAIMED) {
                throw new Refusal(400, "state", "Only the tutor who claimed it can answer it.");
            }
        } else if (state == WRITTEN_CLOSED) {
            if (w.senderId != me.id || w.state == WRITTEN_CLOSED) {
                throw new Refusal(400, "state", "Only the sender can close an open written lesson.");
            }
        } else {
            throw new Refusal(400, "state", "Unsupported state " + state);
        }
        w.state = state;
    }

    Attachment attach(User me, Written w, String fileName, String contentType, byte[] data) throws Refusal {
        if (w.senderId != me.id) {
            throw new Refusal(403, null, "Only the sender can add attachments.");
        }
        if (data == null || data.length == 0) {
            throw new Refusal(400, "file", "No file was sent.");
        }
        Attachment a = new Attachment();
        a.id = nextId(attachments);
        a.writtenId = w.id;
        a.ownerId = me.id;
        a.fileName = fileName;
        a.contentType = contentType;
        a.data = data;
        attachments.put(a.id, a);
        w.attachments.add(a.id);
        return a;
    }

    // ---- conversations, messages, connections ----

    Message sendMessage(User sender, int recipientId, int conversationId, String body, String attachment)
            throws Refusal {
        User recipient = users.get(recipientId);
        if (recipient == null || recipientId == sender.id) {
            throw new Refusal(400, "recipient_id", "Unknown recipient.");
        }
        if ((body == null || body.trim().isEmpty()) && attachment == null) {
            throw new Refusal(400, "body", "The message is empty.");
        }
        Conversation c;
        if (conversationId != 0) {
            c = conversations.get(conversationId);
            if (c == null || !c.has(sender.id) || !c.has(recipientId)) {
                throw new Refusal(400, "conversation_id", "Unknown conversation.");
            }
        } else {
            c = conversationBetween(sender.id, recipientId);
        }
        long now = System.currentTimeMillis();
        if (c == null) {
            c = new Conversation();
            c.id = nextId(conversations);
            c.userA = sender.id;
            c.userB = recipientId;
            conversations.put(c.id, c);
        }
        Message m = new Message();
        m.id = nextId(messages);
        m.conversationId = c.id;
        m.senderId = sender.id;
        m.recipientId = recipientId;
        m.body = body;
        m.attachment = attachment;
        m.sent = now;
        messages.put(m.id, m);
        c.readAt.put(sender.id, now);
        touchConnection(sender.id, recipientId, c.id, now);
        touchConnection(recipientId, sender.id, c.id, now);
        return m;
    }

    Conversation conversationBetween(int a, int b) {
        for (Conversation c : conversations.values()) {
            if (c.has(a) && c.has(b)) {
                return c;
            }
        }
        return null;
    }

    private void touchConnection(int owner, int other, int conversationId, long now) {
        Connection found = connectionOf(owner, other);
        if (found == null) {
            found = new Connection();
            found.id = nextId(connections);
            found.ownerId = owner;
            found.otherId = other;
            found.conversationId = conversationId;
            found.created = now;
            connections.put(found.id, found);
        }
        found.mtime = now;
    }

    Connection connectionOf(int owner, int other) {
        for (Connection c : connections.values()) {
            if (c.ownerId == owner && c.otherId == other) {
                return c;
            }
        }
        return null;
    }

    void markRead(User me, Conversation c, long readAt) {
        c.readAt.put(me.id, readAt);
        Connection mine = connectionOf(me.id, c.userA == me.id ? c.userB : c.userA);
        if (mine != null) {
            mine.mtime = System.currentTimeMillis();
        }
    }

    List<Message> messagesOf(int conversationId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages.values()) {
            if (m.conversationId == conversationId) {
                list.add(m);
            }
        }
        list.sort((x, y) -> Long.compare(x.sent, y.sent));
        return list;
    }

    int unreadCount(Connection c) {
        Long readAt = conversations.get(c.conversationId).readAt.get(c.ownerId);
        int count = 0;
        for (Message m : messagesOf(c.conversationId)) {
            if (m.recipientId == c.ownerId && (readAt == null || m.sent > readAt)) {
                count++;
            }
        }
        return count;
    }

    Message lastMessage(int conversationId) {
        List<Message> list = messagesOf(conversationId);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** When another user last became related to me (a connection, a request, a lesson). */
    long relatedSince(User me, User other) {
        long since = -1;
        for (Connection c : connections.values()) {
            if (c.ownerId == me.id && c.otherId == other.id) {
                since = Math.max(since, c.created);
            }
        }
        for (Proposal p : proposals.values()) {
            if ((p.senderId == me.id && p.recipientId == other.id) || (p.senderId == other.id && p.recipientId == me.id)) {
                since = Math.max(since, p.created);
            }
        }
        for (Written w : written.values()) {
            if ((w.senderId == me.id && w.recipientId == other.id) || (w.senderId == other.id && w.recipientId == me.id)) {
                since = Math.max(since, w.created);
            }
        }
        return since;
    }

    static JsonArray ids(List<Integer> list) {
        JsonArray a = new JsonArray();
        for (int i : list) {
            a.add(i);
        }
        return a;
    }
}
