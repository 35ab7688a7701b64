// Replacement server: pronunciation (initials, finals, tones), the 1000 sentences, tongue twisters
// with their speech synthesis, the Mandarin proficiency test (home page, tips and history, exam
// papers, scoring of a submitted exam, leaderboard, practice words and articles) and the temporary
// credentials of the oral evaluation service. Data: data/mandarin/*.json. Results of submitted
// exams are kept in memory, beside the seeded results of other users.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

class Mandarin {
    /** Part weights of the proficiency test: the total is out of 100. */
    private static final double[] WEIGHTS = {0.1, 0.2, 0.3, 0.4};
    private static final String[] PARTS = {"mono", "multi", "read", "speak"};
    /** Level bands: lower bound and name, best first. */
    private static final Object[][] LEVELS = {
            {97, "一级甲等"}, {92, "一级乙等"}, {87, "二级甲等"}, {80, "二级乙等"},
            {70, "三级甲等"}, {60, "三级乙等"}, {0, "不入级"}};

    private final ReplacementServer server;
    /** Every exam result: seeded ones and those submitted through the app. */
    final List<JsonObject> results = new CopyOnWriteArrayList<>();
    /** Temporary credentials handed out for oral evaluation. */
    final List<String> issuedTokens = new CopyOnWriteArrayList<>();

    Mandarin(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        try {
            for (JsonElement e : server.data("mandarin/results.json").getAsJsonArray()) {
                results.add(e.getAsJsonObject());
            }
            // Pronunciation's write and read pictures of each initial and final.
            for (String list : new String[]{"mandarin/initials.json", "mandarin/finals.json"}) {
                for (JsonElement e : server.data(list).getAsJsonArray()) {
                    for (String kind : new String[]{"gif", "jpg"}) {
                        Ads.servePicture(server, java.net.URI.create(e.getAsJsonObject().get(kind).getAsString()).getPath());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Pronunciation
        route("/api_get_spell_shengmu.action", r -> encoded(server.data("mandarin/initials.json").toString()));
        route("/api_get_spell_yunmu.action", r -> encoded(server.data("mandarin/finals.json").toString()));
        route("/api_get_spell_tones.action", r -> {
            JsonElement list = server.data("mandarin/tones.json").getAsJsonObject().get(r.param("flag", ""));
            return encoded(list == null ? "[]" : list.toString());
        });
        // 1000 sentences
        route("/api_sentence_get_title.action", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : server.data("mandarin/sentences.json").getAsJsonArray()) {
                JsonObject group = e.getAsJsonObject();
                JsonObject title = new JsonObject();
                for (String key : new String[]{"title", "uyghur", "pinyin"}) title.add(key, group.get(key));
                title.addProperty("learnNum", 0);
                out.add(title);
            }
            return encoded(out.toString());
        });
        route("/api_sentence_get_text.action", r -> {
            for (JsonElement e : server.data("mandarin/sentences.json").getAsJsonArray()) {
                JsonObject group = e.getAsJsonObject();
                if (group.get("title").getAsString().equals(r.param("title", ""))) {
                    return encoded(group.get("sentences").toString());
                }
            }
            return encoded("[]");
        });
        // Tongue twisters
        route("/api_get_tongue_twist_list.action", r -> {
            JsonArray page = page(server.data("mandarin/twisters.json").getAsJsonArray(), r.intParam("page_num", 0), r.intParam("page_size", 20));
            if (page.size() == 0) return encoded("");
            JsonObject body = new JsonObject();
            body.add("data", page);
            return encoded(body.toString());
        });
        route("/api/v2/tts/zh", r -> {
            String content = r.param("content", "");
            if (content.isEmpty()) return ReplacementServer.error(400, "content is required");
            JsonObject data = new JsonObject();
            data.addProperty("url", "https://ai.service.example/tts/" + Integer.toHexString(content.hashCode())
                    + ".mp3?speed=" + r.intParam("speed", 5));
            return status(1, data);
        });
        // Oral evaluation credentials (the evaluation itself: OralEvaluation)
        route("/api_get_federation_token.action", r -> {
            JsonObject token = new JsonObject();
            token.addProperty("tmpSecretId", "tmp-id-" + UUID.randomUUID());
            token.addProperty("tmpSecretKey", "tmp-key-" + UUID.randomUUID());
            token.addProperty("token", "tmp-token-" + UUID.randomUUID());
            token.addProperty("expiredTime", System.currentTimeMillis() / 1000 + 1800);
            issuedTokens.add(token.get("token").getAsString());
            return token;
        });
        // Mandarin proficiency test
        route("/mandarin/api_mandarin_get_index_page_data.action", this::indexPage);
        route("/mandarin/api_mandarin_exsam_tips.action", this::tips);
        route("/mandarin/api_mandarin_examination.action", this::examination);
        route("/mandarin/api_mandarin_examination_score.action", this::score);
        route("/mandarin/api_mandarin_get_ranking_data.action", this::ranking);
        route("/mandarin/api_get_mandarin_words.action", r -> {
            JsonObject words = server.data("mandarin/words.json").getAsJsonObject();
            String type = r.param("word_type", "mono");
            if (!words.has(type)) return ReplacementServer.error(400, "unknown word_type " + type);
            return status(1, words.get(type));
        });
        route("/mandarin/api_get_mandarin_article_title_list.action", r -> {
            JsonArray articles = articles(r.param("atricle_type", "read"));
            JsonArray titles = new JsonArray();
            for (JsonElement e : page(articles, r.intParam("page_num", 0), r.intParam("page_size", 15))) {
                JsonObject title = new JsonObject();
                title.add("article_id", e.getAsJsonObject().get("article_id"));
                title.add("title", e.getAsJsonObject().get("title"));
                titles.add(title);
            }
            return status(1, titles);
        });
        route("/mandarin/api_get_mandarin_article_data.action", r -> {
            JsonObject article = article("read", r.intParam("article_id", -1));
            if (article == null) return ReplacementServer.error(404, "no such article");
            String text = article.get("text").getAsString();
            JsonObject data = new JsonObject();
            data.add("title", article.get("title"));
            data.add("audio_url", article.get("audio_url"));
            data.add("all", contents(List.of(text)));
            data.add("paragrah", contents(List.of(text.split("\n"))));
            data.add("sentence", contents(sentences(text)));
            return status(1, data);
        });
        route("/mandarin/api_get_mandarin_speak_data.action", r -> {
            JsonObject article = article("speak", r.intParam("article_id", -1));
            if (article == null) return ReplacementServer.error(404, "no such topic");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"content", "title", "image", "audio_url"}) data.add(key, article.get(key));
            return status(1, data);
        });
    }

