// Replacement server: the app's configuration and accounts (users, tokens, VIP state), kept in
// memory from data/users.json. Payment answers unpaid; only a test's own call to /test/paid marks a
// user paid.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Accounts {
    static final int OK = 0;
    static final int TOKEN_REFRESHED = 40003;
    static final int TOKEN_INVALID = 40001;

    private final ReplacementServer server;
    final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();

    Accounts(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        try {
            for (JsonElement e : server.data("users.json").getAsJsonArray()) {
                JsonObject user = e.getAsJsonObject();
                users.put(user.get("id").getAsInt(), user);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/v1/setting/get-client-param", r -> server.data("config.json"));
        server.route("/api/login/token_auth", this::tokenAuth);
        // Test-only: the answer a completed sign-in gives the app for user N (tests store it as the
        // app does after a login).
        server.route("/test/session", r -> {
            JsonObject user = users.get(r.intParam("user_id", -1));
            return user == null ? ReplacementServer.error(404, "no such user") : answer(OK, userData(user));
        });
        server.route("/test/paid", r -> {
            JsonObject user = users.get(r.intParam("user_id", -1));
            if (user == null) return ReplacementServer.error(404, "no such user");
            user.addProperty("paid", Boolean.parseBoolean(r.param("paid", "true")));
            return answer(OK, userData(user));
        });
    }

    /** The user a request's token belongs to (current token only), or null. */
    JsonObject byToken(String token) {
        if (token == null) return null;
        for (JsonObject user : users.values()) {
            if (token.equals(user.get("token").getAsString())) return user;
        }
        return null;
    }

    /** Token check: 0 when the token is the user's current one, 40003 with a new token when it is
     *  one of the user's expired tokens, 40001 otherwise. */
    private Object tokenAuth(ReplacementServer.Request r) {
        JsonObject user = users.get(r.intParam("user_id", -1));
        if (user == null || r.token == null) return answer(TOKEN_INVALID, null);
        if (r.token.equals(user.get("token").getAsString())) return answer(OK, userData(user));
        JsonArray expired = user.getAsJsonArray("expired_tokens");
        for (JsonElement e : expired) {
            if (r.token.equals(e.getAsString())) {
                expired.add(user.get("token").getAsString());
                user.addProperty("token", "token-" + user.get("id").getAsInt() + "-" + UUID.randomUUID());
                return answer(TOKEN_REFRESHED, userData(user));
            }
        }
        return answer(TOKEN_INVALID, null);
    }

    /** The user as the app keeps it (prefs "userData", bean UserData). */
    static JsonObject userData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("access_token", user.get("token").getAsString());
        JsonObject info = new JsonObject();
        info.addProperty("id", user.get("id").getAsInt());
        info.addProperty("is_free", !user.get("paid").getAsBoolean());
        info.addProperty("invite_code", user.get("invite_code").getAsString());
        JsonObject phone = new JsonObject();
        phone.addProperty("phone", user.get("phone").getAsString());
        info.add("phone", phone);
        JsonObject wechat = new JsonObject();
        wechat.addProperty("openid", user.get("openid").getAsString());
        wechat.addProperty("unionid", user.get("unionid").getAsString());
        wechat.addProperty("nickname", user.get("nickname").getAsString());
        info.add("wechat", wechat);
        data.add("userInfo", info);
        JsonObject vip = new JsonObject();
        vip.addProperty("vip", user.get("paid").getAsBoolean());
        vip.addProperty("timestamp", user.has("vip_until") ? user.get("vip_until").getAsLong() : 0L);
        data.add("vip", vip);
        JsonObject svip = new JsonObject();
        svip.addProperty("vip", false);
        data.add("svip", svip);
        return data;
    }

    static Map<String, Object> answer(int errorCode, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", errorCode);
        map.put("success", errorCode == OK);
        map.put("msg", errorCode == OK ? "ok" : errorCode == TOKEN_REFRESHED ? "token refreshed" : "token invalid");
        map.put("data", data);
        return map;
    }
}
