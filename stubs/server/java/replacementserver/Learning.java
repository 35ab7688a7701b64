// Replacement server: the learning hub's courses. Data in data/learning/: chars.json (the
// 3650 characters), words.json (the 6000 words), grammar.json, idioms.json, vocabulary.json,
// recommend.json and chatbot.json. What a user learns (quiz results) is kept in memory per user;
// the collection is the one Translation keeps on the user ("collect"), so words collected anywhere
// show here. Answers the app decodes (GeneralUtils.decodeDictionaryData) carry their JSON plainly
// in data.text.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class Learning {
    private final ReplacementServer server;
    /** Per course ("chars", "words"), per user key: the ids of the words answered right. */
    private final Map<String, Set<Integer>> learned = new HashMap<>();
    /** Per user key: "type:id" of vocabulary words -> 1 answered right, 2 answered wrong. */
    private final Map<String, Map<String, Integer>> vocabularyStatus = new HashMap<>();

    private JsonObject chars;
    private JsonObject words;
    private JsonObject grammar;
    private JsonObject idioms;
    private JsonObject vocabulary;
    private JsonArray recommend;
    /** Words recommended ({word, pinyin, frequency}), and every word listed or related -> its heat. */
    private final List<JsonObject> listed = new ArrayList<>();
    private final Map<String, Integer> heat = new LinkedHashMap<>();
    private JsonObject chatbot;

    Learning(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        try {
            chars = server.data("learning/chars.json").getAsJsonObject();
            words = server.data("learning/words.json").getAsJsonObject();
            grammar = server.data("learning/grammar.json").getAsJsonObject();
            idioms = server.data("learning/idioms.json").getAsJsonObject();
            vocabulary = server.data("learning/vocabulary.json").getAsJsonObject();
            recommend = server.data("learning/recommend.json").getAsJsonArray();
            chatbot = server.data("learning/chatbot.json").getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // 3650 characters and 6000 words: the same flow on two courses.
        course("chars", chars, "/api_get_single_word_nav.action", "/api_get_single_word_group.action",
                "/api_get_single_word_description.action", "/api_get_single_word_exam_group.action",
                "/api_set_single_word_exam_result.action");
        course("words", words, "/api_get_words_nav.action", "/api_get_words_group.action",
                "/api_get_words_description.action", "/api_get_words_exam_group.action",
                "/api_set_words_exam_result.action");

        server.route("/api_get_grammar_nemu_list.action", this::grammarMenu);
        server.route("/api_get_grammar_detail.action", this::grammarDetail);
        server.route("/api_get_idiom_word_gourp.action", this::idiomPage);
        server.route("/api_get_idiom_word_detail_info.action", this::idiomDetail);

        // Recommendations: the statistics path carries the user's union id (or phone when there is
        // none) and the count the app asks for (50). Every word listed (recommend.json, then the
        // 6000 words course) or related opens: its sentences and related words are looked up.
        for (JsonObject user : server.accounts.users.values()) {
            for (String id : new String[]{user.get("unionid").getAsString(), user.get("phone").getAsString()}) {
                server.route("/get_statistic_recommend/" + id + "/50", r -> recommendations(user, 50));
            }
        }
        for (JsonElement e : recommend) {
            JsonObject w = e.getAsJsonObject();
            heat.put(w.get("word").getAsString(), w.get("frequency").getAsInt());
            listed.add(w);
        }
        for (JsonElement e : words.getAsJsonArray("words")) {
            JsonObject w = e.getAsJsonObject();
            if (heat.putIfAbsent(w.get("chinese").getAsString(), w.get("frequency").getAsInt()) != null) continue;
            JsonObject o = new JsonObject();
            o.add("word", w.get("chinese"));
            o.add("pinyin", w.get("pinyin"));
            o.add("frequency", w.get("frequency"));
            listed.add(o);
        }
        for (JsonElement e : recommend) {
            for (JsonElement related : e.getAsJsonObject().getAsJsonArray("related")) {
                String[] wordHeat = related.getAsString().split(" ");
                heat.putIfAbsent(wordHeat[0], Integer.parseInt(wordHeat[1]));
            }
        }
        for (String word : heat.keySet()) {
            server.route("/get_related_sentence/" + word + "/10", r -> relatedSentences(word, 10));
            server.route("/get_related_words/" + word + "/8", r -> relatedWords(word, 8));
        }
        // The stroke order (write) of each character of the 3650 course and of the words listed.
        StringBuilder shown = new StringBuilder(String.join("", heat.keySet()));
        for (JsonElement e : chars.getAsJsonArray("words")) shown.append(e.getAsJsonObject().get("chinese").getAsString());
        shown.chars().forEach(c -> Ads.servePicture(server, "/chinese_speel/" + (char) c + ".gif"));

        for (String type : vocabulary.keySet()) {
            server.route("/vocabulary/get-list/" + type, r -> vocabularyPage(r, type));
            server.route("/vocabulary/get-words/" + type, r -> vocabularyExam(r, type));
            server.route("/vocabulary/send-test-result/" + type, r -> vocabularyResult(r, type));
        }

        server.route("/api/collect/get_user_collect_count", this::collectCount);
        server.route("/collect/get-collect-words", this::collectPage);
        server.route("/collect/get-collect_test_words", this::collectExam);
        server.route("/collect/send-collect-testing-results", this::collectResult);

        server.route("/api/v2/robot/chat-robot", this::chat);
    }

    // ------------------------------------------------------------------ answers

    /** The encoded-answer shape: the payload's JSON text in data.text (key parts empty). */
    static Map<String, Object> encoded(JsonElement payload) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("key_index", "");
        data.put("key_text", "");
        data.put("text", payload.toString());
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", 1);
        map.put("msg", "ok");
        map.put("data", data);
        return map;
    }

    private static Map<String, Object> status(int status, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    /** The signed-in user: by token, else by the union id (or phone) the request sends. */
    private JsonObject user(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user != null) return user;
        String unionid = r.param("unionid", "");
        if (unionid.isEmpty()) return null;
        for (JsonObject u : server.accounts.users.values()) {
            if (unionid.equals(u.get("unionid").getAsString()) || unionid.equals(u.get("phone").getAsString())) return u;
        }
        return null;
    }

    private String key(ReplacementServer.Request r) {
        JsonObject user = user(r);
        return user == null ? "guest" : "u" + user.get("id").getAsInt();
    }

    private Set<Integer> learned(String course, String key) {
        return learned.computeIfAbsent(course + ":" + key, k -> new TreeSet<>());
    }

    private boolean collected(JsonObject user, String chinese) {
        if (user == null) return false;
        synchronized (user) {
            for (JsonElement e : Translation.collection(user)) {
                if (e.getAsJsonObject().get("chinese").getAsString().equals(chinese)) return true;
            }
        }
        return false;
    }

    /** The JSON body of a request (the app posts some as JSON text). */
    private static JsonObject body(ReplacementServer.Request r) {
        String text = new String(r.body, java.nio.charset.StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }

    private static int intOf(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? -1 : e.getAsInt();
    }

    // ------------------------------------------------------------------ 3650 characters, 6000 words

    private void course(String name, JsonObject data, String nav, String group, String description,
                        String examGroup, String examResult) {
        Map<Integer, JsonObject> byId = new LinkedHashMap<>();
        for (JsonElement e : data.getAsJsonArray("words")) byId.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());

        // Chapters with the user's progress: s learned of count; total learned of word_total.
        server.route(nav, r -> {
            Set<Integer> done = learned(name, key(r));
            JsonArray chapters = new JsonArray();
            int total = 0;
            for (JsonElement e : data.getAsJsonArray("chapters")) {
                JsonObject c = e.getAsJsonObject();
                int s = 0;
                for (JsonElement id : c.getAsJsonArray("words")) if (done.contains(id.getAsInt())) s++;
                JsonObject out = new JsonObject();
                out.addProperty("title", c.get("title").getAsString());
                out.addProperty("ctitle", c.get("ctitle").getAsString());
                out.addProperty("count", c.getAsJsonArray("words").size());
                out.addProperty("s", s);
                out.addProperty("sql", c.get("sql").getAsString());
                chapters.add(out);
                total += s;
            }
            Map<String, Object> answer = encoded(chapters);
            answer.put("total", total);
            answer.put("word_total", byId.size());
            return answer;
        });

        // One page (10) of a chapter's word cards.
        server.route(group, r -> {
            String sql = r.param("sub_sql", "");
            int page = Math.max(0, r.intParam("page", 0));
            JsonArray out = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("chapters")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("sql").getAsString().equals(sql)) continue;
                JsonArray ids = c.getAsJsonArray("words");
                for (int i = page * 10; i < ids.size() && i < page * 10 + 10; i++) {
                    JsonObject w = byId.get(ids.get(i).getAsInt());
                    JsonObject card = new JsonObject();
                    for (String f : new String[]{"id", "chinese", "pinyin", "uyghur", "audio"}) card.add(f, w.get(f));
                    out.add(card);
                }
            }
            return encoded(out);
        });

        server.route(description, r -> {
            JsonObject w = byId.get(r.intParam("mid", -1));
            return w == null ? status(0, "no such word", null) : encoded(w);
        });

        // The quiz of the ids the card list handed over: each word asked once, its options the
        // word and the three words after it in the course, the right one at position i % 4.
        server.route(examGroup, r -> {
            JsonObject user = user(r);
            JsonObject req = body(r);
            List<Integer> order = new ArrayList<>(byId.keySet());
            JsonArray out = new JsonArray();
            JsonElement ids = req.get("ids");
            if (ids != null && ids.isJsonArray()) {
                JsonArray list = ids.getAsJsonArray();
                for (int i = 0; i < list.size(); i++) {
                    JsonObject w = byId.get(list.get(i).getAsInt());
                    if (w == null) continue;
                    JsonObject ask = new JsonObject();
                    for (String f : new String[]{"id", "chinese", "pinyin", "uyghur", "audio"}) ask.add(f, w.get(f));
                    ask.addProperty("isCollect", collected(user, w.get("chinese").getAsString()) ? 1 : 0);
                    List<JsonObject> others = new ArrayList<>();
                    int at = order.indexOf(w.get("id").getAsInt());
                    for (int k = 1; others.size() < 3 && k < order.size(); k++) {
                        others.add(option(byId.get(order.get((at + k) % order.size()))));
                    }
                    others.add(Math.min(i % 4, others.size()), option(w));
                    JsonArray opt = new JsonArray();
                    others.forEach(opt::add);
                    JsonObject q = new JsonObject();
                    q.add("ask", ask);
                    q.add("opt", opt);
                    out.add(q);
                }
            }
            return encoded(out);
        });

        // Results: "ask" is the option chosen, "opt" the word asked. A word answered right is
        // learned, one answered wrong is learned no more.
        server.route(examResult, r -> {
            JsonObject req = body(r);
            JsonElement result = req.get("result");
            if (result == null || !result.isJsonArray()) return status(0, "no results", null);
            Set<Integer> done = learned(name, key(r));
            int right = 0;
            int n = 0;
            synchronized (done) {
                for (JsonElement e : result.getAsJsonArray()) {
                    JsonObject one = e.getAsJsonObject();
                    int chosen = intOf(one.getAsJsonObject("ask"), "id");
                    int asked = intOf(one.getAsJsonObject("opt"), "id");
                    if (!byId.containsKey(asked)) continue;
                    n++;
                    if (chosen == asked) {
                        right++;
                        done.add(asked);
                    } else {
                        done.remove(asked);
                    }
                }
            }
            JsonObject data1 = new JsonObject();
            data1.addProperty("right", right);
            data1.addProperty("total", n);
            data1.addProperty("score", n == 0 ? 0 : right * 100 / n);
            return status(1, "ok", data1);
        });
    }

    private static JsonObject option(JsonObject w) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "chinese", "pinyin", "uyghur"}) o.add(f, w.get(f));
        return o;
    }

    // ------------------------------------------------------------------ grammar and idioms

    private Object grammarMenu(ReplacementServer.Request r) {
        JsonObject out = new JsonObject();
        out.add("primary_levels", grammar.getAsJsonArray("primary_levels"));
        JsonElement second = grammar.getAsJsonObject("secondary_levels").get(r.param("primary_level", "1"));
        out.add("secondary_levels", second == null ? new JsonArray() : second);
        return encoded(out);
    }

    private Object grammarDetail(ReplacementServer.Request r) {
        JsonElement detail = grammar.getAsJsonObject("details").get(r.param("primary_level", "") + ":" + r.param("id", ""));
        return encoded(detail == null ? new JsonArray() : detail);
    }

    /** One page of a level's idioms (page_num from 0); an empty page past the end. */
    private Object idiomPage(ReplacementServer.Request r) {
        String level = r.param("level", "A");
        int size = Math.max(1, r.intParam("page_size", 30));
        int page = Math.max(0, r.intParam("page_num", 0));
        List<JsonObject> inLevel = new ArrayList<>();
        for (JsonElement e : idioms.getAsJsonArray("idioms")) {
            if (e.getAsJsonObject().get("level").getAsString().equals(level)) inLevel.add(e.getAsJsonObject());
        }
        JsonArray list = new JsonArray();
        for (int i = page * size; i < inLevel.size() && i < (page + 1) * size; i++) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "level", "chinese", "pinyin"}) o.add(f, inLevel.get(i).get(f));
            list.add(o);
        }
        JsonObject header = new JsonObject();
        header.add("levelList", idioms.getAsJsonArray("levels"));
        JsonObject out = new JsonObject();
        out.add("header", header);
        out.add("dataList", list);
        return encoded(out);
    }

    private Object idiomDetail(ReplacementServer.Request r) {
        JsonObject which = body(r).getAsJsonObject("result");
        for (JsonElement e : idioms.getAsJsonArray("idioms")) {
            JsonObject i = e.getAsJsonObject();
            if (which != null && i.get("id").getAsInt() == intOf(which, "id")
                    && i.get("level").getAsString().equals(which.get("level").getAsString())) {
                JsonObject out = new JsonObject();
                for (String f : new String[]{"chinese", "pinyin", "uyghur", "example"}) out.add(f, i.get(f));
                return encoded(out);
            }
        }
        return status(0, "no such idiom", null);
    }

    // ------------------------------------------------------------------ recommendations

    /** The most frequent words the user has not collected yet, at most n. */
    private JsonArray recommendations(JsonObject user, int n) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject w : listed) {
            if (!collected(user, w.get("word").getAsString())) list.add(w);
        }
        list.sort((a, b) -> b.get("frequency").getAsInt() - a.get("frequency").getAsInt());
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size() && i < n; i++) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"word", "pinyin", "frequency"}) o.add(f, list.get(i).get(f));
            out.add(o);
        }
        return out;
    }

    /** The recommended words' sentences that hold the word, at most n. */
    private JsonArray relatedSentences(String word, int n) {
        JsonArray out = new JsonArray();
        for (JsonElement e : recommend) {
            for (JsonElement sentence : e.getAsJsonObject().getAsJsonArray("sentences")) {
                if (out.size() < n && sentence.getAsJsonObject().get("zh").getAsString().contains(word)) out.add(sentence);
            }
        }
        return out;
    }

    /** "word heat" entries: the ones recommend.json relates to the word, then the other words that
     *  share a character with it, hottest first; at most n. */
    private JsonArray relatedWords(String word, int n) {
        List<String> found = new ArrayList<>();
        for (JsonElement e : recommend) {
            if (!e.getAsJsonObject().get("word").getAsString().equals(word)) continue;
            for (JsonElement related : e.getAsJsonObject().getAsJsonArray("related")) found.add(related.getAsString().split(" ")[0]);
        }
        List<String> sharing = new ArrayList<>();
        for (String other : heat.keySet()) {
            if (!other.equals(word) && !found.contains(other) && other.chars().anyMatch(c -> word.indexOf(c) >= 0)) sharing.add(other);
        }
        sharing.sort((a, b) -> heat.get(b) - heat.get(a));
        found.addAll(sharing);
        JsonArray out = new JsonArray();
        for (int i = 0; i < found.size() && i < n; i++) out.add(found.get(i) + " " + heat.get(found.get(i)));
        return out;
    }

    // ------------------------------------------------------------------ vocabulary

    private Map<String, Integer> vocabularyStatus(String key) {
        return vocabularyStatus.computeIfAbsent(key, k -> new HashMap<>());
    }

    private static String joined(JsonObject w, String name, String separator) {
        StringBuilder b = new StringBuilder();
        for (JsonElement e : w.getAsJsonArray(name)) {
            if (b.length() > 0) b.append(separator);
            b.append(e.getAsString());
        }
        return b.toString();
    }

    /** One page of a type's words in a level, with the user's collect and learn state; the head
     *  counts the level's words, the type's learned words and all of the type's words. */
    private Object vocabularyPage(ReplacementServer.Request r, String type) {
        JsonObject data = vocabulary.getAsJsonObject(type);
        JsonObject user = user(r);
        Map<String, Integer> learnt = vocabularyStatus(key(r));
        String level = r.param("level", "1");
        int size = Math.max(1, r.intParam("page_size", 30));
        int page = Math.max(0, r.intParam("page_num", 0));
        List<JsonObject> inLevel = new ArrayList<>();
        int study = 0;
        JsonArray all = data.getAsJsonArray("words");
        for (JsonElement e : all) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("level").getAsString().equals(level)) inLevel.add(w);
            if (Integer.valueOf(1).equals(learnt.get(type + ":" + w.get("id").getAsInt()))) study++;
        }
        JsonArray list = new JsonArray();
        for (int i = page * size; i < inLevel.size() && i < (page + 1) * size; i++) {
            JsonObject w = inLevel.get(i);
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "uyghur", "explain", "chinese", "pinyin"}) o.add(f, w.get(f));
            o.addProperty("isCollect", collected(user, joined(w, "chinese", "")) ? 1 : 0);
            o.addProperty("learnStatus", learnt.getOrDefault(type + ":" + w.get("id").getAsInt(), 0));
            list.add(o);
        }
        JsonObject head = new JsonObject();
        head.add("levelList", data.getAsJsonArray("levels"));
        head.addProperty("currentLevelCount", inLevel.size());
        head.addProperty("studyCount", study);
        head.addProperty("total", all.size());
        JsonObject out = new JsonObject();
        out.add("head", head);
        out.add("dataList", list);
        return encoded(out);
    }

    private static JsonObject vocabularyWord(JsonObject w) {
        JsonObject o = new JsonObject();
        o.add("id", w.get("id"));
        o.addProperty("chinese", joined(w, "chinese", ""));
        o.addProperty("pinyin", joined(w, "pinyin", " "));
        o.add("uyghur", w.get("uyghur"));
        return o;
    }

    /** Up to word_count questions on the level's words; options: the word and the next three
     *  words of the type, the right one at position i % 4. */
    private Object vocabularyExam(ReplacementServer.Request r, String type) {
        JsonObject user = user(r);
        String level = r.param("level", "1");
        int count = Math.max(1, r.intParam("word_count", 10));
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : vocabulary.getAsJsonObject(type).getAsJsonArray("words")) all.add(e.getAsJsonObject());
        JsonArray out = new JsonArray();
        for (int at = 0; at < all.size() && out.size() < count; at++) {
            JsonObject w = all.get(at);
            if (!w.get("level").getAsString().equals(level)) continue;
            JsonObject ask = vocabularyWord(w);
            ask.addProperty("isCollect", collected(user, ask.get("chinese").getAsString()) ? 1 : 0);
            List<JsonObject> options = new ArrayList<>();
            for (int k = 1; options.size() < 3 && k < all.size(); k++) options.add(vocabularyWord(all.get((at + k) % all.size())));
            options.add(Math.min(out.size() % 4, options.size()), vocabularyWord(w));
            JsonArray opt = new JsonArray();
            options.forEach(opt::add);
            JsonObject q = new JsonObject();
            q.add("ask", ask);
            q.add("opt", opt);
            out.add(q);
        }
        return encoded(out);
    }

    /** Results: "ask" is the word asked, "opt" the option chosen; each word is marked learned (1)
     *  or missed (2). */
    private Object vocabularyResult(ReplacementServer.Request r, String type) {
        JsonElement result = body(r).get("result");
        if (result == null || !result.isJsonArray()) return status(0, "no results", null);
        Map<String, Integer> learnt = vocabularyStatus(key(r));
        int right = 0;
        synchronized (learnt) {
            for (JsonElement e : result.getAsJsonArray()) {
                JsonObject one = e.getAsJsonObject();
                int asked = intOf(one.getAsJsonObject("ask"), "id");
                boolean ok = asked == intOf(one.getAsJsonObject("opt"), "id");
                if (ok) right++;
                learnt.put(type + ":" + asked, ok ? 1 : 2);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("right", right);
        data.addProperty("total", result.getAsJsonArray().size());
        return status(1, "ok", data);
    }

    // ------------------------------------------------------------------ collection

    private Object collectCount(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return Accounts.answer(Accounts.TOKEN_INVALID, null);
        JsonObject data = new JsonObject();
        synchronized (user) {
            data.addProperty("total", Translation.collection(user).size());
        }
        return Accounts.answer(Accounts.OK, data);
    }

    /** The pinyin of a word from the course data ("" when none has it). */
    private String pinyinOf(String chinese) {
        for (JsonObject course : new JsonObject[]{chars, words}) {
            for (JsonElement e : course.getAsJsonArray("words")) {
                if (e.getAsJsonObject().get("chinese").getAsString().equals(chinese)) return e.getAsJsonObject().get("pinyin").getAsString();
            }
        }
        for (String type : vocabulary.keySet()) {
            for (JsonElement e : vocabulary.getAsJsonObject(type).getAsJsonArray("words")) {
                if (joined(e.getAsJsonObject(), "chinese", "").equals(chinese)) return joined(e.getAsJsonObject(), "pinyin", " ");
            }
        }
        for (JsonElement e : recommend) {
            if (e.getAsJsonObject().get("word").getAsString().equals(chinese)) return e.getAsJsonObject().get("pinyin").getAsString();
        }
        return "";
    }

    /** The collected words of a category (correct: last answered right, incorrect: last answered
     *  wrong, all), newest first. */
    private List<JsonObject> inCategory(JsonObject user, String category) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (user) {
            JsonArray list = Translation.collection(user);
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject w = list.get(i).getAsJsonObject();
                int status = w.has("learnStatus") ? w.get("learnStatus").getAsInt() : 0;
                if (category.equals("all") || (category.equals("correct") && status == 1)
                        || (category.equals("incorrect") && status == 2)) {
                    out.add(w);
                }
            }
        }
        return out;
    }

    private Object collectPage(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return status(0, "token invalid", null);
        List<JsonObject> list = inCategory(user, r.param("category", "all"));
        int size = Math.max(1, r.intParam("page_size", 15));
        int page = Math.max(0, r.intParam("page_num", 0));
        JsonArray rows = new JsonArray();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
            JsonObject w = list.get(i);
            JsonObject o = new JsonObject();
            String chinese = w.get("chinese").getAsString();
            o.addProperty("learnStatus", w.has("learnStatus") ? w.get("learnStatus").getAsInt() : 0);
            o.addProperty("chinese", chinese);
            o.addProperty("pinyin", pinyinOf(chinese));
            o.add("uyghur", w.has("uyghur") ? w.get("uyghur") : JsonNull.INSTANCE);
            synchronized (user) {
                // The time a word is first listed stands for when it was collected.
                if (!w.has("updatedAt")) w.addProperty("updatedAt", java.time.Instant.now().toString());
            }
            o.add("updatedAt", w.get("updatedAt"));
            rows.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", list.size());
        out.add("dataList", rows);
        return encoded(out);
    }

    /** A quiz on the category's collected words, newest first (id = position in the collection
     *  + 1); options the word and the next three collected words. */
    private Object collectExam(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return status(0, "token invalid", null);
        List<JsonObject> all = new ArrayList<>();
        synchronized (user) {
            for (JsonElement e : Translation.collection(user)) all.add(e.getAsJsonObject());
        }
        JsonArray out = new JsonArray();
        for (JsonObject w : inCategory(user, r.param("category", "all"))) {
            int at = all.indexOf(w);
            JsonObject ask = collectWord(w, at);
            ask.addProperty("isCollect", 1);
            List<JsonObject> options = new ArrayList<>();
            for (int k = 1; options.size() < 3 && k < all.size(); k++) {
                int j = (at + k) % all.size();
                options.add(collectWord(all.get(j), j));
            }
            options.add(Math.min(out.size() % 4, options.size()), collectWord(w, at));
            JsonArray opt = new JsonArray();
            options.forEach(opt::add);
            JsonObject q = new JsonObject();
            q.add("ask", ask);
            q.add("opt", opt);
            out.add(q);
        }
        return encoded(out);
    }

    private JsonObject collectWord(JsonObject w, int at) {
        JsonObject o = new JsonObject();
        String chinese = w.get("chinese").getAsString();
        o.addProperty("id", at + 1);
        o.addProperty("chinese", chinese);
        o.addProperty("pinyin", pinyinOf(chinese));
        o.add("uyghur", w.has("uyghur") ? w.get("uyghur") : JsonNull.INSTANCE);
        return o;
    }

    /** Results: "ask" the word asked, "opt" the option chosen; the collected word is marked
     *  correct (1) or incorrect (2). */
    private Object collectResult(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return status(0, "token invalid", null);
        JsonElement result = body(r).get("result");
        if (result == null || !result.isJsonArray()) return status(0, "no results", null);
        int right = 0;
        synchronized (user) {
            for (JsonElement e : result.getAsJsonArray()) {
                JsonObject one = e.getAsJsonObject();
                JsonObject ask = one.getAsJsonObject("ask");
                boolean ok = intOf(ask, "id") == intOf(one.getAsJsonObject("opt"), "id");
                if (ok) right++;
                for (JsonElement c : Translation.collection(user)) {
                    if (c.getAsJsonObject().get("chinese").getAsString().equals(ask.get("chinese").getAsString())) {
                        c.getAsJsonObject().addProperty("learnStatus", ok ? 1 : 2);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("right", right);
        data.addProperty("total", result.getAsJsonArray().size());
        return status(1, "ok", data);
    }

    // ------------------------------------------------------------------ chat bot

    /** Form {content, scene}: the first answer whose key the message contains, as a text reply,
     *  a title with recommendations, or a knowledge entry; the fallback text otherwise. */
    private Object chat(ReplacementServer.Request r) {
        String content = r.param("content", "").trim();
        JsonObject message = new JsonObject();
        JsonObject text = new JsonObject();
        JsonObject knowledge = new JsonObject();
        text.add("content", JsonNull.INSTANCE);
        knowledge.add("content", JsonNull.INSTANCE);
        message.add("title", JsonNull.INSTANCE);
        message.add("recommends", new JsonArray());
        JsonObject found = null;
        for (JsonElement e : chatbot.getAsJsonArray("answers")) {
            for (JsonElement k : e.getAsJsonObject().getAsJsonArray("keys")) {
                if (found == null && content.contains(k.getAsString())) found = e.getAsJsonObject();
            }
        }
        if (found == null) {
            text.addProperty("content", chatbot.get("fallback").getAsString());
        } else if (found.has("text")) {
            text.addProperty("content", found.get("text").getAsString());
        } else if (found.has("title")) {
            message.add("title", found.get("title"));
            message.add("recommends", found.get("recommends"));
        } else {
            knowledge.add("content", found.get("knowledge"));
        }
        message.add("text", text);
        message.add("knowledge", knowledge);
        JsonArray messages = new JsonArray();
        messages.add(message);
        JsonObject data = new JsonObject();
        data.add("messages", messages);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", true);
        map.put("status", 1);
        map.put("data", data);
        return map;
    }
}