    private void route(String path, ReplacementServer.Handler handler) {
        server.route(path, handler);
    }

    private Object indexPage(ReplacementServer.Request r) throws IOException {
        JsonObject user = server.accounts.byToken(r.token);
        JsonObject index = server.data("mandarin/index.json").getAsJsonObject();
        JsonObject words = server.data("mandarin/words.json").getAsJsonObject();
        JsonObject data = new JsonObject();
        data.add("carouselData", index.get("carousel"));
        JsonObject practice = new JsonObject();
        int mono = 0;
        for (JsonElement e : words.getAsJsonArray("mono")) mono += e.getAsJsonObject().getAsJsonArray("word").size();
        practice.addProperty("monoCount", mono);
        practice.addProperty("multiCount", words.getAsJsonArray("multi").size());
        practice.addProperty("readCount", articles("read").size());
        practice.addProperty("speakCount", articles("speak").size());
        data.add("practiceData", practice);
        JsonArray exams = new JsonArray();
        for (JsonElement e : index.getAsJsonArray("exams")) {
            JsonObject exam = e.getAsJsonObject();
            int examId = exam.get("id").getAsInt();
            JsonObject item = new JsonObject();
            item.addProperty("id", examId);
            item.add("name", exam.get("name"));
            // An exam is open when it is free or the user has paid.
            boolean open = exam.get("free").getAsBoolean() || (user != null && user.get("paid").getAsBoolean());
            item.addProperty("unlock", open ? 1 : 0);
            JsonObject userScore = new JsonObject();
            List<JsonObject> board = leaderboard(examId);
            int rank = 0;
            String best = "0";
            for (int i = 0; user != null && i < board.size(); i++) {
                if (board.get(i).get("user_id").getAsInt() == user.get("id").getAsInt()) {
                    rank = i + 1;
                    best = format(total(board.get(i)));
                }
            }
            userScore.addProperty("ranking", rank);
            userScore.addProperty("score", best);
            item.add("userScore", userScore);
            exams.add(item);
        }
        data.add("examsData", exams);
        return status(1, data);
    }

