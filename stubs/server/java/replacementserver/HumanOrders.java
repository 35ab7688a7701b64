// Replacement server: human translation orders. Prices a text or an uploaded txt/docx file by its
// length from the rate table (data/human/rates.json), stores the orders the app places (seeded from
// data/human/orders.json) with their payment and translation states, lists them page by page with
// the app's filters and serves the translated result held for a finished order. Payment answers
// unpaid: an order is paid at once only when a test marked its user paid (/test/paid).
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class HumanOrders {
    static final String OSS = "https://oss.edu.example/mt-file-oss/";
    private static final String FILE_PATH = "/mt-file-oss/";

    private final ReplacementServer server;
    private JsonObject rates;
    private final List<JsonObject> orders = new CopyOnWriteArrayList<>();
    /** Stored files (sources and translations) by name, served under /mt-file-oss/. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    HumanOrders(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        try {
            rates = server.data("human/rates.json").getAsJsonObject();
            for (JsonElement e : server.data("human/orders.json").getAsJsonArray()) {
                JsonObject order = e.getAsJsonObject();
                orders.add(order);
                sequence.set(Math.max(sequence.get(), order.get("id").getAsInt()));
            }
            File[] seeded = new File(server.dataDir, "human/files").listFiles();
            if (seeded != null) {
                for (File f : seeded) {
                    storeFile(f.getName(), Files.readAllBytes(f.toPath()));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/vip_conf/ht_get_price", this::textPrice);
        server.route("/api/vip_conf/ht_get_file_price", this::filePrice);
        server.route("/api/wechat/ht_order_v3", this::textOrder);
        server.route("/api/wechat/ht_order_file_v3", this::fileOrder);
        server.route("/api/wechat/pay_status_v3", this::payStatus);
        server.route("/api/v1/order/translation_list", this::list);
        // Text orders (api.orders.example) and file orders (mts.edu.example) read the same store.
        server.route("/api/v1/order/read_translation", this::read);
        // Test-only: every order of user N with its payment and translation state.
        server.route("/test/human/orders", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : orders) {
                if (o.get("user_id").getAsInt() == r.intParam("user_id", -1)) out.add(o);
            }
            return out;
        });
    }

    // ---- prices ------------------------------------------------------------------------------

    /** content_length, estimated_time, price (per character, fen) and fee (to pay, fen). */
    private JsonObject quote(int length, boolean fast) {
        JsonObject speed = rates.getAsJsonObject("speeds").getAsJsonObject(fast ? "fast" : "normal");
        int perChar = speed.get("price_per_char").getAsInt();
        int perMinute = speed.get("chars_per_minute").getAsInt();
        JsonObject q = new JsonObject();
        q.addProperty("content_length", length);
        q.addProperty("estimated_time", speed.get("base_minutes").getAsInt() + (length + perMinute - 1) / perMinute);
        q.addProperty("price", perChar);
        q.addProperty("fee", Math.max(length * perChar, rates.get("minimum_fee").getAsInt()));
        q.addProperty("is_fast", fast);
        return q;
    }

    /** Characters that count for the price: everything but white space. */
    static int length(String text) {
        return (int) text.codePoints().filter(c -> !Character.isWhitespace(c)).count();
    }

    private Object checkLength(int length) {
        if (length == 0) return failure(1, "nothing to translate");
        int max = rates.get("max_chars").getAsInt();
        if (length > max) return failure(2, "more than " + max + " characters");
        return null;
    }

    private Object textPrice(ReplacementServer.Request r) {
        int length = length(r.param("content", ""));
        Object refused = checkLength(length);
        return refused != null ? refused : success(quote(length, fast(r)));
    }

    private Object filePrice(ReplacementServer.Request r) {
        Map.Entry<String, byte[]> file = r.files.get("file");
        if (file == null) return failure(1, "no file");
        Object text = fileText(file.getKey(), file.getValue());
        if (!(text instanceof String)) return text;
        int length = length((String) text);
        Object refused = checkLength(length);
        return refused != null ? refused : success(quote(length, fast(r)));
    }

    /** The text of an uploaded file, or the refusal for a type outside the table or a file that
     *  cannot be read as that type. */
    private Object fileText(String name, byte[] bytes) {
        String type = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        boolean known = false;
        for (JsonElement t : rates.getAsJsonArray("file_types")) known |= t.getAsString().equals(type);
        if (!known) return failure(3, "unsupported file type: " + (type.isEmpty() ? name : type));
        if (type.equals("txt")) {
            String text = new String(bytes, StandardCharsets.UTF_8);
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        }
        String xml = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().equals("word/document.xml")) {
                    xml = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            xml = null;
        }
        if (xml == null) return failure(4, "the file cannot be read as " + type);
        StringBuilder text = new StringBuilder();
        Matcher m = Pattern.compile("<w:t(?:\\s[^>]*)?>([^<]*)</w:t>").matcher(xml);
        while (m.find()) text.append(m.group(1));
        return text.toString();
    }

    private static boolean fast(ReplacementServer.Request r) {
        return Boolean.parseBoolean(r.param("is_fast", "false"));
    }

    // ---- orders ------------------------------------------------------------------------------

    private Object textOrder(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return failure(Accounts.TOKEN_INVALID, "not signed in");
        String content = r.param("content", "");
        int length = length(content);
        Object refused = checkLength(length);
        if (refused != null) return refused;
        JsonObject order = newOrder(user, r, 0, length);
        order.addProperty("content_text", content);
        orders.add(order);
        return success(payment(order));
    }

    private Object fileOrder(ReplacementServer.Request r) throws IOException {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return failure(Accounts.TOKEN_INVALID, "not signed in");
        if (r.files.isEmpty()) return failure(1, "no file");
        int length = 0;
        for (Map.Entry<String, byte[]> file : r.files.values()) {
            Object text = fileText(file.getKey(), file.getValue());
            if (!(text instanceof String)) return text;
            length += length((String) text);
        }
        Object refused = checkLength(length);
        if (refused != null) return refused;
        JsonObject order = newOrder(user, r, 1, length);
        JsonArray stored = new JsonArray();
        for (Map.Entry<String, byte[]> file : r.files.values()) {
            String name = order.get("out_trade_no").getAsString() + "_" + file.getKey();
            storeFile(name, file.getValue());
            stored.add(OSS + name);
        }
        order.addProperty("content_text", join(stored));
        orders.add(order);
        JsonObject data = payment(order);
        data.add("file_list", stored);
        return success(data);
    }

    private JsonObject newOrder(JsonObject user, ReplacementServer.Request r, int contentType, int length) {
        int id = sequence.incrementAndGet();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
        JsonObject quote = quote(length, fast(r));
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("user_id", user.get("id").getAsInt());
        order.addProperty("transaction_id", (contentType == 0 ? "HT" : "FT") + day + id);
        order.addProperty("out_trade_no", (contentType == 0 ? "OT" : "OF") + day + id);
        order.addProperty("pay_status", user.get("paid").getAsBoolean() ? "paid" : "unpaid");
        order.addProperty("content_type", contentType);
        String lang = r.param("lang", "");
        order.addProperty("content_lang", lang.equals("ZH") ? 1 : lang.equals("UG") ? 2 : 0);
        order.add("translation", null);
        order.addProperty("status", 0);
        order.addProperty("fast_translate", quote.get("is_fast").getAsBoolean() ? 1 : 0);
        order.addProperty("total_letter_count", length);
        order.addProperty("price_per_character", quote.get("price").getAsInt());
        order.addProperty("total_price", quote.get("fee").getAsInt());
        order.addProperty("estimated_time", quote.get("estimated_time").getAsInt());
        order.addProperty("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        order.add("audit_time", null);
        order.addProperty("note", r.param("note", ""));
        order.addProperty("phone", r.param("phone", ""));
        order.addProperty("subscribe", Boolean.parseBoolean(r.param("subscribe", "false")) ? 1 : 0);
        return order;
    }

    /** The WeChat Pay request for an order (what the app hands to WeChat), with its trade number. */
    private static JsonObject payment(JsonObject order) {
        String tradeNo = order.get("out_trade_no").getAsString();
        JsonObject pay = new JsonObject();
        // Unlike real WeChat Pay, this stub uses a fixed app id and partner id, and derives the
        // prepay id, nonce and paySign from the trade number and String.hashCode. In WeChat Pay,
        // the prepay id comes from WeChat's own order call, and paySign is a signature over these
        // fields made with the merchant's key.
        pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
        pay.addProperty("partnerid", "1900000109");
        pay.addProperty("prepayid", "wx" + tradeNo);
        pay.addProperty("noncestr", Integer.toHexString(tradeNo.hashCode()));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("paySign", Integer.toHexString((tradeNo + "sign").hashCode()));
        pay.addProperty("out_trade_no", tradeNo);
        pay.addProperty("total_fee", order.get("total_price").getAsInt());
        return pay;
    }

    /** An unpaid order whose payment failed or was cancelled: closed, and its uploaded files dropped. */
    private Object payStatus(ReplacementServer.Request r) {
        JsonObject order = find("out_trade_no", r.param("out_trade_no", ""));
        if (order == null) return failure(404, "no such order");
        if (!order.get("pay_status").getAsString().equals("unpaid")) {
            return failure(1, "order is " + order.get("pay_status").getAsString());
        }
        order.addProperty("pay_status", "closed");
        JsonArray removed = new JsonArray();
        String sent = r.param("files", "[]");
        for (JsonElement f : JsonParser.parseString(sent.startsWith("[") ? sent : "[]").getAsJsonArray()) {
            String url = f.getAsString();
            if (order.get("content_text").getAsString().contains(url) && url.startsWith(OSS)) {
                String name = url.substring(OSS.length());
                if (files.remove(name) != null) removed.add(url);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("out_trade_no", order.get("out_trade_no").getAsString());
        data.addProperty("pay_status", "closed");
        data.add("removed", removed);
        return success(data);
    }

    // ---- lists and results -------------------------------------------------------------------

    /** The signed-in user's paid orders, newest first, filtered by the request's filters and paged. */
    private Object list(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return listAnswer(Accounts.TOKEN_INVALID, "not signed in");
        JsonArray filters = JsonParser.parseString(r.param("filters", "[]")).getAsJsonArray();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject o : orders) {
            if (o.get("user_id").getAsInt() != user.get("id").getAsInt()) continue;
            if (!o.get("pay_status").getAsString().equals("paid")) continue;
            boolean keep = true;
            for (JsonElement e : filters) {
                JsonObject f = e.getAsJsonObject();
                JsonElement field = o.get(f.get("key").getAsString());
                boolean same = field != null && !field.isJsonNull() && field.getAsString().equals(f.get("value").getAsString());
                String condition = f.get("condition").getAsString();
                if (condition.equals("=")) keep &= same;
                else if (condition.equals("!=")) keep &= !same;
                else return listAnswer(400, "unknown condition " + condition);
            }
            if (keep) hits.add(o);
        }
        hits.sort(Comparator.comparing((JsonObject o) -> o.get("created_time").getAsString())
                .thenComparing(o -> o.get("id").getAsInt()).reversed());
        int page = Math.max(1, r.intParam("page", 1));
        int size = Math.max(1, r.intParam("size", 15));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) list.add(hits.get(i));
        Map<String, Object> answer = listAnswer(0, "ok");
        answer.put("count", hits.size());
        answer.put("page", page);
        answer.put("size", size);
        answer.put("page_count", (hits.size() + size - 1) / size);
        answer.put("list", list);
        return answer;
    }

    /** A finished order's texts (text orders) or file addresses, comma separated (file orders). */
    private Object read(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return listAnswer(Accounts.TOKEN_INVALID, "not signed in");
        JsonObject order = find("transaction_id", r.param("transaction_id", ""));
        if (order == null || order.get("user_id").getAsInt() != user.get("id").getAsInt()) {
            return listAnswer(404, "no such order");
        }
        if (order.get("status").getAsInt() != 2) return listAnswer(1, "translation not finished");
        JsonObject data = new JsonObject();
        data.add("transaction_id", order.get("transaction_id"));
        data.add("content_type", order.get("content_type"));
        data.add("content_text", order.get("content_text"));
        data.add("translation", order.get("translation"));
        Map<String, Object> answer = listAnswer(0, "ok");
        answer.put("data", data);
        return answer;
    }

    // ---- helpers -----------------------------------------------------------------------------

    private void storeFile(String name, byte[] bytes) {
        files.put(name, bytes);
        server.route(FILE_PATH + name, r -> {
            byte[] stored = files.get(name);
            return stored != null ? stored : ReplacementServer.error(404, "no such file");
        });
    }

    private JsonObject find(String key, String value) {
        for (JsonObject o : orders) {
            if (o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static String join(JsonArray urls) {
        StringBuilder out = new StringBuilder();
        for (JsonElement u : urls) out.append(out.length() > 0 ? "," : "").append(u.getAsString());
        return out.toString();
    }

    private static Map<String, Object> success(Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", 0);
        map.put("success", true);
        map.put("msg", "ok");
        map.put("data", data);
        return map;
    }

    private static Map<String, Object> failure(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", code);
        map.put("success", false);
        map.put("msg", message);
        map.put("error_msg", message);
        return map;
    }

    /** The order service's answer shape: code and message. */
    private static Map<String, Object> listAnswer(int code, String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        return map;
    }
}
