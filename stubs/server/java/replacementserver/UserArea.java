// Replacement server: the user area. VIP plans and the gift/donation price list (data/user/plans.json,
// vip_conf.json), orders for them (kept in memory; payment answers unpaid, so every order stays
// unpaid and no user becomes VIP through it), the app's update settings and its package
// (data/user/settings.json), the referral income of the fixed-IP server (data/user/referral.json:
// income, withdrawals, rules, poster) and the clock the app reads from a response's Date header.
// Sign-in, logout and the VIP state itself are in Accounts.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class UserArea {
    static final int NO_PRODUCT = 40060;
    static final int RETRY_STARTED = 205;
    static final int REFUSED = 400;

    private final ReplacementServer server;
    private JsonObject plans;
    private JsonObject vipConf;
    private JsonObject settings;
    private JsonArray rules;
    /** Referral income and withdrawals by agent (user id). */
    private final Map<Integer, JsonObject> agents = new ConcurrentHashMap<>();
    private final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    private final AtomicInteger orderSequence = new AtomicInteger(100);

    UserArea(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        try {
            plans = server.data("user/plans.json").getAsJsonObject();
            vipConf = server.data("user/vip_conf.json").getAsJsonObject();
            settings = server.data("user/settings.json").getAsJsonObject();
            JsonObject referral = server.data("user/referral.json").getAsJsonObject();
            rules = referral.getAsJsonArray("rules");
            for (Map.Entry<String, JsonElement> e : referral.getAsJsonObject("agents").entrySet()) {
                agents.put(Integer.parseInt(e.getKey()), e.getValue().getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // VIP plans: uc.learning.example (VipFragment) and api.example (VipPlusDialog).
        server.route("/api/v2/product/plus/list", r -> plans);
        // Gift and donation prices (VipPayDialog, DonateDialog).
        server.route("/api/vip_conf/get_vip_conf_info", r -> Accounts.answer(Accounts.OK, vipConf));
        server.route("/api/wechat/unified_order_v3", r -> order(r, "unified_order"));
        server.route("/api/wechat/unified_order_native", r -> order(r, "native"));
        server.route("/api/wechat/pure_contract", r -> order(r, "pure_contract"));
        // settings.example: the latest version of the app and what to share.
        server.route("/api/v1/setting/get-settings", r -> {
            JsonObject answer = new JsonObject();
            boolean known = settings.get("app_bundle_id").getAsString().equals(r.param("app_bundle_id"));
            answer.addProperty("success", known);
            if (known) answer.add("data", settings);
            return answer;
        });
        release(settings.get("version").getAsString());
        // Test-only: publishes a release of the app (its version and what it changes).
        server.route("/test/user/release", r -> {
            release(r.param("version"));
            return settings;
        });
        // The clock (www.baidu.com): only the Date header of the answer is read.
        server.route("", r -> "www.baidu.com".equals(r.host) ? "ok"
                // CommonUtils.geturl(ctx, 4) posts dictionary look-ups to the server's own base URL.
                : Translation.dictionaryEntry(server, r));
        // Referral income (the fixed IP).
        server.route("/api/share/link", this::incomeSummary);
        server.route("/api/share/detail", r -> rules);
        server.route("/api/share/placard", r -> Files.readAllBytes(new File(server.dataDir, "user/poster.png").toPath()));
        server.route("/api/withdrawals/withdrawals", this::withdraw);
        server.route("/api/withdrawals/withdrawals_list", r -> recentWithdrawals());
        server.route("/api/withdrawals/income_list", r -> page(r, "income"));
        server.route("/api/withdrawals/user_withdrawals_list", r -> page(r, "withdrawals"));
        server.route("/api/withdrawals/retry", this::retry);
        // Test-only: user N's orders with their payment state.
        server.route("/test/user/orders", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : orders) {
                if (o.get("user_id").getAsInt() == r.intParam("user_id", -1)) out.add(o);
            }
            return out;
        });
    }

    // ---- orders --------------------------------------------------------------------------------

    private JsonObject product(int id) {
        for (JsonElement e : plans.getAsJsonArray("new_all_list")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        for (JsonElement e : vipConf.getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("product_id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Places an order for the signed-in user and answers what the app pays it with: WeChat pay
     *  parameters, a native-pay QR link (donations) or, for a contract, the mini program that
     *  signs it. The order stays unpaid. */
    private Object order(ReplacementServer.Request r, String kind) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return Accounts.answer(Accounts.TOKEN_INVALID, null);
        JsonObject product = product(r.intParam("product_id", -1));
        if (product == null) return Accounts.answer(NO_PRODUCT, "no such product", null);
        boolean contract = kind.equals("pure_contract");
        if (contract && !(product.has("pay_type") && product.get("pay_type").getAsString().equals("pure_contract"))) {
            return Accounts.answer(NO_PRODUCT, "not a contract product", null);
        }
        JsonObject order = new JsonObject();
        String tradeNo = "V" + orderSequence.incrementAndGet();
        order.addProperty("out_trade_no", tradeNo);
        order.addProperty("user_id", user.get("id").getAsInt());
        order.addProperty("product_id", r.intParam("product_id", -1));
        order.addProperty("kind", kind);
        if (r.param("phone") != null) order.addProperty("for_phone", r.param("phone"));
        order.addProperty("donate", Boolean.parseBoolean(r.param("donate", "false")));
        order.addProperty("paid", false);
        orders.add(order);

        JsonObject data = new JsonObject();
        if (kind.equals("native")) {
            data.addProperty("code_url", "weixin://wxpay/bizpayurl?pr=" + tradeNo);
            data.addProperty("share_url", "https://app.example/donate.html?order=" + tradeNo);
        } else if (contract) {
            data.addProperty("miniprogram_username", "gh_vellavio_pay");
            data.addProperty("miniprogram_path", "pages/contract/contract?order=" + tradeNo);
        } else {
            data.addProperty("appid", r.param("appid", ""));
            data.addProperty("partnerid", "1900000109");
            data.addProperty("prepayid", "wx" + tradeNo);
            data.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("paySign", Integer.toHexString((tradeNo + product).hashCode()));
        }
        data.addProperty("out_trade_no", tradeNo);
        return Accounts.answer(Accounts.OK, data);
    }

    /** Makes version the latest release: the settings name it and its package for download. */
    private void release(String version) {
        String path = "/app/vellavio-" + version + ".apk";
        settings.addProperty("version", version);
        settings.addProperty("url", "https://download.example" + path);
        server.route(path, r -> updatePackage(version));
    }

    /** A stand-in update package: a zip with the version it carries. */
    private static byte[] updatePackage(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- referral income -----------------------------------------------------------------------

    private JsonObject agent(JsonObject user) {
        return agents.computeIfAbsent(user.get("id").getAsInt(), id -> {
            JsonObject a = new JsonObject();
            a.add("income", new JsonArray());
            a.add("withdrawals", new JsonArray());
            return a;
        });
    }

    private static double sum(JsonArray records, String field, String status) {
        double total = 0;
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            if (status == null || status.equals(o.get("status").getAsString())) total += o.get(field).getAsDouble();
        }
        return Math.round(total * 100) / 100.0;
    }

    /** Income, paid-out total and what can be withdrawn now (income less every withdrawal that is
     *  paid, pending or failed and waiting for a retry). */
    private static double[] totals(JsonObject agent) {
        double income = sum(agent.getAsJsonArray("income"), "amount", null);
        double withdrawn = sum(agent.getAsJsonArray("withdrawals"), "money", "paid");
        double taken = sum(agent.getAsJsonArray("withdrawals"), "money", null);
        return new double[]{income, withdrawn, Math.round((income - taken) * 100) / 100.0};
    }

    private Object incomeSummary(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return ReplacementServer.error(401, "token invalid");
        double[] t = totals(agent(user));
        JsonObject out = new JsonObject();
        out.addProperty("income", t[0]);
        out.addProperty("withdrawals_total", t[1]);
        out.addProperty("withdrawable_total", t[2]);
        return out;
    }

    /** Withdraws everything withdrawable to the user's WeChat; refused when nothing is withdrawable
     *  or no WeChat is bound. */
    private Object withdraw(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return ReplacementServer.error(401, "token invalid");
        JsonObject out = new JsonObject();
        if (r.param("openid", "").isEmpty()) {
            out.addProperty("code", REFUSED);
            out.addProperty("msg", "请先绑定微信");
            return out;
        }
        JsonObject agent = agent(user);
        double withdrawable = totals(agent)[2];
        if (withdrawable <= 0) {
            out.addProperty("code", REFUSED);
            out.addProperty("msg", "没有可提现的金额");
            return out;
        }
        JsonObject w = new JsonObject();
        w.addProperty("partner_trade_no", "W" + System.currentTimeMillis() + orderSequence.incrementAndGet());
        w.addProperty("money", withdrawable);
        w.addProperty("created_at", now());
        w.addProperty("status", "pending");
        agent.getAsJsonArray("withdrawals").add(w);
        out.addProperty("code", 200);
        out.addProperty("msg", "提现申请已提交：￥" + withdrawable);
        return out;
    }

    /** The ticker: the latest paid-out withdrawals of every agent. */
    private JsonObject recentWithdrawals() {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : agents.entrySet()) {
            JsonObject user = server.accounts.users.get(e.getKey());
            String nickname = user == null ? "" : user.get("nickname").getAsString();
            for (JsonElement w : e.getValue().getAsJsonArray("withdrawals")) {
                if (!w.getAsJsonObject().get("status").getAsString().equals("paid")) continue;
                JsonObject item = new JsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("nickname", nickname);
                item.add("agent_info", info);
                item.addProperty("amount", w.getAsJsonObject().get("money").getAsDouble());
                list.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", list.size());
        out.add("data_list", list);
        return out;
    }

    /** One page (page_num from 1, page_size) of the user's income or withdrawals, newest first;
     *  a failed withdrawal can be retried. */
    private Object page(ReplacementServer.Request r, String which) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return ReplacementServer.error(401, "token invalid");
        JsonArray records = agent(user).getAsJsonArray(which);
        List<JsonObject> all = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject item = records.get(i).getAsJsonObject().deepCopy();
            if (which.equals("withdrawals")) {
                item.addProperty("is_retry", item.get("status").getAsString().equals("failed"));
                item.addProperty("amount", item.get("money").getAsDouble());
            }
            all.add(item);
        }
        int size = Math.max(1, r.intParam("page_size", 15));
        int num = Math.max(1, r.intParam("page_num", 1));
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) list.add(all.get(i));
        JsonObject out = new JsonObject();
        out.addProperty("total", all.size());
        out.addProperty("page_size", size);
        out.addProperty("page_num", num);
        out.add("data_list", list);
        return out;
    }

    private Object retry(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return ReplacementServer.error(401, "token invalid");
        JsonObject out = new JsonObject();
        for (JsonElement e : agent(user).getAsJsonArray("withdrawals")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("partner_trade_no").getAsString().equals(r.param("partner_trade_no", ""))
                    && w.get("status").getAsString().equals("failed")) {
                w.addProperty("status", "pending");
                out.addProperty("code", RETRY_STARTED);
                out.addProperty("msg", "已重新提交提现");
                return out;
            }
        }
        out.addProperty("code", REFUSED);
        out.addProperty("msg", "该记录不能重新提交");
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
