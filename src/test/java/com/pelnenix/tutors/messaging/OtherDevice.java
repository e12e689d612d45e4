/*
 * Drives the tutors HTTP API from a test, apart from the app under test, so a test can act as
 * another user or as the same user's second session. signIn posts credentials to the auth endpoint
 * and keeps the id and token from the reply. get, post and delete then send that token with each
 * request, and sendMessage and requestLesson build JSON bodies around userId before passing them
 * to post. Every request goes through call, which turns a status of 300 or above, or an
 * IOException, into an AssertionError, so a failed request fails the test at once.
 */
package com.pelnenix.tutors.messaging;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.StandInServer;

/**
 * Another device signed in on the stand-in server's tutors API, the way the other person (or the
 * same user elsewhere) reaches it: plain HttpURLConnection, JSON in and out.
 */
public final class OtherDevice {

    /**
     * The server's id for the signed-in user, used as sender_id in the bodies this class builds.
     */
    public final int userId;
    /**
     * Sent with every request after sign-in, so each request acts as this user.
     */
    private final String token;

    private OtherDevice(JsonObject user) {
        // A reply without id or token throws here, before any later call can use a half-built
        // device.
        userId = user.get("id").getAsInt();
        token = user.get("token").getAsString();
    }

    /** Signs in with the seed password. */
    public static OtherDevice signIn(String email) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", "password1");
        // The token is null because no session exists yet; the auth reply must be a JSON object
        // holding id and token.
        return new OtherDevice(call("POST", "/api/v1/auth/", null, body).getAsJsonObject());
    }

    public JsonElement get(String path) {
        return call("GET", path, token, null);
    }

    public JsonElement post(String path, JsonObject body) {
        return call("POST", path, token, body);
    }

    public JsonElement delete(String path) {
        return call("DELETE", path, token, null);
    }

    /** Sends a message to a user, as the messaging screen does. */
    public JsonObject sendMessage(int recipientId, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("sender_id", userId);
        body.addProperty("recipient_id", recipientId);
        body.addProperty("body", text);
        return post("/api/v1/message/", body).getAsJsonObject();
    }

    /** Asks a user for a live lesson some days ahead. */
    public JsonObject requestLesson(int recipientId, int subjectId, int inDays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject body = new JsonObject();
        body.addProperty("sender_id", userId);
        body.addProperty("recipient_id", recipientId);
        body.addProperty("subject_id", subjectId);
        // The L suffix makes the multiplication long, so a large inDays does not overflow int; for
        // example, 30 days is 2,592,000,000 ms. With the UTC zone set above, Z prints as +0000.
        body.addProperty("scheduled_time", format.format(new Date(System.currentTimeMillis() + inDays * 86400000L)));
        // Every request built here asks for a duration of 60.
        body.addProperty("duration", 60);
        return post("/api/v1/proposal/", body).getAsJsonObject();
    }

    private static JsonElement call(String method, String path, String token, JsonObject body) {
        try {
            // The path is appended directly after the port, so it must begin with a slash.
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StandInServer.PORT + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) {
                // The token goes in as the whole header value, with no scheme prefix.
                c.setRequestProperty("Authorization", token);
            }
            if (body != null) {
                // Must be set before getOutputStream, which refuses to open a body for a
                // connection not marked for output.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // Sends the request, and the body written above, then reads the status.
            int status = c.getResponseCode();
            // HttpURLConnection gives the body on the error stream once the status is 300 or
            // above, so picking the stream by status is what lets the reply text reach the failure
            // message.
            try (InputStream in = status < 300 ? c.getInputStream() : c.getErrorStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (status >= 300) {
                    throw new AssertionError(method + " " + path + " answered " + status + ": " + reply);
                }
                // A success reply must be JSON; parseString decides whether it becomes an object,
                // an array or another element.
                return JsonParser.parseString(reply);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
