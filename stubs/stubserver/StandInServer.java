/*
 * Stand-in for the servers the app and its library talk to, on this machine: the tutors API
 * (/api/v1/...), the library's "odin" API (/odin/...) and its legacy API (/legacy/...), plus the
 * plain pages they link to (/pages/...) and the uploaded attachment files (/files/...). One JDK
 * HTTP server on the loopback address, state in memory (Store), started from seed.json.
 * /_stub/... holds the calls that only tests and a developer make (reset, ping, and setting what
 * the real servers would learn elsewhere: a token lifetime, a remote configuration).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {

    public static final int PORT = 47180;

    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Store store;
    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server on localhost:PORT unless one already answers there. */
    public static synchronized void ensureStarted() {
        if (server != null || answers()) {
            return;
        }
        try {
            synchronized (LOCK) {
                store = Store.load();
            }
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (IOException e) {
            // Another process may have bound the port meanwhile.
            if (!answers()) {
                throw new IllegalStateException("cannot start the stand-in server on port " + PORT, e);
            }
        }
    }

    /** Puts the running server (in this process or another) back to the seed data. */
    public static void reset() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base() + "/_stub/reset").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().close();
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException("reset answered " + c.getResponseCode());
            }
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server is not running", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("Stand-in server on " + base() + " (tutors API /api/v1/, library API /odin/, legacy API /legacy/, pages /pages/)");
        Thread.currentThread().join();
    }

    private static String base() {
        return "http://localhost:" + PORT;
    }

    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(base() + "/_stub/ping").openConnection();
            c.setConnectTimeout(1000);
            c.setReadTimeout(2000);
            return c.getResponseCode() == 200;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- requests and responses ----

    /** One request, read whole. */
    static final class Req {
        String method, path, host;
        Headers headers;
        Map<String, List<String>> query = new LinkedHashMap<>();
        byte[] body;

        String header(String name) {
            return headers.getFirst(name);
        }

        String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String contentType() {
            String type = header("Content-Type");
            return type == null ? "" : type.toLowerCase();
        }

        /** The JSON object body; a JSON call must say so in its Content-Type. */
        JsonObject json() throws Store.Refusal {
            if (!contentType().startsWith("application/json")) {
                throw new Store.Refusal(415, null, "Expected a JSON body, got Content-Type '" + contentType() + "'");
            }
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // answered below
            }
            throw new Store.Refusal(400, null, "The body is not a JSON object.");
        }

        /** The form fields of an application/x-www-form-urlencoded body. */
        Map<String, String> form() {
            Map<String, String> form = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : parseQuery(new String(body, StandardCharsets.UTF_8)).entrySet()) {
                form.put(e.getKey(), e.getValue().get(0));
            }
            return form;
        }

        /** "http://host:port" as the client called it, for the URLs handed back. */
        String origin() {
            return "http://" + (host != null ? host : "localhost:" + PORT);
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, JsonElement body) {
            return new Res(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String html) {
            return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return map;
    }

    private static void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            r.host = ex.getRequestHeaders().getFirst("Host");
            r.headers = ex.getRequestHeaders();
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            r.body = ex.getRequestBody().readAllBytes();
            synchronized (LOCK) {
                res = route(r);
            }
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("error", String.valueOf(e));
            res = Res.json(500, o);
            e.printStackTrace();
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private static Res route(Req r) {
        String p = r.path;
        if (p.startsWith("/api/v1/")) {
            return TutorsApi.handle(store, r, p.substring("/api/v1/".length()));
        }
        if (p.startsWith("/odin/")) {
            return LibraryApi.handleOdin(store, r, p.substring("/odin/".length()));
        }
        if (p.startsWith("/legacy/")) {
            return LibraryApi.handleLegacy(store, r, p.substring("/legacy/".length()));
        }
        if (p.startsWith("/pages/") && r.method.equals("GET")) {
            // /pages/<name>, with or without ".html"
            String page = store.pages.get(p.substring("/pages/".length()).replaceFirst("\\.html$", ""));
            return page != null ? Res.html(page) : notFound();
        }
        if (p.startsWith("/files/attachment/") && r.method.equals("GET")) {
            // /files/attachment/<id>/<file name>
            String[] parts = p.split("/");
            Store.Attachment a = parts.length >= 4 ? store.attachments.get(toInt(parts[3])) : null;
            return a != null ? new Res(200, a.contentType, a.data) : notFound();
        }
        if (p.startsWith("/_stub/")) {
            return stubControl(r, p.substring("/_stub/".length()));
        }
        return notFound();
    }

    /** What a test or a developer sets that the real servers would learn elsewhere. */
    private static Res stubControl(Req r, String what) {
        JsonObject ok = new JsonObject();
        ok.addProperty("ok", true);
        if (what.equals("ping")) {
            return Res.json(200, ok);
        }
        if (!r.method.equals("POST")) {
            return notFound();
        }
        if (what.equals("reset")) {
            store = Store.load();
            return Res.json(200, ok);
        }
        if (what.equals("access-token-lifetime")) {
            // Lifetime in seconds of the library access tokens made from now on: ?seconds=N
            store.accessTokenSeconds = toInt(r.param("seconds"));
            return Res.json(200, ok);
        }
        if (what.equals("expire-access-tokens")) {
            for (Store.AccessToken t : store.accessTokens.values()) {
                t.expires = 0;
            }
            return Res.json(200, ok);
        }
        if (what.startsWith("remote-configuration/")) {
            // The configuration JSON served for one remote-configuration id.
            store.remoteConfigurations.put(what.substring("remote-configuration/".length()),
                    new String(r.body, StandardCharsets.UTF_8));
            return Res.json(200, ok);
        }
        return notFound();
    }

    static Res notFound() {
        JsonObject o = new JsonObject();
        o.addProperty("error", "Not found.");
        return Res.json(404, o);
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