    private Object tips(ReplacementServer.Request r) throws IOException {
        JsonObject user = server.accounts.byToken(r.token);
        int examId = r.intParam("exam_id", -1);
        if (exam(examId) == null) return ReplacementServer.error(404, "no such exam");
        JsonObject data = server.data("mandarin/tips.json").getAsJsonObject();
        JsonArray records = new JsonArray();
        // Newest first
        for (int i = results.size() - 1; i >= 0; i--) {
            JsonObject result = results.get(i);
            if (user == null || result.get("exam_id").getAsInt() != examId
                    || result.get("user_id").getAsInt() != user.get("id").getAsInt()) continue;
            JsonObject record = new JsonObject();
            record.add("time", result.get("time"));
            record.addProperty("avgScore", format(total(result)));
            for (String part : PARTS) record.addProperty(part + "Score", format(result.get(part).getAsDouble()));
            records.add(record);
        }
        JsonObject history = new JsonObject();
        history.addProperty("count", records.size());
        history.add("records", records);
        data.add("historyData", history);
        return status(1, data);
    }

    private Object examination(ReplacementServer.Request r) throws IOException {
        int examId = r.intParam("exam_id", -1);
        JsonObject exam = exam(examId);
        if (exam == null) return ReplacementServer.error(404, "no such exam");
        JsonObject data = new JsonObject();
        data.addProperty("id", examId);
        for (String key : new String[]{"click_open_time", "mono_time", "multi_time", "read_time", "speak_time", "essays", "topics"}) {
            data.add(key, exam.get(key));
        }
        data.add("mono_words", words(exam.getAsJsonArray("mono_words")));
        data.add("multi_words", words(exam.getAsJsonArray("multi_words")));
        return status(1, data);
    }

