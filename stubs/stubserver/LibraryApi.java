/*
 * Stand-in for the library's "odin" API (/odin/...: OAuth tokens, sign-up, password reset, the
 * auth bridge to the legacy API, the signed-in user's data, terms of use, remote configuration)
 * and for its legacy API (/legacy/account/...) on this machine. Answers are the library's
 * envelope {"result":..., "errors":[{"code","message","entity","reason"}], "httpCode":...},
 * except the OAuth calls, which answer the raw token JSON or {"Error": text}. An authenticated
 * call carries "access_token"; an unknown or expired one gets 401 {"Error":"Invalid access token"},
 * and a user who hasn't accepted the latest terms gets 403 with errors[0].code "17".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import stubserver.StandInServer.Req;
import stubserver.StandInServer.Res;
import stubserver.Store.Refusal;

final class LibraryApi {

    static final String TOS_NOT_ACCEPTED = "17";
    static final String AUTH_FAILURE = "143";
    static final String FACEBOOK_MERGE_REQUIRED =
            "Pelnenix authentication required to create initial link of Facebook account";

    private LibraryApi() {
    }

    // ---- answers ----

    static Res result(int status, JsonElement result) {
        JsonObject o = new JsonObject();
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        o.addProperty("httpCode", status);
        return Res.json(status, o);
    }

    static Res error(int status, String code, String message, String entity) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        e.addProperty("entity", entity);
        e.addProperty("reason", message);
        JsonArray errors = new JsonArray();
        errors.add(e);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        o.addProperty("httpCode", status);
        return Res.json(status, o);
    }

    static Res oauthError(int status, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Error", text);
        return Res.json(status, o);
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---- odin ----

    static Res handleOdin(Store s, Req r, String path) {
        try {
            switch (r.method + " " + path) {
                case "POST oauth/token": return passwordToken(s, r.form());
                case "POST oauth/fb_token": return facebookToken(s, r.form());
                case "POST oauth/refreshToken": return refreshToken(s, r.form());
                case "POST v1/user": return signUp(s, r.json());
                case "POST v1/user/_/forgotpassword": return forgotPassword(s, r.json());
                case "POST v1/user/_/auth-bridge": return authBridge(s, r.json());
                case "GET v1/tos/_/latest": return latestTos(s, r);
                case "GET v1/my": return result(200, userInfo(signedIn(s, r, true)));
                case "POST v1/my/tos": return acceptTos(s, signedIn(s, r, false), r.json());
                default: break;
            }
            if (r.method.equals("GET") && path.startsWith("v1/remote-configuration/")) {
                return remoteConfiguration(s, path.substring("v1/remote-configuration/".length()));
            }
            return error(404, "404", "Not Found", "");
        } catch (Refusal e) {
            if (e.status == 401) {
                return oauthError(401, e.getMessage());
            }
            return error(e.status, "tos".equals(e.field) ? TOS_NOT_ACCEPTED : String.valueOf(e.status),
                    e.getMessage(), e.field);
        }
    }

    /** The user of the call's access token; with checkTos, one who has accepted the latest terms. */
    private static Store.User signedIn(Store s, Req r, boolean checkTos) throws Refusal {
        Store.User u = s.userOfAccessToken(r.header("access_token"));
        if (u == null) {
            throw new Refusal(401, null, "Invalid access token");
        }
        if (checkTos && u.tos < s.tosVersion) {
            throw new Refusal(403, "tos", "The latest terms of use must be accepted");
        }
        return u;
    }

    private static Res tokens(Store s, Store.User u) {
        Store.AccessToken t = s.newAccessToken(u);
        String refresh = Store.newToken();
        s.refreshTokens.put(refresh, u.id);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", t.token);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", s.accessTokenSeconds);
        o.addProperty("refresh_token", refresh);
        o.addProperty("user_id", String.valueOf(u.id));
        return Res.json(200, o);
    }

    private static Res passwordToken(Store s, Map<String, String> form) {
        if (!"password".equals(form.get("grant_type"))) {
            return oauthError(400, "Unsupported grant type");
        }
        Store.User u = s.checkPassword(form.get("username"), form.get("password"));
        return u != null ? tokens(s, u) : oauthError(401, "Invalid user credentials");
    }

    /**
     * A Facebook account already linked signs in; linking it the first time takes the account's
     * password.
     */
    private static Res facebookToken(Store s, Map<String, String> form) {
        Store.User u = s.userByFacebookToken(form.get("facebookAccessToken"));
        if (u == null) {
            return oauthError(401, "Invalid Facebook access token");
        }
        if (!u.fbLinked) {
            String password = form.get("password");
            if (password == null) {
                return error(401, "401", FACEBOOK_MERGE_REQUIRED, "password");
            }
            if (!password.equals(u.password)) {
                return oauthError(401, "Invalid user credentials");
            }
            u.fbLinked = true;
        }
        return tokens(s, u);
    }

    private static Res refreshToken(Store s, Map<String, String> form) {
        Integer userId = "refresh_token".equals(form.get("grant_type"))
                ? s.refreshTokens.remove(String.valueOf(form.get("refresh_token"))) : null;
        if (userId == null || !s.users.containsKey(userId)) {
            return oauthError(400, "Invalid Refresh Token");
        }
        return tokens(s, s.users.get(userId));
    }

    private static JsonObject userInfo(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("nickname", u.nickname);
        o.addProperty("email", u.email);
        o.addProperty("uuid", u.uuid);
        return o;
    }

    private static Res signUp(Store s, JsonObject body) throws Refusal {
        Store.User u = s.register(string(body, "email"), string(body, "password"),
                string(body, "firstName"), string(body, "lastName"));
        if (string(body, "nickname") != null) {
            u.nickname = string(body, "nickname");
        }
        return result(201, userInfo(u));
    }

    private static Res forgotPassword(Store s, JsonObject body) {
        Store.User u = s.userByEmail(string(body, "email"));
        if (u == null) {
            return error(404, "404", "No account uses this email address", "email");
        }
        s.passwordResets.add(u.email);
        return result(200, null);
    }

    /** A legacy session for the email and password, or for a linked Facebook account. */
    private static Res authBridge(Store s, JsonObject body) {
        String fbToken = string(body, "facebookAccessToken");
        Store.User u;
        if (fbToken != null) {
            u = s.userByFacebookToken(fbToken);
            if (u == null || !u.fbLinked) {
                return error(400, AUTH_FAILURE, "Authentication failure", "facebookAccessToken");
            }
        } else {
            u = s.checkPassword(string(body, "email"), string(body, "password"));
            if (u == null) {
                return error(400, AUTH_FAILURE, "Authentication failure", "password");
            }
        }
        Store.LegacySession session = new Store.LegacySession();
        session.accessToken = Store.newToken();
        session.su = Store.newToken();
        session.sessid = Store.newToken();
        session.userId = u.id;
        s.legacySessions.put(session.sessid, session);
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", session.accessToken);
        o.addProperty("SU", session.su);
        o.addProperty("PHPSESSID", session.sessid);
        return result(200, o);
    }

    private static Res latestTos(Store s, Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("tosDocumentId", s.tosVersion);
        o.addProperty("touurl", r.origin() + "/pages/terms");
        o.addProperty("privacyurl", r.origin() + "/pages/privacy");
        JsonArray a = new JsonArray();
        a.add(o);
        return result(200, a);
    }

    private static Res acceptTos(Store s, Store.User u, JsonObject body) {
        int version = body.has("tosDocumentId") ? body.get("tosDocumentId").getAsInt() : 0;
        if (version != s.tosVersion) {
            return error(400, "400", "Not the latest terms of use", "tosDocumentId");
        }
        u.tos = version;
        return result(200, null);
    }

    /** <appID>-<version>_<env>[_Foundation]: the configuration set for it, else none ("{}"). */
    private static Res remoteConfiguration(Store s, String rawId) {
        String id = URLDecoder.decode(rawId, StandardCharsets.UTF_8);
        String configuration = s.remoteConfigurations.get(id);
        String version = id.contains("-") ? id.substring(id.indexOf('-') + 1) : id;
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("appVersion", version.contains("_") ? version.substring(0, version.indexOf('_')) : version);
        o.addProperty("configuration", configuration != null ? configuration : "{}");
        return result(200, o);
    }

    // ---- legacy ----

    static Res handleLegacy(Store s, Req r, String path) {
        if (r.method.equals("DELETE") && path.equals("account/session")) {
            String token = r.param("access_token");
            for (Store.LegacySession session : s.legacySessions.values()) {
                if (session.accessToken.equals(token)) {
                    s.legacySessions.remove(session.sessid);
                    return result(200, new JsonPrimitive("OK"));
                }
            }
            return error(404, "404", "No such session", "access_token");
        }
        if (r.method.equals("POST") && path.equals("account/exchangeSession")) {
            String sessid;
            try {
                sessid = string(r.json(), "sessid");
            } catch (Refusal e) {
                return error(e.status, String.valueOf(e.status), e.getMessage(), null);
            }
            Store.LegacySession session = sessid == null ? null : s.legacySessions.get(sessid);
            if (session == null) {
                return error(400, "400", "Invalid session", "sessid");
            }
            JsonObject o = new JsonObject();
            o.addProperty("access_token", session.accessToken);
            return result(200, o);
        }
        return error(404, "404", "Not Found", "");
    }
}
