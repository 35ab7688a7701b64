// Replacement server: the AI chat screen (gpt.edu.izdax.cn.activity.GPTActivity). Hands out the
// waiting texts (data/chat/user_text.json), answers a question from the answer table
// (data/chat/answers.json: the first entry one of whose keywords the question holds, in the
// question's language, else the fallback), answers picture requests with the pictures listed for
// the keyword, and keeps every conversation by token. TTS is a plain stand-in: it keeps each text
// and answers the address of its audio (a placeholder WAV of the text). Speech recognition
// (/api/v2/asr/{zh,ug}) is the translation screens' (Translation.recognizeSpeech), for every host.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class Chat {
    static final String SPEECH_HOST = "ai.chatservice.example";
    private final ReplacementServer server;
    private JsonObject table;
    /** Every question and answer: token (or "") -> entries {q, a, lang}. */
    final Map<String, List<Map<String, String>>> conversations = new LinkedHashMap<>();
    /** Texts sent for speech, in order, with their language. */
    final List<String[]> spoken = new CopyOnWriteArrayList<>();

    Chat(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        server.route("/api/user/text", r -> server.data("chat/user_text.json"));
        server.route("/api/gpt/all", this::answer);
        server.route("/api/gpt/img", this::pictures);
        // The TTS paths are shared with the translation screens' server (ai.edu.example): requests
        // to the chat's speech host come here, the others go on to that handler (if any). The
        // recognition paths are that server's alone: it recognises the chat's uploads too.
        routeForHost("/api/v3/tts/zh", r -> tts(r, "zh"));
        routeForHost("/api/v3/tts/ug", r -> tts(r, "ug"));
        server.route("/api/v3/tts/ug/audio", r -> Cloning.placeholderWav(r.param("text", ""), "ug"));
    }

    private void routeForHost(String path, ReplacementServer.Handler mine) {
        ReplacementServer.Handler other = server.handler(path);
        server.route(path, r -> SPEECH_HOST.equals(r.host) ? mine.handle(r) : other != null ? other.handle(r)
                : new ReplacementServer.Status(404, ReplacementServer.error(404, "no such endpoint: " + path)));
    }

    private JsonObject table() throws Exception {
        if (table == null) {
            table = server.data("chat/answers.json").getAsJsonObject();
        }
        return table;
    }

    static String languageOf(String text) {
        return text.matches("(?s).*[\u0600-\u06ff].*") ? "ug" : "zh";
    }

    private Object answer(ReplacementServer.Request r) throws Exception {
        String text = r.param("text", "").trim();
        if (text.isEmpty()) {
            return new ReplacementServer.Status(400, ReplacementServer.error(400, "text is empty"));
        }
        if (text.length() > table().get("max_length").getAsInt()) {
            return new ReplacementServer.Status(413, ReplacementServer.error(413,
                    "ug".equals(languageOf(text)) ? "سوئال بەك ئۇزۇن" : "问题太长，请精简后再问"));
        }
        String lang = languageOf(text);
        String reply = null;
        for (JsonElement e : table().getAsJsonArray("answers")) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.has(lang)) continue;
            for (JsonElement k : entry.getAsJsonArray("keywords")) {
                if (text.toLowerCase().contains(k.getAsString().toLowerCase())) {
                    reply = entry.get(lang).getAsString();
                    break;
                }
            }
            if (reply != null) break;
        }
        if (reply == null) {
            reply = table().getAsJsonObject("fallback").get(lang).getAsString();
        }
        remember(r, text, reply, lang);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("text", reply);
        out.put("lang", lang);
        out.put("images", null);
        return out;
    }

    private Object pictures(ReplacementServer.Request r) throws Exception {
        String text = r.param("text", "").trim();
        if (text.isEmpty()) {
            return new ReplacementServer.Status(400, ReplacementServer.error(400, "text is empty"));
        }
        JsonObject images = table().getAsJsonObject("images");
        JsonArray found = images.getAsJsonArray("fallback");
        for (Map.Entry<String, JsonElement> e : images.getAsJsonObject("keywords").entrySet()) {
            if (text.contains(e.getKey())) {
                found = e.getValue().getAsJsonArray();
                break;
            }
        }
        String lang = languageOf(text);
        remember(r, text, found.toString(), lang);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("text", text);
        out.put("lang", lang);
        out.put("images", found);
        return out;
    }

    private Object tts(ReplacementServer.Request r, String lang) throws Exception {
        String text = r.param("text", "").trim();
        if (text.isEmpty()) {
            return new ReplacementServer.Status(400, ReplacementServer.error(400, "text is empty"));
        }
        spoken.add(new String[]{lang, text});
        JsonObject data = new JsonObject();
        data.addProperty("url", "https://" + SPEECH_HOST + "/api/v3/tts/" + lang + "/audio?text="
                + java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8));
        return Accounts.answer(0, data);
    }

    private synchronized void remember(ReplacementServer.Request r, String question, String answer, String lang) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("q", question);
        entry.put("a", answer);
        entry.put("lang", lang);
        conversations.computeIfAbsent(r.token == null ? "" : r.token, k -> new ArrayList<>()).add(entry);
    }
}
