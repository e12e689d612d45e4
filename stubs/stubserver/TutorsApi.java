/*
 * Stand-in for the tutors API (/api/v1/...) on this machine: sign-in, Facebook sign-in and
 * registration, users, tutors, subjects, user-subjects, connections, conversations, messages,
 * proposals, lessons, written lessons, attachments, notifications and push tokens. Every call but
 * sign-in and registration needs the raw token the sign-in handed out in "Authorization".
 * Collections are bare JSON arrays; errors are {"errors":{field:[message]}}, {"error":message} or
 * 403 {"notConverted":true} for a student who hasn't paid.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StandInServer.Req;
import stubserver.StandInServer.Res;
import stubserver.Store.Refusal;

final class TutorsApi {

    // Resources whose model names its own endpoint: /api/v1/<name>/
    static final String LESSON = "lesson", MESSAGE = "message", NOTIFICATION = "notification",
            SUBJECT = "subject";

    private TutorsApi() {
    }

    static Res handle(Store s, Req r, String path) {
        try {
            List<String> seg = new ArrayList<>(Arrays.asList(path.split("/")));
            seg.removeIf(String::isEmpty);
            if (seg.isEmpty()) {
                return StandInServer.notFound();
            }
            String res = seg.get(0);
            String sub = seg.size() > 1 ? seg.get(1) : null;
            if (res.equals("auth") && r.method.equals("POST")) {
                return "facebook".equals(sub) ? facebookAuth(s, r) : auth(s, r);
            }
            if (res.equals("registration") && r.method.equals("POST")) {
                return registration(s, r);
            }
            Integer meId = s.apiTokens.get(String.valueOf(r.header("Authorization")));
            Store.User me = meId == null ? null : s.users.get(meId);
            if (me == null) {
                throw new Refusal(401, null, "Invalid token.");
            }
            int id = sub == null ? 0 : StandInServer.toInt(sub);
            boolean future = "future".equals(sub);
            if (sub != null && id == 0 && !future && !(res.equals("push") && sub.equals("token"))) {
                return StandInServer.notFound();
            }
            switch (r.method + " " + res) {
                case "GET user": return id != 0 ? one(user(s.users.get(id))) : users(s, me, r);
                case "GET tutor": return id != 0 ? one(profile(s, id)) : tutors(s, r);
                case "GET user-subject": return one(userSubject(s.users.get(id)));
                case "GET connection": return id != 0 ? one(connection(s, mine(s.connections.get(id), me))) : connections(s, me, r);
                case "PATCH conversation": return patchConversation(s, me, id, r);
                case "GET proposal": return id != 0 ? one(proposal(visible(s.proposals.get(id), me))) : proposals(s, me, future);
                case "POST proposal": return createProposal(s, me, r);
                case "PATCH proposal": return patchProposal(s, me, id, r);
                case "GET written-lesson": return id != 0 ? one(written(s, visible(s, s.written.get(id), me))) : writtenLessons(s, me, future);
                case "POST written-lesson": return createWritten(s, me, r);
                case "PATCH written-lesson": return patchWritten(s, me, id, r);
                case "GET attachment": return one(attachment(r, s.attachments.get(id)));
                case "POST attachment": return upload(s, me, r);
                case "POST push": return pushToken(s, me, r);
                case "DELETE push": return deletePushToken(s, me, seg);
                case "GET " + LESSON: return id != 0 ? one(lesson(visible(s.lessons.get(id), me))) : lessons(s, me, future);
                case "PATCH " + LESSON: return patchLesson(s, me, id, r);
                case "GET " + MESSAGE: return id != 0 ? one(message(visible(s, s.messages.get(id), me))) : messages(s, me, r);
                case "POST " + MESSAGE: return sendMessage(s, me, r);
                case "GET " + NOTIFICATION: return id != 0 ? one(notification(mine(s.notifications.get(id), me))) : notifications(s, me);
                case "PATCH " + NOTIFICATION: return patchNotification(s, me, id, r);
                case "GET " + SUBJECT: return id != 0 ? one(subject(s, id)) : subjects(s, r);
                default: return StandInServer.notFound();
            }
        } catch (Refusal e) {
            return refusal(e);
        }
    }

    static Res refusal(Refusal e) {
        JsonObject o = new JsonObject();
        if (e.status == 403 && e.getMessage() == null) {
            o.addProperty("notConverted", true);
        } else if (e.field != null) {
            JsonObject errors = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(e.getMessage());
            errors.add(e.field, list);
            o.add("errors", errors);
        } else {
            o.addProperty("error", e.getMessage());
        }
        return Res.json(e.status, o);
    }

    private static Res one(JsonObject o) throws Refusal {
        if (o == null) {
            throw new Refusal(404, null, "Not found.");
        }
        return Res.json(200, o);
    }

    private static Res created(JsonObject o) {
        return Res.json(201, o);
    }

    private static Res list(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return Res.json(200, a);
    }

    private static <T> T visible(T o, boolean allowed) throws Refusal {
        if (o == null || !allowed) {
            throw new Refusal(404, null, "Not found.");
        }
        return o;
    }

    private static Store.Connection mine(Store.Connection c, Store.User me) throws Refusal {
        return visible(c, c != null && c.ownerId == me.id);
    }

    private static Store.Notification mine(Store.Notification n, Store.User me) throws Refusal {
        return visible(n, n != null && n.recipientId == me.id);
    }

    private static Store.Proposal visible(Store.Proposal p, Store.User me) throws Refusal {
        return visible(p, p != null && (p.senderId == me.id || p.recipientId == me.id));
    }

    private static Store.Lesson visible(Store.Lesson l, Store.User me) throws Refusal {
        return visible(l, l != null && (l.tutorId == me.id || l.studentId == me.id));
    }

    private static Store.Written visible(Store s, Store.Written w, Store.User me) throws Refusal {
        return visible(w, w != null && s.canSee(me, w));
    }

    private static Store.Message visible(Store s, Store.Message m, Store.User me) throws Refusal {
        return visible(m, m != null && (m.senderId == me.id || m.recipientId == me.id));
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static int integer(JsonObject o, String key) throws Refusal {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
        } catch (RuntimeException e) {
            throw new Refusal(400, key, "A number is expected.");
        }
    }

    private static long date(JsonObject o, String key) throws Refusal {
        try {
            return Store.parseDate(string(o, key));
        } catch (Refusal e) {
            throw new Refusal(400, key, e.getMessage());
        }
    }

    /** The body's sender_id, when given, must be the signed-in user. */
    private static void checkSender(JsonObject body, Store.User me) throws Refusal {
        if (body.has("sender_id") && integer(body, "sender_id") != me.id) {
            throw new Refusal(400, "sender_id", "You can only send as yourself.");
        }
    }

    // ---- sign-in ----

    private static Res signedIn(Store s, Store.User u) {
        JsonObject o = user(u);
        o.addProperty("token", s.newApiToken(u));
        return Res.json(200, o);
    }

    private static Res auth(Store s, Req r) throws Refusal {
        JsonObject body = r.json();
        Store.User u = s.checkPassword(string(body, "email"), string(body, "password"));
        if (u == null) {
            throw new Refusal(400, null, "Unable to sign in with the email and password given.");
        }
        return signedIn(s, u);
    }

    private static Res facebookAuth(Store s, Req r) throws Refusal {
        JsonObject body = r.json();
        Store.User u = s.userByFacebookToken(string(body, "fb_token"));
        if (u == null || !u.fbId.equals(string(body, "fb_id"))) {
            throw new Refusal(400, null, "Facebook sign-in failed.");
        }
        return signedIn(s, u);
    }

    private static Res registration(Store s, Req r) throws Refusal {
        JsonObject body = r.json();
        String name = string(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new Refusal(400, "name", "Please enter your name.");
        }
        if (integer(body, "role") != 1) {
            throw new Refusal(400, "role", "Only students can sign up here.");
        }
        name = name.trim();
        int space = name.indexOf(' ');
        Store.User u = s.register(string(body, "email"), string(body, "password"),
                space < 0 ? name : name.substring(0, space), space < 0 ? "" : name.substring(space + 1).trim());
        return signedIn(s, u);
    }

    // ---- users, tutors, subjects ----

    static JsonObject user(Store.User u) {
        if (u == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName);
        o.addProperty("email", u.email);
        o.addProperty("is_superuser", u.superuser);
        o.addProperty("tutor_profile_id", u.profile != null ? u.profile.id : 0);
        return o;
    }

    /** ?offset_mtime=: changes after it; none or an unreadable one asks for everything. */
    private static long since(Req r) {
        try {
            return Store.parseDate(r.param("offset_mtime"));
        } catch (Refusal e) {
            return 0;
        }
    }

    /** Me and the users related to me, changed or related since offset_mtime. */
    private static Res users(Store s, Store.User me, Req r) {
        long since = since(r);
        List<JsonObject> out = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            long related = u.id == me.id ? u.mtime : s.relatedSince(me, u);
            if (related >= 0 && Math.max(u.mtime, related) >= since) {
                out.add(user(u));
            }
        }
        return list(out);
    }

    static JsonObject profile(Store.User u) {
        Store.Profile p = u.profile;
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("user_id", u.id);
        o.addProperty("first_name", u.firstName);
        o.addProperty("last_name", u.lastName.substring(0, 1));
        o.addProperty("school", p.school);
        o.addProperty("major", p.major);
        o.addProperty("positive_reviews", p.positiveReviews);
        o.addProperty("about_experience", p.aboutExperience);
        o.addProperty("chat_availability", p.chatAvailability);
        o.addProperty("rank", p.rank);
        return o;
    }

    private static JsonObject profile(Store s, int profileId) {
        for (Store.User u : s.users.values()) {
            if (u.profile != null && u.profile.id == profileId) {
                return profile(u);
            }
        }
        return null;
    }

    /** ?subject_id=N&order_by=-rank&limit=25&about_experience=1 */
    private static Res tutors(Store s, Req r) {
        int subjectId = StandInServer.toInt(r.param("subject_id"));
        String orderBy = r.param("order_by");
        boolean withAbout = "1".equals(r.param("about_experience"));
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (u.profile != null && (subjectId == 0 || u.subjects.contains(subjectId))
                    && (!withAbout || (u.profile.aboutExperience != null && !u.profile.aboutExperience.isEmpty()))) {
                found.add(u);
            }
        }
        if ("-rank".equals(orderBy)) {
            found.sort((a, b) -> Integer.compare(b.profile.rank, a.profile.rank));
        } else if ("rank".equals(orderBy)) {
            found.sort((a, b) -> Integer.compare(a.profile.rank, b.profile.rank));
        }
        int limit = r.param("limit") != null ? StandInServer.toInt(r.param("limit")) : found.size();
        List<JsonObject> out = new ArrayList<>();
        for (Store.User u : found.subList(0, Math.min(limit, found.size()))) {
            out.add(profile(u));
        }
        return list(out);
    }

    private static JsonObject userSubject(Store.User u) {
        if (u == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("user_id", u.id);
        o.add("subject_ids", Store.ids(u.subjects));
        return o;
    }

    private static JsonObject subject(Store s, int id) {
        if (!s.subjects.containsKey(id)) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", s.subjects.get(id));
        return o;
    }

    /** All subjects, or those after ?offset_pk=N. */
    private static Res subjects(Store s, Req r) {
        int after = StandInServer.toInt(r.param("offset_pk"));
        List<JsonObject> out = new ArrayList<>();
        for (int id : s.subjects.keySet()) {
            if (id > after) {
                out.add(subject(s, id));
            }
        }
        return list(out);
    }

    // ---- connections, conversations, messages ----

    private static JsonObject connection(Store s, Store.Connection c) {
        Store.Message last = s.lastMessage(c.conversationId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("conversation_id", c.conversationId);
        o.addProperty("conversation_last_message_text", last != null ? last.body : "");
        o.addProperty("conversation_last_updated_time", Store.date(last != null ? last.sent : c.created));
        o.addProperty("conversation_unread_count", s.unreadCount(c));
        o.addProperty("other_user_id", c.otherId);
        o.addProperty("state", 1);
        return o;
    }

    /** Mine, newest first; ?offset_mtime= changed since, ?other_user_id= with one user, ?limit=. */
    private static Res connections(Store s, Store.User me, Req r) {
        long since = since(r);
        int other = StandInServer.toInt(r.param("other_user_id"));
        List<Store.Connection> found = new ArrayList<>();
        for (Store.Connection c : s.connections.values()) {
            if (c.ownerId == me.id && c.mtime >= since && (other == 0 || c.otherId == other)) {
                found.add(c);
            }
        }
        found.sort((a, b) -> Long.compare(b.mtime, a.mtime));
        int limit = r.param("limit") != null ? StandInServer.toInt(r.param("limit")) : found.size();
        List<JsonObject> out = new ArrayList<>();
        for (Store.Connection c : found.subList(0, Math.min(limit, found.size()))) {
            out.add(connection(s, c));
        }
        return list(out);
    }

    /** {"read_at": date}: my messages in it up to then are read. */
    private static Res patchConversation(Store s, Store.User me, int id, Req r) throws Refusal {
        Store.Conversation c = s.conversations.get(id);
        visible(c, c != null && c.has(me.id));
        long readAt = date(r.json(), "read_at");
        s.markRead(me, c, readAt);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("read_at", Store.date(readAt));
        return Res.json(200, o);
    }

    private static JsonObject message(Store.Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("body", m.body);
        o.addProperty("sender_id", m.senderId);
        o.addProperty("recipient_id", m.recipientId);
        o.addProperty("conversation_id", m.conversationId);
        o.addProperty("time_sent", Store.date(m.sent));
        if (m.attachment != null) {
            o.addProperty("attachment", m.attachment);
        }
        return o;
    }

    /** ?conversation_id=N (mine), oldest first; ?limit= keeps the newest N. */
    private static Res messages(Store s, Store.User me, Req r) throws Refusal {
        int conversationId = StandInServer.toInt(r.param("conversation_id"));
        Store.Conversation c = s.conversations.get(conversationId);
        if (c == null || !c.has(me.id)) {
            throw new Refusal(404, null, "Not found.");
        }
        List<Store.Message> all = s.messagesOf(conversationId);
        int limit = r.param("limit") != null ? StandInServer.toInt(r.param("limit")) : all.size();
        List<JsonObject> out = new ArrayList<>();
        for (Store.Message m : all.subList(Math.max(0, all.size() - limit), all.size())) {
            out.add(message(m));
        }
        return list(out);
    }

    private static Res sendMessage(Store s, Store.User me, Req r) throws Refusal {
        JsonObject body = r.json();
        checkSender(body, me);
        return created(message(s.sendMessage(me, integer(body, "recipient_id"), integer(body, "conversation_id"),
                string(body, "body"), string(body, "attachment"))));
    }

    // ---- proposals and lessons ----

    private static JsonObject proposal(Store.Proposal p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("status", p.status);
        o.addProperty("sender_id", p.senderId);
        o.addProperty("recipient_id", p.recipientId);
        o.addProperty("subject_id", p.subjectId);
        o.addProperty("scheduled_time", Store.date(p.scheduled));
        o.addProperty("duration", p.duration);
        o.add("lesson_ids", Store.ids(p.lessonIds));
        o.addProperty("date_created", Store.date(p.created));
        o.addProperty("previous_id", 0);
        o.addProperty("previous_tutor_session_id", p.previousLessonId);
        o.addProperty("recurring_type", 0);
        o.addProperty("recurring_days", 0);
        return o;
    }

    /** Mine, sent or received; future/ leaves out those past their time and grace period. */
    private static Res proposals(Store s, Store.User me, boolean future) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (Store.Proposal p : s.proposals.values()) {
            if ((p.senderId == me.id || p.recipientId == me.id)
                    && (!future || p.scheduled + Store.PROPOSAL_GRACE_MS > now)) {
                out.add(proposal(p));
            }
        }
        return list(out);
    }

    private static Res createProposal(Store s, Store.User me, Req r) throws Refusal {
        JsonObject body = r.json();
        checkSender(body, me);
        return created(proposal(s.createProposal(me, integer(body, "recipient_id"), integer(body, "subject_id"),
                date(body, "scheduled_time"), integer(body, "duration"), integer(body, "previous_tutor_session_id"))));
    }

    private static Res patchProposal(Store s, Store.User me, int id, Req r) throws Refusal {
        Store.Proposal p = visible(s.proposals.get(id), me);
        s.changeProposal(me, p, integer(r.json(), "status"));
        return Res.json(200, proposal(p));
    }

    private static JsonObject lesson(Store.Lesson l) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("status", l.status);
        o.addProperty("subject_id", l.subjectId);
        o.addProperty("time_scheduled", Store.date(l.scheduled));
        if (l.ended != null) {
            o.addProperty("time_ended", Store.date(l.ended));
        }
        o.addProperty("scheduled_duration_minutes", l.duration);
        o.addProperty("tutor_id", l.tutorId);
        o.addProperty("student_id", l.studentId);
        o.addProperty("proposal_id", l.proposalId);
        return o;
    }

    /** Mine, any status; future/ leaves out those whose time has come. */
    private static Res lessons(Store s, Store.User me, boolean future) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (Store.Lesson l : s.lessons.values()) {
            if ((l.tutorId == me.id || l.studentId == me.id)
                    && (!future || l.scheduled > now)) {
                out.add(lesson(l));
            }
        }
        return list(out);
    }

    /** {"status":5} cancels. */
    private static Res patchLesson(Store s, Store.User me, int id, Req r) throws Refusal {
        Store.Lesson l = visible(s.lessons.get(id), me);
        int status = integer(r.json(), "status");
        if (status != Store.LESSON_CANCELLED) {
            throw new Refusal(400, "status", "Unsupported status " + status);
        }
        s.cancelLesson(me, l);
        return Res.json(200, lesson(l));
    }

    // ---- written lessons and attachments ----

    private static JsonObject written(Store s, Store.Written w) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("state", w.state);
        o.addProperty("sender_id", w.senderId);
        o.addProperty("recipient_id", w.recipientId);
        o.addProperty("subject_id", w.subjectId);
        o.addProperty("scheduled_date", Store.date(w.due));
        o.addProperty("text", w.text);
        o.addProperty("billable_time_minutes", w.billableMinutes);
        o.add("attachments", Store.ids(w.attachments));
        return o;
    }

    /** Mine, and the open ones a tutor may claim; future/ leaves out those past due. */
    private static Res writtenLessons(Store s, Store.User me, boolean future) {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (Store.Written w : s.written.values()) {
            if (s.canSee(me, w) && (!future || w.due > now)) {
                out.add(written(s, w));
            }
        }
        return list(out);
    }

    private static Res createWritten(Store s, Store.User me, Req r) throws Refusal {
        JsonObject body = r.json();
        checkSender(body, me);
        return created(written(s, s.createWritten(me, integer(body, "recipient_id"), integer(body, "subject_id"),
                date(body, "scheduled_date"), string(body, "text"), integer(body, "billable_time_minutes"))));
    }

    /** {"state":2} a tutor claims it, 3 answered, 4 the sender closes it. */
    private static Res patchWritten(Store s, Store.User me, int id, Req r) throws Refusal {
        Store.Written w = visible(s, s.written.get(id), me);
        s.changeWritten(me, w, integer(r.json(), "state"));
        return Res.json(200, written(s, w));
    }

    private static JsonObject attachment(Req r, Store.Attachment a) {
        if (a == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("file_name", a.fileName);
        o.addProperty("url", r.origin() + "/files/attachment/" + a.id + "/" + a.fileName);
        return o;
    }

    /** ?question_id=<written lesson id>, multipart/form-data with the part "file". */
    private static Res upload(Store s, Store.User me, Req r) throws Refusal {
        Store.Written w = visible(s, s.written.get(StandInServer.toInt(r.param("question_id"))), me);
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (!r.contentType().startsWith("multipart/form-data") || at < 0) {
            throw new Refusal(400, "file", "Expected multipart/form-data.");
        }
        Object[] part = filePart(r.body, type.substring(at + "boundary=".length()).replace("\"", "").trim());
        if (part == null) {
            throw new Refusal(400, "file", "No part named \"file\".");
        }
        return created(attachment(r, s.attach(me, w, (String) part[0], (String) part[1], (byte[]) part[2])));
    }

    /** {file name, content type, bytes} of the form-data part named "file", or null. */
    static Object[] filePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                String fileName = between(headers, "filename=\"", "\"");
                String contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        contentType = line.substring("content-type:".length()).trim();
                    }
                }
                return new Object[]{fileName != null ? fileName : "file", contentType,
                        Arrays.copyOfRange(body, headersEnd + 4, next)};
            }
            start = next + 2;
        }
        return null;
    }

    private static String between(String s, String from, String to) {
        int a = s.indexOf(from);
        int b = a < 0 ? -1 : s.indexOf(to, a + from.length());
        return b < 0 ? null : s.substring(a + from.length(), b);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- notifications ----

    private static JsonObject notification(Store.Notification n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("date_created", Store.date(n.created));
        if (n.read != null) {
            o.addProperty("date_read", Store.date(n.read));
        }
        if (n.dismissed != null) {
            o.addProperty("date_dismissed", Store.date(n.dismissed));
        }
        o.addProperty("sender_id", n.senderId);
        o.addProperty("related_object_id", n.objectId);
        o.addProperty("related_object_type", n.kind);
        o.addProperty("text", n.text);
        return o;
    }

    /** Mine, newest first. */
    private static Res notifications(Store s, Store.User me) {
        List<Store.Notification> found = new ArrayList<>();
        for (Store.Notification n : s.notifications.values()) {
            if (n.recipientId == me.id) {
                found.add(n);
            }
        }
        found.sort((a, b) -> a.created != b.created ? Long.compare(b.created, a.created) : Integer.compare(b.id, a.id));
        List<JsonObject> out = new ArrayList<>();
        for (Store.Notification n : found) {
            out.add(notification(n));
        }
        return list(out);
    }

    /** {"is_read":1} and/or {"is_dismissed":1}. */
    private static Res patchNotification(Store s, Store.User me, int id, Req r) throws Refusal {
        Store.Notification n = mine(s.notifications.get(id), me);
        JsonObject body = r.json();
        long now = System.currentTimeMillis();
        if (integer(body, "is_read") == 1 && n.read == null) {
            n.read = now;
        }
        if (integer(body, "is_dismissed") == 1 && n.dismissed == null) {
            n.dismissed = now;
        }
        return Res.json(200, notification(n));
    }

    // ---- push tokens: /api/v1/push/token/[<id>/] ----

    private static Res pushToken(Store s, Store.User me, Req r) throws Refusal {
        String token = string(r.json(), "token");
        if (token == null || token.isEmpty()) {
            throw new Refusal(400, "token", "This field is required.");
        }
        int id = 0;
        for (java.util.Map.Entry<Integer, Object[]> e : s.pushTokens.entrySet()) {
            if (token.equals(e.getValue()[1]) && (int) e.getValue()[0] == me.id) {
                id = e.getKey();
            }
        }
        if (id == 0) {
            id = Store.nextId(s.pushTokens);
            s.pushTokens.put(id, new Object[]{me.id, token});
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("token", token);
        return created(o);
    }

    private static Res deletePushToken(Store s, Store.User me, List<String> seg) throws Refusal {
        int id = seg.size() > 2 ? StandInServer.toInt(seg.get(2)) : 0;
        Object[] t = s.pushTokens.get(id);
        if (t == null || (int) t[0] != me.id) {
            throw new Refusal(404, null, "Not found.");
        }
        s.pushTokens.remove(id);
        return Res.json(200, new JsonObject());
    }
}
