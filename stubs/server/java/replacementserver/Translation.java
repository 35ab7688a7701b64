// Replacement server: endpoints of one area of the app (see ReplacementServer).
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class Translation {
    private final ReplacementServer server;

    Translation(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        registerVoice();
        registerHome();
    }
    // ---- Voice input, handwriting, photo translation and two-person dialogue ----
    // Speech, handwriting and text-in-photo recognition are cloud services: these are plain
    // stand-ins that keep what the app uploads (see server.requests) and answer from the data in
    // translation/voice-*.json, chosen by what the upload holds.

    private void registerVoice() {
        server.route("/api/v2/asr/zh", r -> recognizeSpeech(r, "zh"));
        server.route("/api/v2/asr/ug", r -> recognizeSpeech(r, "ug"));
        server.route("/api/v3/hwr/zh", this::recognizeHandwriting);
        server.route("/api/v2/ocr/zh-en", this::recognizePhoto);
        server.route("/api/v2/translate/ug-vs-zh", this::translatePhrase);
        server.route("/api/v3/tts/zh", r -> {
            String text = r.param("text", "");
            if (text.isEmpty()) return voiceAnswer(false, "text is empty", null);
            JsonObject data = new JsonObject();
            data.addProperty("url", "https://ai.edu.example/api/v3/tts/zh/audio?text="
                    + java.net.URLEncoder.encode(text, java.nio.charset.StandardCharsets.UTF_8));
            return voiceAnswer(true, "ok", data);
        });
        server.route("/api/v3/tts/zh/audio", r -> Cloning.placeholderWav(r.param("text", ""), "zh"));
        // Uyghur speech (AppConstants.ttsUrl): the audio of the text itself.
        server.route("/api/tts", r -> Cloning.placeholderWav(r.param("text", ""), "ug"));
    }

    private static Map<String, Object> voiceAnswer(boolean success, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("success", success);
        map.put("status", success ? 1 : 0);
        map.put("error_code", success ? 0 : 400);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    private static JsonObject resultData(JsonElement result) {
        JsonObject data = new JsonObject();
        data.add("result", result);
        return data;
    }

    /** multipart "audio" (a 16-bit PCM WAV, or the raw 16 kHz 16-bit mono PCM the chat's Chinese
     *  path sends) -> the text for its number of bursts of sound; a failure without data when it
     *  holds none. */
    private Object recognizeSpeech(ReplacementServer.Request r, String lang) throws IOException {
        Map.Entry<String, byte[]> upload = r.files.get("audio");
        if (upload == null || upload.getValue().length == 0) return voiceAnswer(false, "no audio uploaded", null);
        byte[] audio = upload.getValue();
        int bursts = countBursts(audio);
        if (bursts < 0 && !new String(audio, 0, Math.min(4, audio.length), java.nio.charset.StandardCharsets.US_ASCII).equals("RIFF")) {
            bursts = countBursts(java.nio.ByteBuffer.wrap(audio).order(java.nio.ByteOrder.LITTLE_ENDIAN), 0, audio.length, 16000, 1);
        }
        if (bursts < 0) return voiceAnswer(false, "the audio is not 16-bit PCM", null);
        if (bursts == 0) return voiceAnswer(false, "no speech heard", null);
        return voiceAnswer(true, "ok", resultData(new com.google.gson.JsonPrimitive(heard(server, bursts, lang))));
    }

    /** The text recognised in so many bursts of sound, in the language (zh or ug). */
    static String heard(ReplacementServer server, int bursts, String lang) throws IOException {
        JsonArray texts = server.data("translation/voice-asr.json").getAsJsonObject().getAsJsonArray(lang);
        return texts.get(Math.min(bursts, texts.size() - 1)).getAsString();
    }

    /** Bursts of sound in 20 ms frames (mean level >= 1000, at least 60 ms long, gaps of 100 ms
     *  or more between them), or -1 when the bytes are no 16-bit PCM WAV. */
    static int countBursts(byte[] wav) {
        java.nio.ByteBuffer in = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        if (wav.length < 44 || !new String(wav, 0, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("RIFF")) return -1;
        int rate = 0;
        int bits = 0;
        int channels = 1;
        int pos = 12;
        while (pos + 8 <= wav.length) {
            String id = new String(wav, pos, 4, java.nio.charset.StandardCharsets.US_ASCII);
            int size = in.getInt(pos + 4);
            if (id.equals("fmt ")) {
                channels = in.getShort(pos + 10);
                rate = in.getInt(pos + 12);
                bits = in.getShort(pos + 22);
            } else if (id.equals("data")) {
                if (rate <= 0 || bits != 16) return -1;
                return countBursts(in, pos + 8, Math.min(wav.length, pos + 8 + Math.max(0, size)), rate, channels);
            }
            pos += 8 + Math.max(0, size) + (size & 1);
        }
        return -1;
    }

    /** Bursts of sound (as above) in the 16-bit little-endian PCM samples from byte start to end. */
    static int countBursts(java.nio.ByteBuffer in, int start, int end, int rate, int channels) {
        int frame = Math.max(1, rate / 50) * channels;
        int bursts = 0;
        int loud = 0;
        int quiet = 100;
        for (; start + frame * 2 <= end; start += frame * 2) {
            long sum = 0;
            for (int i = 0; i < frame; i++) sum += Math.abs(in.getShort(start + i * 2));
            if (sum / frame >= 1000) {
                if (quiet >= 100) loud = 0;
                loud += 20;
                quiet = 0;
                if (loud == 60) bursts++;
            } else {
                quiet += 20;
            }
        }
        return bursts;
    }

    /** data = a base64 PNG of the strokes -> candidates for the shape of the ink. */
    private Object recognizeHandwriting(ReplacementServer.Request r) throws IOException {
        java.awt.image.BufferedImage image = readImage(r.param("data", ""));
        if (image == null) return voiceAnswer(false, "data is no image", null);
        JsonArray candidates = new JsonArray();
        String shape = inkShape(image);
        JsonObject table = server.data("translation/voice-hwr.json").getAsJsonObject();
        if (shape != null && table.has(shape)) candidates = table.getAsJsonArray(shape);
        return voiceAnswer(true, "ok", resultData(candidates));
    }

    /** multipart "image" (a photo of a page) -> as many lines of the page as it shows text lines. */
    private Object recognizePhoto(ReplacementServer.Request r) throws IOException {
        Map.Entry<String, byte[]> upload = r.files.get("image");
        java.awt.image.BufferedImage image = upload == null ? null
                : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(upload.getValue()));
        if (image == null) return voiceAnswer(false, "no image uploaded", null);
        int lines = inkBands(image, true);
        JsonArray page = server.data("translation/voice-ocr.json").getAsJsonObject().getAsJsonArray("page");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < Math.min(lines, page.size()); i++) {
            if (i > 0) text.append('\n');
            text.append(page.get(i).getAsString());
        }
        return voiceAnswer(true, "ok", resultData(new com.google.gson.JsonPrimitive(text.toString())));
    }

    private static java.awt.image.BufferedImage readImage(String base64) {
        try {
            return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(base64)));
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    private static boolean ink(java.awt.image.BufferedImage image, int x, int y) {
        int argb = image.getRGB(x, y);
        if ((argb >>> 24) < 128) return false;
        int luminance = (((argb >> 16) & 255) * 299 + ((argb >> 8) & 255) * 587 + (argb & 255) * 114) / 1000;
        return luminance < 128;
    }

    /** Groups of inked rows (rows = true) or columns separated by blank ones. */
    private static int inkBands(java.awt.image.BufferedImage image, boolean rows) {
        int outer = rows ? image.getHeight() : image.getWidth();
        int inner = rows ? image.getWidth() : image.getHeight();
        int bands = 0;
        boolean inBand = false;
        for (int a = 0; a < outer; a++) {
            boolean inked = false;
            for (int b = 0; b < inner && !inked; b++) inked = rows ? ink(image, b, a) : ink(image, a, b);
            if (inked && !inBand) bands++;
            inBand = inked;
        }
        return bands;
    }

    /** "RxC" bands of rows x columns, with -wide/-tall/-square for a single band each; null when blank. */
    static String inkShape(java.awt.image.BufferedImage image) {
        int rows = inkBands(image, true);
        int cols = inkBands(image, false);
        if (rows == 0) return null;
        String shape = rows + "x" + cols;
        if (rows == 1 && cols == 1) {
            int left = image.getWidth(), right = -1, top = image.getHeight(), bottom = -1;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    if (ink(image, x, y)) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            int w = right - left + 1;
            int h = bottom - top + 1;
            shape += w >= 2 * h ? "-wide" : h >= 2 * w ? "-tall" : "-square";
        }
        return shape;
    }

    /** JSON {content, ...}: Uyghur (Arabic script) to Chinese or Chinese to Uyghur from the phrasebook. */
    private Object translatePhrase(ReplacementServer.Request r) throws IOException {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) return voiceAnswer(false, "content is empty", null);
        boolean uyghur = content.codePoints().anyMatch(c -> c >= 0x0600 && c <= 0x06FF);
        for (JsonElement e : server.data("translation/voice-phrases.json").getAsJsonObject().getAsJsonArray("phrases")) {
            JsonObject phrase = e.getAsJsonObject();
            if (phrase.get(uyghur ? "ug" : "zh").getAsString().equals(content)) {
                return voiceAnswer(true, "ok", resultData(phrase.get(uyghur ? "zh" : "ug")));
            }
        }
        return voiceAnswer(false, "no translation for: " + content, null);
    }
    // ---- end of voice input, handwriting, photo and dialogue ----

    // ---- Home: typed-text translation, dictionary, English words, AI stream, speech, rating,
    // collection ----
    // Data in translation/words.json (Chinese words with pinyin, Uyghur, explanation, synonyms,
    // antonyms, example), translation/sentences.json (whole sentences) and translation/english.json
    // (English entries). A sentence found whole is answered from sentences.json; any other text
    // is translated word by word from words.json (Chinese cut into the longest known words). The
    // dictionary payloads (key_index/key_text/text) are plain: text is the JSON the app decodes.

    private List<JsonObject> words;
    private final Map<String, JsonObject> wordsByZh = new HashMap<>();
    private final Map<String, JsonObject> wordsByUg = new HashMap<>();
    private final Map<Character, String> charPinyin = new HashMap<>();
    private List<JsonObject> sentences;
    private final List<JsonObject> scores = new CopyOnWriteArrayList<>();
    private final List<String> spoken = new CopyOnWriteArrayList<>();

    private void registerHome() {
        server.route("/api/v3/translate/ug-vs-zh-split", this::translateSplit);
        server.route("/api/v1/word/check", this::checkWord);
        // CommonUtils.geturl(ctx, 4): the dictionary entry is posted to the server's own base URL
        // (path "/"); UserArea's clock route for the same path hands these requests here.
        server.route("", this::dictionary);
        server.route("/api/v1/word/search_longman", this::searchLongman);
        server.route("/api/v4/translate/ai", this::translateAi);
        server.route("/api/v4/tts/text", this::speak);
        server.route("/api/v4/tts/text/audio", this::spokenAudio);
        server.route("/api/v4/translate/score", this::score);
        server.route("/api/collect/add_word", this::addWord);
        server.route("/api/collect/delete_collect", this::deleteCollect);
    }

    /** The dictionary entry of a word for a server that routes "/" elsewhere first. */
    static Object dictionaryEntry(ReplacementServer server, ReplacementServer.Request r) throws IOException {
        return new Translation(server).dictionary(r);
    }

    private synchronized void loadHome() throws IOException {
        if (words != null) return;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data("translation/words.json").getAsJsonArray()) {
            JsonObject w = e.getAsJsonObject();
            list.add(w);
            String zh = w.get("zh").getAsString();
            wordsByZh.put(zh, w);
            String ug = w.get("ug").getAsString();
            if (!ug.isEmpty()) wordsByUg.putIfAbsent(ug, w);
            String[] py = w.get("pinyin").getAsString().split(" ");
            for (int i = 0; i < zh.length() && i < py.length; i++) charPinyin.putIfAbsent(zh.charAt(i), py[i]);
        }
        List<JsonObject> sent = new ArrayList<>();
        for (JsonElement e : server.data("translation/sentences.json").getAsJsonArray()) sent.add(e.getAsJsonObject());
        sentences = sent;
        words = list;
    }

    static boolean isUyghur(String text) {
        return text.codePoints().anyMatch(c -> c >= 0x0600 && c <= 0x06FF);
    }

    private static boolean isPunctuation(char c) {
        return !Character.isLetterOrDigit(c) && !Character.isWhitespace(c);
    }

    /** A word of the dictionary (one with a Uyghur meaning), or null. */
    private JsonObject entry(String zh) {
        JsonObject w = wordsByZh.get(zh);
        return w != null && !w.get("ug").getAsString().isEmpty() ? w : null;
    }

    /** Chinese text cut into the longest words of words.json; other characters stand alone,
     *  line breaks become "\n", other white space is dropped. */
    private List<String> segment(String zh) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < zh.length()) {
            char c = zh.charAt(i);
            if (c == '\n') {
                out.add("\n");
                i++;
                continue;
            }
            if (Character.isWhitespace(c)) {
                i++;
                continue;
            }
            int len = 1;
            for (int n = Math.min(6, zh.length() - i); n > 1; n--) {
                if (wordsByZh.containsKey(zh.substring(i, i + n))) {
                    len = n;
                    break;
                }
            }
            out.add(zh.substring(i, i + len));
            i += len;
        }
        return out;
    }

    /** Sentence key: the text without white space at the ends and without end punctuation. */
    private static String sentenceKey(String text) {
        String t = text.trim();
        int end = t.length();
        while (end > 0 && isPunctuation(t.charAt(end - 1))) end--;
        return t.substring(0, end).trim();
    }

    private static final String ZH_MARKS = "。？！，；：";
    private static final String UG_MARKS = ".؟!،؛:";

    /** The end punctuation of text carried over to the other language's marks. */
    private static String endMark(String text, boolean toUyghur) {
        String t = text.trim();
        if (t.isEmpty()) return "";
        char last = t.charAt(t.length() - 1);
        int i = (toUyghur ? ZH_MARKS : UG_MARKS).indexOf(last);
        if (i >= 0) return String.valueOf((toUyghur ? UG_MARKS : ZH_MARKS).charAt(i));
        return isPunctuation(last) ? String.valueOf(last) : "";
    }

    /** Chinese to Uyghur: the sentence if known, else word by word (unknown words kept). */
    String toUyghur(String zh) throws IOException {
        loadHome();
        String key = sentenceKey(zh);
        for (JsonObject s : sentences) {
            if (s.get("zh").getAsString().equals(key)) return s.get("ug").getAsString() + endMark(zh, true);
        }
        StringBuilder out = new StringBuilder();
        for (String seg : segment(key)) {
            JsonObject w = wordsByZh.get(seg);
            String part;
            if (w != null) {
                part = w.get("ug").getAsString();
            } else if (seg.length() == 1 && ZH_MARKS.indexOf(seg.charAt(0)) >= 0) {
                part = String.valueOf(UG_MARKS.charAt(ZH_MARKS.indexOf(seg.charAt(0))));
                if (out.length() > 0) out.setLength(out.length() - 1);
            } else {
                part = seg;
            }
            if (part.isEmpty()) continue;
            out.append(part).append(' ');
        }
        return out.toString().trim() + endMark(zh, true);
    }

    /** Uyghur to Chinese: the sentence if known, else word by word (up to three-word phrases
     *  first; unknown words kept). */
    String toChinese(String ug) throws IOException {
        loadHome();
        String key = sentenceKey(ug);
        for (JsonObject s : sentences) {
            if (s.get("ug").getAsString().equals(key)) return s.get("zh").getAsString() + endMark(ug, false);
        }
        String[] tokens = key.split("[\\s\\p{Punct}،؛؟]+");
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < tokens.length) {
            if (tokens[i].isEmpty()) {
                i++;
                continue;
            }
            int used = 1;
            String part = tokens[i];
            for (int n = Math.min(3, tokens.length - i); n >= 1; n--) {
                JsonObject w = wordsByUg.get(String.join(" ", java.util.Arrays.copyOfRange(tokens, i, i + n)));
                if (w != null) {
                    part = w.get("zh").getAsString();
                    used = n;
                    break;
                }
            }
            out.append(part);
            i += used;
        }
        return out + endMark(ug, false);
    }

    /** Form {content, source, source_flag, unionid, openid, text_source, en_ug_translation}: the
     *  translation with the Chinese side cut into words with the pinyin of each character, and
     *  the dictionary words among them (split_dict_data; collection = in the user's collection). */
    private Object translateSplit(ReplacementServer.Request r) throws IOException {
        loadHome();
        String content = r.param("content", "").trim();
        if (content.isEmpty()) return ReplacementServer.error(400, "content is empty");
        boolean ug = isUyghur(content);
        String result = ug ? toChinese(content) : toUyghur(content);
        String chinese = ug ? result : content;
        JsonArray zh = new JsonArray();
        JsonArray dict = new JsonArray();
        JsonObject user = server.accounts.byToken(r.token);
        for (String seg : segment(chinese)) {
            JsonObject part = new JsonObject();
            JsonArray chars = new JsonArray();
            JsonArray pinyin = new JsonArray();
            if (seg.equals("\n")) {
                chars.add("\n");
                pinyin.add("\n");
            } else {
                for (char c : seg.toCharArray()) {
                    chars.add(String.valueOf(c));
                    pinyin.add(charPinyin.getOrDefault(c, ""));
                }
            }
            part.add("word", chars);
            part.add("pinyin", pinyin);
            zh.add(part);
            JsonObject w = entry(seg);
            if (w != null) {
                JsonObject d = new JsonObject();
                d.addProperty("word", seg);
                d.addProperty("uyghur", w.get("ug").getAsString());
                d.addProperty("collection", collected(user, seg) >= 0);
                dict.add(d);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("src", ug ? "ug" : "zh");
        out.addProperty("ug", ug ? content : result);
        out.addProperty("result", result);
        out.add("zh", zh);
        out.add("split_dict_data", dict.size() == 0 ? new JsonObject() : payload(dict));
        return out;
    }

    /** The plain stand-in of an encoded payload: CommonUtils.decode hands "text" through. */
    private static JsonObject payload(JsonArray items) {
        JsonObject p = new JsonObject();
        p.addProperty("key_index", "");
        p.addProperty("key_text", "");
        p.addProperty("text", items.toString());
        return p;
    }

    private JsonObject uyghurEntry(String ug) {
        JsonObject w = wordsByUg.get(ug.trim());
        return w;
    }

    /** Form {word, lang ("ch" or "ug")}: status 1 when the dictionary has the word. */
    private Object checkWord(ReplacementServer.Request r) throws IOException {
        loadHome();
        String word = r.param("word", "").trim();
        String lang = r.param("lang", "");
        boolean found = lang.equals("ug") || (lang.isEmpty() && isUyghur(word)) ? uyghurEntry(word) != null : entry(word) != null;
        JsonObject out = new JsonObject();
        out.addProperty("status", found ? 1 : 0);
        out.addProperty("msg", found ? "ok" : "not in the dictionary");
        return out;
    }

    private static JsonObject flagged(String flag, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("dict_flag", flag);
        o.add("data", data);
        return o;
    }

    /** Form {word, lang, ver}: the dictionary entry. Chinese: the main entry (Chinese, Uyghur,
     *  pinyin), the explanation with synonyms/antonyms/example, the example sentence and the
     *  synonym and antonym lists; Uyghur: the main entries of the word. Status 0 when unknown. */
    private Object dictionary(ReplacementServer.Request r) throws IOException {
        loadHome();
        String word = r.param("word", "").trim();
        boolean ug = r.param("lang", "").equals("ug") || isUyghur(word);
        JsonArray items = new JsonArray();
        if (ug) {
            JsonObject w = uyghurEntry(word);
            if (w != null) {
                JsonObject data = new JsonObject();
                data.addProperty("chinese", w.get("zh").getAsString());
                data.addProperty("uyghur", w.get("ug").getAsString());
                data.addProperty("pinyin", w.get("pinyin").getAsString());
                data.addProperty("dict", "");
                items.add(flagged("dict_main", data));
            }
        } else {
            JsonObject w = entry(word);
            if (w != null) {
                JsonObject main = new JsonObject();
                main.addProperty("chinese", w.get("zh").getAsString());
                main.addProperty("uyghur", w.get("ug").getAsString());
                main.addProperty("pinyin", w.get("pinyin").getAsString());
                items.add(flagged("dict_main", main));
                JsonObject example = w.has("example") ? w.getAsJsonObject("example") : null;
                if (w.has("explain")) {
                    JsonObject ci = new JsonObject();
                    ci.addProperty("chinese", w.get("zh").getAsString());
                    ci.addProperty("dict", "汉语词典");
                    ci.addProperty("content", w.get("explain").getAsString());
                    ci.addProperty("jin", joined(w, "synonyms"));
                    ci.addProperty("fan", joined(w, "antonyms"));
                    ci.addProperty("example", example == null ? "Empty" : example.get("zh").getAsString());
                    items.add(flagged("dict_hanyucidian", ci));
                }
                if (example != null) {
                    JsonObject juzi = new JsonObject();
                    juzi.addProperty("dict", "例句");
                    juzi.addProperty("juzi", example.get("zh").getAsString());
                    juzi.addProperty("pinyin", example.get("pinyin").getAsString());
                    juzi.addProperty("uyghur", example.get("ug").getAsString());
                    items.add(flagged("dict_juzi", juzi));
                }
                addRelated(items, w, "synonyms", "dict_jinci", "jinci", "近义词");
                addRelated(items, w, "antonyms", "dict_fanci", "fanci", "反义词");
            }
        }
        JsonObject out = new JsonObject();
        if (items.size() == 0) {
            out.addProperty("status", 0);
            out.addProperty("msg", "no entry for: " + word);
            return out;
        }
        out.addProperty("status", 1);
        out.addProperty("total", items.size());
        out.addProperty("word_total", 1);
        out.add("data", payload(items));
        return out;
    }

    private static String joined(JsonObject w, String key) {
        if (!w.has(key)) return "Empty";
        List<String> out = new ArrayList<>();
        for (JsonElement e : w.getAsJsonArray(key)) out.add(e.getAsString());
        return String.join("、", out);
    }

    private void addRelated(JsonArray items, JsonObject w, String key, String flag, String field, String title) {
        if (!w.has(key)) return;
        JsonArray list = new JsonArray();
        for (JsonElement e : w.getAsJsonArray(key)) {
            JsonObject other = entry(e.getAsString());
            if (other == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("hanyu", other.get("zh").getAsString());
            o.addProperty("pinyin", other.get("pinyin").getAsString());
            o.addProperty("weiyu", other.get("ug").getAsString());
            list.add(o);
        }
        if (list.size() == 0) return;
        JsonObject data = new JsonObject();
        data.addProperty("dict", title);
        data.add(field, list);
        items.add(flagged(flag, data));
    }

    /** Form {word, lang: "en"}: the English entry (title, translation, meanings, example
     *  sentences); status 0 when unknown. */
    private Object searchLongman(ReplacementServer.Request r) throws IOException {
        String word = r.param("word", "").trim();
        JsonArray found = new JsonArray();
        for (JsonElement e : server.data("translation/english.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("title").getAsString().equalsIgnoreCase(word)) found.add(e);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", found.size() == 0 ? 0 : 1);
        if (found.size() == 0) {
            out.addProperty("msg", "no entry for: " + word);
        } else {
            out.add("data", payload(found));
        }
        return out;
    }

    /** Form {content, text_source}: the translation streamed as server-sent events, a few words
     *  an event, each with the metadata (target lang, original_lang, original content). */
    private Object translateAi(ReplacementServer.Request r) throws IOException {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) return ReplacementServer.error(400, "content is empty");
        boolean ug = isUyghur(content);
        String result = ug ? toChinese(content) : toUyghur(content);
        JsonObject metadata = new JsonObject();
        metadata.addProperty("lang", ug ? "zh" : "ug");
        metadata.addProperty("original_lang", ug ? "ug" : "zh");
        metadata.addProperty("content", content);
        List<String> chunks = new ArrayList<>();
        if (ug) {
            for (String seg : segment(result)) chunks.add(seg);
        } else {
            for (String w : result.split("(?<= )")) chunks.add(w);
        }
        StringBuilder out = new StringBuilder();
        for (String chunk : chunks) {
            JsonObject event = new JsonObject();
            event.add("metadata", metadata);
            JsonObject delta = new JsonObject();
            delta.addProperty("content", chunk);
            JsonObject choice = new JsonObject();
            choice.add("delta", delta);
            JsonArray choices = new JsonArray();
            choices.add(choice);
            event.add("choices", choices);
            out.append("data: ").append(event).append("\n\n");
        }
        out.append("data: [DONE]\n\n");
        return out.toString();
    }

    /** Form or multipart {text[, clone_key, audio_url, reference_text]}(+ "audio"): the URL of
     *  the speech of the text. */
    private Object speak(ReplacementServer.Request r) {
        String text = r.param("text", "").trim();
        JsonObject out = new JsonObject();
        if (text.isEmpty()) {
            out.addProperty("msg", "text is empty");
            return out;
        }
        spoken.add(text);
        String voice = r.param("clone_key") != null ? "clone" : r.files.containsKey("audio") ? "recorded" : "system";
        out.addProperty("url", "https://ai.service.example/api/v4/tts/text/audio?id=" + voice + "-" + spoken.size());
        return out;
    }

    /** id "<voice>-<n>": the n-th text spoken, in that voice. */
    private Object spokenAudio(ReplacementServer.Request r) {
        String[] id = r.param("id", "").split("-");
        int n = id.length == 2 && id[1].matches("\\d+") ? Integer.parseInt(id[1]) : 0;
        if (n < 1 || n > spoken.size()) return new ReplacementServer.Status(404, ReplacementServer.error(404, "no such audio"));
        return Cloning.placeholderWav(spoken.get(n - 1), id[0]);
    }

    /** Form {score (true/false), text, result[, correct]}: the rating is kept. */
    private Object score(ReplacementServer.Request r) {
        String text = r.param("text", "");
        String result = r.param("result", "");
        if (text.isEmpty() || result.isEmpty()) return homeAnswer(400, "text and result are needed", null);
        JsonObject s = new JsonObject();
        s.addProperty("score", Boolean.parseBoolean(r.param("score", "false")));
        s.addProperty("text", text);
        s.addProperty("result", result);
        if (r.param("correct") != null) s.addProperty("correct", r.param("correct"));
        scores.add(s);
        JsonObject data = new JsonObject();
        data.addProperty("id", scores.size());
        return homeAnswer(0, "ok", data);
    }

    /** The user's collected words (kept on the user, "collect": [{chinese, uyghur, source}]). */
    static JsonArray collection(JsonObject user) {
        if (!user.has("collect")) user.add("collect", new JsonArray());
        return user.getAsJsonArray("collect");
    }

    private static int collected(JsonObject user, String chinese) {
        if (user == null) return -1;
        JsonArray list = collection(user);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("chinese").getAsString().equals(chinese)) return i;
        }
        return -1;
    }

    /** Form {chinese, uyghur, source}: adds the word to the signed-in user's collection. */
    private Object addWord(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return homeAnswer(Accounts.TOKEN_INVALID, "token invalid", null);
        String chinese = r.param("chinese", "").trim();
        if (chinese.isEmpty()) return homeAnswer(400, "chinese is empty", null);
        synchronized (user) {
            if (collected(user, chinese) < 0) {
                JsonObject word = new JsonObject();
                word.addProperty("chinese", chinese);
                word.addProperty("uyghur", r.param("uyghur", ""));
                word.addProperty("source", r.param("source", "dict"));
                word.addProperty("time", System.currentTimeMillis() / 1000);
                collection(user).add(word);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", collection(user).size());
            return homeAnswer(0, "ok", data);
        }
    }

    /** Form {source, chinese}: removes the word from the signed-in user's collection. */
    private Object deleteCollect(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return homeAnswer(Accounts.TOKEN_INVALID, "token invalid", null);
        synchronized (user) {
            int i = collected(user, r.param("chinese", "").trim());
            if (i < 0) return homeAnswer(404, "not in the collection", null);
            collection(user).remove(i);
            JsonObject data = new JsonObject();
            data.addProperty("count", collection(user).size());
            return homeAnswer(0, "ok", data);
        }
    }

    private static Map<String, Object> homeAnswer(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("error_code", code);
        map.put("success", code == 0);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }
    // ---- end of Home ----
}
