// Replacement server: the app's configuration and accounts (users, tokens, VIP state), kept in
// memory from data/users.json. Payment answers unpaid; only a test's own call to /test/paid marks a
// user paid. Sign-in by SMS code (a code a phone was sent, valid five minutes and used once), by a
// one-click token (which carries the SIM's number) or by a WeChat code (issued for a WeChat account,
// used once) finds or makes the user and issues a new token; logout retires the token.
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
            // Optional: the VIP's end (epoch seconds), which the app counts the days left from.
            if (r.param("vip_until") != null) user.addProperty("vip_until", Long.parseLong(r.param("vip_until")));
            return answer(OK, userData(user));
        });
        registerLogin();
    }

    // ---- sign-in by SMS code, phone binding, logout, VIP state ----------------------------------

    static final int BAD_PHONE = 40010;
    static final int WRONG_CODE = 40020;
    static final int CODE_EXPIRED = 40021;
    static final int PHONE_TAKEN = 40030;
    /** How long an SMS code stays valid. */
    static final long CODE_LIFETIME_MS = 5 * 60 * 1000L;

    /** The SMS code last sent to each phone: code and the time it was sent. */
    final Map<String, long[]> smsCodes = new ConcurrentHashMap<>();
    private final java.util.Random random = new java.util.Random();

    private void registerLogin() {
        // uc.learning.example: PhoneModel (SMS code, login, binding).
        server.route("/api/aliyun/captcha", this::sendCode);
        server.route("/api/login/phone", this::phoneLogin);
        server.route("/api/bind/phone", this::bindPhone);
        // auth.example (PhoneLoginDialog) and accounts.example (BaseFragment): one-click login and
        // binding with the number-authentication token; WeChat sign-in and binding with WeChat's code.
        server.route("/api/v2/login/quick", this::quickLogin);
        server.route("/api/bind/aliyun/phone", this::bindAliyunPhone);
        server.route("/api/login/wechat", this::wechatLogin);
        server.route("/api/bind/app/wechat", this::bindWechat);
        // Test-only: the code WeChat hands the app when the user with this WeChat account (unionid,
        // nickname) agrees to sign in.
        server.route("/test/wechat_code", r -> {
            JsonObject wechat = new JsonObject();
            wechat.addProperty("unionid", r.param("unionid", ""));
            wechat.addProperty("openid", "wx-open-" + r.param("unionid", ""));
            wechat.addProperty("nickname", r.param("nickname", ""));
            String code = "wx-code-" + UUID.randomUUID();
            wechatCodes.put(code, wechat);
            JsonObject out = new JsonObject();
            out.addProperty("code", code);
            return out;
        });
        // account.example: SettingFragment's logout.
        server.route("/api/login/logout", r -> {
            JsonObject user = byToken(r.token);
            if (user == null) return answer(TOKEN_INVALID, null);
            user.addProperty("token", newToken(user));
            return answer(OK, null);
        });
        // accounts.example (BaseFragment) and uc.learning.example (VipFragment): the signed-in
        // user as the app keeps it, with the VIP state as it stands now.
        server.route("/api/vip_conf/retrieve", r -> {
            JsonObject user = byToken(r.token);
            if (user == null) return answer(TOKEN_INVALID, null);
            String invite = r.param("invite_code");
            if (invite != null && !user.has("invited_by")) {
                for (JsonObject other : users.values()) {
                    if (other != user && invite.equalsIgnoreCase(other.get("invite_code").getAsString())) {
                        user.addProperty("invited_by", other.get("id").getAsInt());
                    }
                }
            }
            return answer(OK, userData(user));
        });
        // The VIP gate (BaseFragment.isVipLock): a paid user's features are free of charge.
        server.route("/api/v2/vip/user_habit", r -> {
            JsonObject user = byToken(r.token);
            JsonObject data = new JsonObject();
            data.addProperty("is_fee", user == null || !user.get("paid").getAsBoolean());
            return answer(OK, data);
        });
        // Test-only: the SMS code last sent to a phone (what the user reads on the phone); age=S
        // makes it S seconds older.
        server.route("/test/sms_code", r -> {
            long[] sent = smsCodes.get(r.param("phone", ""));
            if (sent == null) return ReplacementServer.error(404, "no code sent");
            sent[1] -= r.intParam("age", 0) * 1000L;
            JsonObject out = new JsonObject();
            out.addProperty("code", String.format("%06d", sent[0]));
            return out;
        });
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private Object sendCode(ReplacementServer.Request r) {
        String phone = r.param("phone", "");
        if (!isPhone(phone)) return answer(BAD_PHONE, "bad phone number", null);
        smsCodes.put(phone, new long[]{random.nextInt(1000000), System.currentTimeMillis()});
        return answer(OK, null);
    }

    /** null when the code is the one last sent to the phone and still valid (it is then used up),
     *  otherwise the refusal. */
    private Object checkCode(String phone, String code) {
        long[] sent = smsCodes.get(phone);
        if (sent == null || !String.format("%06d", sent[0]).equals(code)) return answer(WRONG_CODE, "wrong code", null);
        if (System.currentTimeMillis() - sent[1] > CODE_LIFETIME_MS) return answer(CODE_EXPIRED, "code expired", null);
        smsCodes.remove(phone);
        return null;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject user : users.values()) {
            if (phone.equals(user.get("phone").getAsString())) return user;
        }
        return null;
    }

    /** Logs in with the phone's SMS code: the phone's user, or a new user made for the phone, with
     *  a new token. */
    private Object phoneLogin(ReplacementServer.Request r) {
        String phone = r.param("phone", "");
        if (!isPhone(phone)) return answer(BAD_PHONE, "bad phone number", null);
        Object refused = checkCode(phone, r.param("captcha", ""));
        if (refused != null) return refused;
        JsonObject user = byPhone(phone);
        return signIn(user != null ? user : newUser(phone));
    }

    /** A new user with the phone and no WeChat account. */
    private JsonObject newUser(String phone) {
        synchronized (users) {
            int id = users.keySet().stream().mapToInt(Integer::intValue).max().orElse(1000) + 1;
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("phone", phone);
            user.addProperty("openid", "");
            user.addProperty("unionid", "");
            user.addProperty("nickname", "");
            user.addProperty("invite_code", Integer.toString(id * 7919, 36).toUpperCase());
            user.add("expired_tokens", new JsonArray());
            user.addProperty("paid", false);
            users.put(id, user);
            return user;
        }
    }

    /** The user signed in with a new token. */
    private Object signIn(JsonObject user) {
        user.addProperty("token", newToken(user));
        return answer(OK, userData(user));
    }

    /** Binds the phone to the signed-in user, refused when another user has it. */
    private Object bindPhone(ReplacementServer.Request r) {
        JsonObject user = byToken(r.token);
        if (user == null) return answer(TOKEN_INVALID, null);
        String phone = r.param("phone", "");
        if (!isPhone(phone)) return answer(BAD_PHONE, "bad phone number", null);
        Object refused = checkCode(phone, r.param("captcha", ""));
        if (refused != null) return refused;
        return bindPhone(user, phone);
    }

    private Object bindPhone(JsonObject user, String phone) {
        JsonObject owner = byPhone(phone);
        if (owner != null && owner != user) return answer(PHONE_TAKEN, "phone bound to another account", null);
        user.addProperty("phone", phone);
        return answer(OK, userData(user));
    }

    // ---- one-click login and binding (Aliyun number authentication) ------------------------------

    static final int BAD_TOKEN = 40050;

    /** The phone number a one-click token carries (the SDK's stand-in makes it Base64 of
     *  "mobile:<number>"), or null when the token carries no mobile number. */
    static String tokenPhone(String token) {
        try {
            String text = new String(java.util.Base64.getDecoder().decode(token == null ? "" : token), java.nio.charset.StandardCharsets.UTF_8);
            return text.startsWith("mobile:") && isPhone(text.substring(7)) ? text.substring(7) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Form {token[, agent_code]}: the token's phone signs in (its user, or a new one). */
    private Object quickLogin(ReplacementServer.Request r) {
        String phone = tokenPhone(r.param("token"));
        if (phone == null) return answer(BAD_TOKEN, "bad one-click token", null);
        JsonObject user = byPhone(phone);
        return signIn(user != null ? user : newUser(phone));
    }

    /** Form {token}: the token's phone is bound to the signed-in user. */
    private Object bindAliyunPhone(ReplacementServer.Request r) {
        JsonObject user = byToken(r.token);
        if (user == null) return answer(TOKEN_INVALID, null);
        String phone = tokenPhone(r.param("token"));
        if (phone == null) return answer(BAD_TOKEN, "bad one-click token", null);
        return bindPhone(user, phone);
    }

    // ---- WeChat sign-in and binding ----------------------------------------------------------

    static final int WECHAT_TAKEN = 40031;

    /** The WeChat accounts the codes WeChat issued stand for (each code is used once). */
    final Map<String, JsonObject> wechatCodes = new ConcurrentHashMap<>();

    private JsonObject byUnionid(String unionid) {
        for (JsonObject user : users.values()) {
            if (unionid.equals(user.get("unionid").getAsString())) return user;
        }
        return null;
    }

    /** Form {device_type, appid, code[, agent_code]}: the code's WeChat account signs in (its user,
     *  or a new user made with it). */
    private Object wechatLogin(ReplacementServer.Request r) {
        JsonObject wechat = wechatCodes.remove(r.param("code", ""));
        if (wechat == null) return answer(WRONG_CODE, "unknown WeChat code", null);
        JsonObject user = byUnionid(wechat.get("unionid").getAsString());
        if (user == null) {
            user = newUser("");
            for (String key : new String[]{"openid", "unionid", "nickname"}) user.add(key, wechat.get(key));
        }
        return signIn(user);
    }

    /** Form {device_type, appid, code}: the code's WeChat account is bound to the signed-in user,
     *  refused when another user has it. */
    private Object bindWechat(ReplacementServer.Request r) {
        JsonObject user = byToken(r.token);
        if (user == null) return answer(TOKEN_INVALID, null);
        JsonObject wechat = wechatCodes.remove(r.param("code", ""));
        if (wechat == null) return answer(WRONG_CODE, "unknown WeChat code", null);
        JsonObject owner = byUnionid(wechat.get("unionid").getAsString());
        if (owner != null && owner != user) return answer(WECHAT_TAKEN, "WeChat bound to another account", null);
        for (String key : new String[]{"openid", "unionid", "nickname"}) user.add(key, wechat.get(key));
        return answer(OK, userData(user));
    }

    private static String newToken(JsonObject user) {
        return "token-" + user.get("id").getAsInt() + "-" + UUID.randomUUID();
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
        return answer(errorCode, errorCode == OK ? "ok" : errorCode == TOKEN_REFRESHED ? "token refreshed" : "token invalid", data);
    }

    static Map<String, Object> answer(int errorCode, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", errorCode);
        map.put("success", errorCode == OK);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }
}