    /**
     * Scores a submitted exam: each part's score (0-100, as the evaluation reported it; a part
     * without a score counts 0) is weighted 10/20/30/40, the total gives the level, and the answer
     * sheet pairs each word of the paper with the accuracy reported for it.
     */
    private Object score(ReplacementServer.Request r) throws IOException {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return ReplacementServer.error(401, "login required");
        int examId = r.intParam("exam_id", -1);
        JsonObject exam = exam(examId);
        if (exam == null) return ReplacementServer.error(404, "no such exam");
        JsonObject result = new JsonObject();
        result.addProperty("user_id", user.get("id").getAsInt());
        result.add("nickname", user.get("nickname"));
        result.addProperty("exam_id", examId);
        result.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        List<Map<String, Double>> accuracy = new ArrayList<>();
        for (String part : PARTS) {
            String sent = r.param(part + "_score");
            JsonObject partScore = sent == null || sent.isEmpty() ? new JsonObject() : JsonParser.parseString(sent).getAsJsonObject();
            result.addProperty(part, partScore.has("score") ? Math.max(0, Math.min(100, partScore.get("score").getAsDouble())) : 0);
            Map<String, Double> words = new LinkedHashMap<>();
            if (partScore.has("words") && partScore.get("words").isJsonArray()) {
                for (JsonElement w : partScore.getAsJsonArray("words")) {
                    JsonObject word = w.getAsJsonObject();
                    if (word.has("word")) words.put(word.get("word").getAsString(), word.has("pronAccuracy") ? word.get("pronAccuracy").getAsDouble() : 0);
                }
            }
            accuracy.add(words);
        }
        double total = total(result);
        int below = 0;
        int others = 0;
        for (JsonObject other : results) {
            if (other.get("exam_id").getAsInt() != examId) continue;
            others++;
            if (total(other) < total) below++;
        }
        results.add(result);

        JsonObject header = new JsonObject();
        header.addProperty("avg_score", round(total));
        header.addProperty("mono_score", round(result.get("mono").getAsDouble()));
        header.addProperty("multi_score", round(result.get("multi").getAsDouble()));
        header.addProperty("read_score", round(result.get("read").getAsDouble()));
        header.addProperty("speak_score", (int) Math.round(result.get("speak").getAsDouble()));
        int band = band(total);
        header.addProperty("level_name", (String) LEVELS[band][1]);
        header.addProperty("low", (Integer) LEVELS[band][0]);
        header.addProperty("hight", band == 0 ? 100 : (Integer) LEVELS[band - 1][0]);
        header.addProperty("above_rate", (others == 0 ? 0 : below * 100 / others) + "%");

        JsonObject answers = new JsonObject();
        JsonArray subject1 = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("mono_words")) {
            JsonObject w = e.getAsJsonObject();
            subject1.add(answer(w.get("word").getAsString(), w.get("pinyin").getAsString(), accuracy.get(0)));
        }
        JsonArray subject2 = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("multi_words")) {
            JsonObject w = e.getAsJsonObject();
            String word = w.get("word").getAsString();
            JsonArray chars = new JsonArray();
            for (int i = 0; i < word.length(); i++) {
                chars.add(answer(String.valueOf(word.charAt(i)), w.getAsJsonArray("pinyin").get(i).getAsString(), accuracy.get(1)));
            }
            subject2.add(chars);
        }
        JsonArray subject3 = new JsonArray();
        String essay = exam.get("essays").getAsString();
        JsonArray essayPinyin = exam.getAsJsonArray("essay_pinyin");
        int syllable = 0;
        for (int i = 0; i < essay.length(); i++) {
            char c = essay.charAt(i);
            if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) continue;
            String pinyin = syllable < essayPinyin.size() ? essayPinyin.get(syllable).getAsString() : "";
            syllable++;
            subject3.add(answer(String.valueOf(c), pinyin, accuracy.get(2)));
        }
        JsonArray subject4 = new JsonArray();
        for (Map.Entry<String, Double> e : accuracy.get(3).entrySet()) {
            JsonObject word = new JsonObject();
            word.addProperty("word", e.getKey());
            word.addProperty("pinyin", "");
            word.addProperty("pronAccuracy", e.getValue());
            subject4.add(word);
        }
        answers.add("subject1", subject1);
        answers.add("subject2", subject2);
        answers.add("subject3", subject3);
        answers.add("subject4", subject4);

        JsonObject data = new JsonObject();
        data.add("header", header);
        data.add("answer_data", answers);
        return status(1, data);
    }

    private Object ranking(ReplacementServer.Request r) throws IOException {
        JsonObject user = server.accounts.byToken(r.token);
        int examId = r.intParam("exam_id", -1);
        if (exam(examId) == null) return ReplacementServer.error(404, "no such exam");
        List<JsonObject> board = leaderboard(examId);
        JsonArray rankData = new JsonArray();
        JsonObject userScore = new JsonObject();
        userScore.addProperty("rank", 0);
        userScore.addProperty("numOfExam", 0);
        userScore.addProperty("score", "0");
        userScore.addProperty("level", (String) LEVELS[LEVELS.length - 1][1]);
        for (int i = 0; i < board.size(); i++) {
            JsonObject best = board.get(i);
            double total = total(best);
            JsonObject row = new JsonObject();
            row.addProperty("index", i + 1);
            row.add("nickname", best.get("nickname"));
            row.addProperty("score", round(total));
            rankData.add(row);
            if (user != null && best.get("user_id").getAsInt() == user.get("id").getAsInt()) {
                int attempts = 0;
                for (JsonObject result : results) {
                    if (result.get("exam_id").getAsInt() == examId && result.get("user_id").getAsInt() == user.get("id").getAsInt()) attempts++;
                }
                userScore.addProperty("rank", i + 1);
                userScore.addProperty("numOfExam", attempts);
                userScore.addProperty("score", format(total));
                userScore.addProperty("level", (String) LEVELS[band(total)][1]);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("shareUrl", "https://share.edu.example/mandarin/ranking?exam_id=" + examId
                + (user == null ? "" : "&invite=" + user.get("invite_code").getAsString()));
        data.add("userScore", userScore);
        data.add("rankData", rankData);
        return status(1, data);
    }

    /** Each user's best result of the exam, best first. */
    private List<JsonObject> leaderboard(int examId) {
        Map<Integer, JsonObject> best = new LinkedHashMap<>();
        for (JsonObject result : results) {
            if (result.get("exam_id").getAsInt() != examId) continue;
            int userId = result.get("user_id").getAsInt();
            JsonObject current = best.get(userId);
            if (current == null || total(result) > total(current)) best.put(userId, result);
        }
        List<JsonObject> board = new ArrayList<>(best.values());
        board.sort(Comparator.comparingDouble(Mandarin::total).reversed());
        return board;
    }

    static double total(JsonObject result) {
        double total = 0;
        for (int i = 0; i < PARTS.length; i++) total += WEIGHTS[i] * result.get(PARTS[i]).getAsDouble();
        return round(total);
    }

    static int band(double total) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (total >= (Integer) LEVELS[i][0]) return i;
        }
        return LEVELS.length - 1;
    }

    private static double round(double value) {
        return Math.round(value * 10) / 10.0;
    }

    private static String format(double value) {
        double rounded = round(value);
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.valueOf(rounded);
    }

    private static JsonObject answer(String word, String pinyin, Map<String, Double> accuracy) {
        JsonObject answer = new JsonObject();
        answer.addProperty("word", word);
        answer.addProperty("pinyin", pinyin);
        answer.addProperty("pronAccuracy", accuracy.getOrDefault(word, 0.0));
        return answer;
    }

    private JsonObject exam(int examId) throws IOException {
        JsonElement exam = server.data("mandarin/exams.json").getAsJsonObject().get(String.valueOf(examId));
        return exam == null ? null : exam.getAsJsonObject();
    }

    private static JsonArray words(JsonArray entries) {
        JsonArray words = new JsonArray();
        for (JsonElement e : entries) words.add(e.getAsJsonObject().get("word"));
        return words;
    }

    private JsonArray articles(String type) throws IOException {
        JsonElement list = server.data("mandarin/articles.json").getAsJsonObject().get(type);
        return list == null ? new JsonArray() : list.getAsJsonArray();
    }

    private JsonObject article(String type, int articleId) throws IOException {
        for (JsonElement e : articles(type)) {
            if (e.getAsJsonObject().get("article_id").getAsInt() == articleId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The text cut after each sentence end (。！？), line breaks dropped. */
    private static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '\n') continue;
            current.append(c);
            if (c == '。' || c == '！' || c == '？') {
                out.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    private static JsonArray contents(List<String> texts) {
        JsonArray out = new JsonArray();
        for (String text : texts) {
            JsonObject item = new JsonObject();
            item.addProperty("content", text);
            out.add(item);
        }
        return out;
    }

    /** Page N (from 0) of size items; empty past the end. */
    private static JsonArray page(JsonArray all, int pageNum, int pageSize) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, pageNum) * pageSize; i < all.size() && out.size() < pageSize; i++) out.add(all.get(i));
        return out;
    }

    /** The shape of the data services whose payload goes through the app's decoder. */
    private static JsonObject encoded(String text) {
        JsonObject data = new JsonObject();
        data.addProperty("key_index", "");
        data.addProperty("key_text", "");
        data.addProperty("text", text);
        JsonObject body = new JsonObject();
        body.addProperty("status", 1);
        body.add("data", data);
        return body;
    }

    private static JsonObject status(int status, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.add("data", data);
        return body;
    }
}
