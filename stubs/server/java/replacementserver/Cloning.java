// Replacement server: voice cloning, AI singing and speech synthesis (soundclone.example,
// soundclone.demoapp.example, voicelab.example). Cloning a voice, singing with it and synthesizing
// speech are cloud services no package can do: this stand-in keeps, per user, the recordings the
// app uploads, the voice models (read -> training -> trained after data/cloning/service.json's
// training_seconds) and the songs asked for (singing -> done after singing_seconds), checks what a
// real service would (login, known sentence, a recording that is not silent, the 500-character
// limit, a trained voice), and answers with a placeholder WAV it makes itself from the text and
// the voice (/media/audio.wav) wherever the real service would give synthesized audio.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Cloning {
    static final String MEDIA = "https://soundclone.example/media/audio.wav?id=";

    private final ReplacementServer server;
    private JsonObject service;
    private JsonArray products;
    private JsonArray sentences;
    private JsonArray library;
    private JsonArray speakers;

    /** One user's voice model of one product. */
    static final class Voice {
        final int productId;
        /** Recordings kept since the last training start: sentence id -> WAV bytes. */
        final Map<Integer, byte[]> recordings = new LinkedHashMap<>();
        /** 0 none, 1 training, 2 trained. */
        int cloneStatus;
        int speakerId;
        int trainedCount;
        long trainingStarted;
        long trainedAt;

        Voice(int productId) {
            this.productId = productId;
        }
    }

    /** user id -> product id -> voice. */
    private final Map<Integer, Map<Integer, Voice>> voices = new HashMap<>();
    /** Songs asked for, newest last. */
    private final List<JsonObject> songs = new ArrayList<>();
    /** Speech synthesized: job id -> request. */
    private final Map<String, JsonObject> speech = new LinkedHashMap<>();
    /** Translation voices (uc.edu.vellavio.cn): user id -> {clone_key, audio_url, reference_text}. */
    private final Map<Integer, JsonObject> translationVoices = new HashMap<>();
    private final Map<Integer, String> lastReference = new HashMap<>();
    /** Recordings served back as audio (a translation voice's own recording). */
    private final Map<String, byte[]> voiceSamples = new java.util.concurrent.ConcurrentHashMap<>();
    private int nextSongId = 1;
    private int nextSpeechId = 1;
    private int nextSpeakerId = 50001;

    Cloning(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        try {
            service = server.data("cloning/service.json").getAsJsonObject();
            products = server.data("cloning/models.json").getAsJsonArray();
            sentences = server.data("cloning/sentences.json").getAsJsonArray();
            library = server.data("cloning/songs.json").getAsJsonArray();
            speakers = server.data("cloning/speakers.json").getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/product/list", this::productList);
        server.route("/api/v2/speaker/is_speaker", this::isSpeaker);
        server.route("/api/speaker/is_peaker", this::isSpeaker); // the sound page's spelling, same answer
        server.route("/api/content/list", this::contentList);
        server.route("/api/content/read", this::contentRead);
        server.route("/api/speaker/model/start", this::modelStart);
        server.route("/api/music/public/list", this::publicList);
        server.route("/api/music/add", this::musicAdd);
        server.route("/api/music/list", this::musicList);
        server.route("/api/music/delete", this::musicDelete);
        server.route("/api/music/share", this::musicShare);
        server.route("/api/speaker/public", r -> code(200, "ok", "list", speakers));
        server.route("/api/tts/voice", this::ttsVoice);
        server.route("/media/audio.wav", r -> mediaAudio(r.param("id", "")));
        server.route("/api/clone/reference_text", this::referenceText);
        server.route("/api/clone/create", this::cloneCreate);
        server.route("/api/clone/clone_info", this::cloneInfo);
        // Test-only: user N already has a trained voice of product P (as after reading and training).
        server.route("/test/voice", this::testVoice);
    }

    private synchronized Object testVoice(ReplacementServer.Request r) {
        JsonObject user = server.accounts.users.get(r.intParam("user_id", -1));
        JsonObject p = product(r.intParam("product_id", -1));
        if (user == null || p == null) return new ReplacementServer.Status(404, detail("no such user or product"));
        Voice v = voicesOf(user).computeIfAbsent(p.get("id").getAsInt(), Voice::new);
        v.cloneStatus = 2;
        v.trainedCount = p.get("total").getAsInt();
        v.trainedAt = System.currentTimeMillis();
        if (v.speakerId == 0) v.speakerId = nextSpeakerId++;
        JsonObject out = code(200, "ok", null, null);
        out.addProperty("speaker_id", v.speakerId);
        return out;
    }

    // ------------------------------------------------------------------ voice models

    private synchronized Object productList(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        Map<Integer, Voice> mine = user == null ? Map.of() : voicesOf(user);
        int active = activeProduct(mine);
        JsonArray list = new JsonArray();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            int id = p.get("id").getAsInt();
            Voice v = mine.get(id);
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("name_zh", p.get("name_zh").getAsString());
            item.addProperty("name_ug", p.get("name_ug").getAsString());
            item.addProperty("description_zh", p.get("description_zh").getAsString());
            item.addProperty("description_ug", p.get("description_ug").getAsString());
            item.addProperty("total", p.get("total").getAsInt());
            item.addProperty("status", 1);
            item.addProperty("clone_status", v == null ? 0 : v.cloneStatus);
            item.addProperty("speaker_id", v == null ? 0 : v.speakerId);
            item.addProperty("is_active", id == active ? 1 : 0);
            item.addProperty("disabled", false);
            item.addProperty("can_clone", user != null
                    && (p.get("free").getAsBoolean() || user.get("paid").getAsBoolean()));
            list.add(item);
        }
        return code(200, "ok", "list", list);
    }

    /** The user's voices; training ends training_seconds after it started. */
    private Map<Integer, Voice> voicesOf(JsonObject user) {
        Map<Integer, Voice> mine = voices.computeIfAbsent(user.get("id").getAsInt(), k -> new HashMap<>());
        long now = System.currentTimeMillis();
        for (Voice v : mine.values()) {
            if (v.cloneStatus == 1 && now - v.trainingStarted >= service.get("training_seconds").getAsLong() * 1000) {
                v.cloneStatus = 2;
                v.trainedAt = now;
            }
        }
        return mine;
    }

    /** The voice in use: the one trained last. */
    private static int activeProduct(Map<Integer, Voice> mine) {
        Voice active = null;
        for (Voice v : mine.values()) {
            if (v.cloneStatus == 2 && (active == null || v.trainedAt > active.trainedAt)) active = v;
        }
        return active == null ? 0 : active.productId;
    }

    /** 400 while the user has no voice; otherwise whether one has finished training. */
    private synchronized Object isSpeaker(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return new ReplacementServer.Status(401, detail("请先登录"));
        boolean any = false;
        boolean finished = false;
        for (Voice v : voicesOf(user).values()) {
            any |= v.cloneStatus != 0;
            finished |= v.cloneStatus == 2;
        }
        if (!any) return new ReplacementServer.Status(400, detail("没有声音模型"));
        JsonObject out = new JsonObject();
        out.addProperty("finish", finished);
        return out;
    }

    private JsonObject product(int id) {
        for (JsonElement e : products) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject sentence(int id) {
        for (JsonElement e : sentences) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The sentences to read for a product. */
    private Object contentList(ReplacementServer.Request r) {
        JsonObject p = product(r.intParam("product_id", -1));
        if (p == null) return code(404, "没有这个模型", "list", new JsonArray());
        JsonArray list = new JsonArray();
        for (JsonElement e : sentences) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("product_id").getAsInt() != p.get("id").getAsInt()) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", s.get("id").getAsInt());
            item.addProperty("text", s.get("text").getAsString());
            list.add(item);
        }
        JsonObject out = code(200, "ok", "list", list);
        out.addProperty("total", list.size());
        out.addProperty("all_total", list.size());
        out.addProperty("page_num", 1);
        out.addProperty("page_size", list.size());
        return out;
    }

    /** One recording of one sentence (multipart "file", query content_id). */
    private synchronized Object contentRead(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return new ReplacementServer.Status(401, detail("请先登录"));
        JsonObject s = sentence(r.intParam("content_id", -1));
        if (s == null) return new ReplacementServer.Status(400, detail("没有这句话"));
        Map.Entry<String, byte[]> file = r.files.get("file");
        if (file == null || file.getValue().length <= 44) return new ReplacementServer.Status(400, detail("没有收到录音"));
        if (level(file.getValue()) < service.get("min_voice_level").getAsInt()) {
            return new ReplacementServer.Status(400, detail("没有听到声音，请大声朗读后重新录音"));
        }
        int productId = s.get("product_id").getAsInt();
        Voice v = voicesOf(user).computeIfAbsent(productId, Voice::new);
        v.recordings.put(s.get("id").getAsInt(), file.getValue());
        return code(200, "ok", null, null);
    }

    /** Mean absolute sample of a 16-bit PCM WAV (after its 44-byte header). */
    static int level(byte[] wav) {
        ByteBuffer b = ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN);
        long sum = 0;
        int n = 0;
        while (b.remaining() >= 2) {
            sum += Math.abs(b.getShort());
            n++;
        }
        return n == 0 ? 0 : (int) (sum / n);
    }

    /** Starts training with the recordings kept; answers how many sentences were read. */
    private synchronized Object modelStart(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return new ReplacementServer.Status(401, detail("请先登录"));
        JsonObject p = product(r.intParam("product_id", -1));
        if (p == null) return code(404, "没有这个模型", null, null);
        if (!p.get("free").getAsBoolean() && !user.get("paid").getAsBoolean()) return code(403, "需要会员", null, null);
        Voice v = voicesOf(user).computeIfAbsent(p.get("id").getAsInt(), Voice::new);
        if (v.cloneStatus == 1) return code(409, "模型正在训练", null, null);
        if (v.recordings.isEmpty()) return code(400, "还没有录音", null, null);
        v.trainedCount = v.recordings.size();
        v.recordings.clear();
        v.cloneStatus = 1;
        v.trainingStarted = System.currentTimeMillis();
        if (v.speakerId == 0) v.speakerId = nextSpeakerId++;
        JsonObject out = code(200, "ok", null, null);
        out.addProperty("count", v.trainedCount);
        return out;
    }

    // ------------------------------------------------------------------ songs

    private static JsonObject libraryItem(JsonObject song) {
        JsonObject item = new JsonObject();
        item.addProperty("id", song.get("id").getAsInt());
        item.addProperty("name", song.get("name").getAsString());
        item.addProperty("author", song.get("author").getAsString());
        item.addProperty("music_time", song.get("music_time").getAsString());
        item.addProperty("misic_img", "");
        item.addProperty("status", 0);
        item.addProperty("music_url", MEDIA + "song-" + song.get("id").getAsInt());
        return item;
    }

    /** The public library: sort=true by plays, otherwise newest first; search in name and author. */
    private Object publicList(ReplacementServer.Request r) {
        boolean hot = Boolean.parseBoolean(r.param("sort", "false"));
        String search = r.param("search", "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : library) {
            JsonObject s = e.getAsJsonObject();
            if (search.isEmpty() || s.get("name").getAsString().toLowerCase(Locale.ROOT).contains(search)
                    || s.get("author").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                found.add(s);
            }
        }
        found.sort(hot ? Comparator.comparingInt((JsonObject s) -> -s.get("plays").getAsInt())
                : Comparator.comparing((JsonObject s) -> s.get("added").getAsString()).reversed());
        return page(found, r, Cloning::libraryItem);
    }

    private JsonObject page(List<JsonObject> all, ReplacementServer.Request r, java.util.function.Function<JsonObject, JsonObject> shape) {
        int pageNum = Math.max(1, r.intParam("page_num", 1));
        int pageSize = Math.max(1, r.intParam("page_size", 30));
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(all.size(), pageNum * pageSize); i++) {
            list.add(shape.apply(all.get(i)));
        }
        JsonObject out = code(200, "ok", "list", list);
        out.addProperty("total", all.size());
        out.addProperty("page_num", pageNum);
        out.addProperty("page_size", pageSize);
        return out;
    }

    /** A library song (music_id) or a linked one (url) to be sung with one of the user's trained voices. */
    private synchronized Object musicAdd(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return new ReplacementServer.Status(401, detail("请先登录"));
        int speakerId = r.intParam("speaker_id", 0);
        boolean trained = false;
        for (Voice v : voicesOf(user).values()) {
            trained |= v.cloneStatus == 2 && v.speakerId == speakerId;
        }
        if (!trained) return code(400, "声音模型还没有训练好", null, null);
        JsonObject music = new JsonObject();
        String name = r.param("music_name", "");
        if (r.param("music_id") != null) {
            JsonObject song = null;
            for (JsonElement e : library) {
                if (e.getAsJsonObject().get("id").getAsInt() == r.intParam("music_id", -1)) song = e.getAsJsonObject();
            }
            if (song == null) return code(404, "没有这首歌", null, null);
            music = libraryItem(song);
            if (!name.isEmpty()) music.addProperty("name", name);
        } else {
            String url = r.param("url", "").trim();
            if (!url.matches("(?i)https?://\\S+")) return code(400, "请粘贴歌曲链接", null, null);
            music.addProperty("name", name.isEmpty() ? url : name);
            music.addProperty("author", user.get("nickname").getAsString());
            music.addProperty("music_time", "");
            music.addProperty("misic_img", "");
            music.addProperty("url", url);
        }
        int id = nextSongId++;
        music.addProperty("id", id);
        music.addProperty("status", 1);
        JsonObject song = new JsonObject();
        song.addProperty("id", id);
        song.addProperty("user_id", user.get("id").getAsInt());
        song.addProperty("speaker_id", speakerId);
        song.addProperty("requested", System.currentTimeMillis());
        song.addProperty("oss_sing_url", MEDIA + "sing-" + id);
        song.add("music", music);
        songs.add(song);
        JsonObject out = code(200, "ok", null, null);
        out.addProperty("id", id);
        return out;
    }

    /** The user's songs, newest first; singing ends singing_seconds after the request. */
    private synchronized List<JsonObject> songsOf(JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject s : songs) {
            if (s.get("user_id").getAsInt() != user.get("id").getAsInt()) continue;
            JsonObject music = s.getAsJsonObject("music");
            if (music.get("status").getAsInt() == 1
                    && now - s.get("requested").getAsLong() >= service.get("singing_seconds").getAsLong() * 1000) {
                music.addProperty("status", 2);
            }
            mine.add(0, s);
        }
        return mine;
    }

    private Object musicList(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return new ReplacementServer.Status(401, detail("请先登录"));
        return page(songsOf(user), r, s -> {
            JsonObject item = new JsonObject();
            item.addProperty("id", s.get("id").getAsInt());
            item.addProperty("oss_sing_url", s.get("oss_sing_url").getAsString());
            item.add("music", s.get("music"));
            return item;
        });
    }

    private synchronized JsonObject songOf(JsonObject user, int id) {
        for (JsonObject s : songsOf(user)) {
            if (s.get("id").getAsInt() == id) return s;
        }
        return null;
    }

    private synchronized Object musicDelete(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return new ReplacementServer.Status(401, detail("请先登录"));
        JsonObject song = songOf(user, r.intParam("music_id", -1));
        if (song == null) return code(404, "没有这首歌", null, null);
        songs.remove(song);
        return code(200, "ok", null, null);
    }

    private Object musicShare(ReplacementServer.Request r) throws Exception {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return new ReplacementServer.Status(401, detail("请先登录"));
        JsonObject song = songOf(user, r.intParam("music_id", -1));
        if (song == null || song.getAsJsonObject("music").get("status").getAsInt() == 1) return code(400, "歌曲还没有生成", null, null);
        byte[] digest = MessageDigest.getInstance("MD5").digest(("song-" + song.get("id").getAsInt()).getBytes(StandardCharsets.UTF_8));
        StringBuilder md5 = new StringBuilder();
        for (byte b : digest) md5.append(String.format("%02x", b));
        JsonObject out = code(200, "ok", null, null);
        out.addProperty("md5", md5.toString());
        return out;
    }

    // ------------------------------------------------------------------ speech synthesis

    private synchronized Object ttsVoice(ReplacementServer.Request r) {
        String text = r.param("text", "").trim();
        int max = service.get("tts_max_chars").getAsInt();
        if (text.isEmpty()) return code(400, "请输入要合成的文字", null, null);
        if (text.codePointCount(0, text.length()) > max) return code(400, "文字不能超过" + max + "个字", null, null);
        int speakerId = r.intParam("speaker_id", -1);
        boolean known = false;
        for (JsonElement e : speakers) known |= e.getAsJsonObject().get("id").getAsInt() == speakerId;
        if (!known) return code(404, "没有这个发音人", null, null);
        String id = "tts-" + nextSpeechId++;
        JsonObject job = new JsonObject();
        job.addProperty("speaker_id", speakerId);
        job.addProperty("text", text);
        speech.put(id, job);
        JsonObject out = code(200, "ok", null, null);
        out.addProperty("url", MEDIA + id);
        return out;
    }

    // ------------------------------------------------------------------ translation voice (uc.edu.vellavio.cn)

    /** The text to read aloud in a language; the server remembers which one the user was given. */
    private synchronized Object referenceText(ReplacementServer.Request r) throws IOException {
        String lang = "zh".equals(r.param("lang")) ? "zh" : "ug";
        String text = server.data("cloning/reference.json").getAsJsonObject().get(lang).getAsString();
        JsonObject user = server.accounts.byToken(r.token);
        if (user != null) lastReference.put(user.get("id").getAsInt(), text);
        JsonObject out = new JsonObject();
        out.addProperty("reference_text", text);
        return out;
    }

    /** One recording of the reference text (multipart "audio") becomes the user's translation voice. */
    private synchronized Object cloneCreate(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return new ReplacementServer.Status(401, detail("请先登录"));
        int id = user.get("id").getAsInt();
        Map.Entry<String, byte[]> file = r.files.get("audio");
        if (file == null || file.getValue().length <= 44) return new ReplacementServer.Status(400, detail("没有收到录音"));
        if (level(file.getValue()) < service.get("min_voice_level").getAsInt()) {
            return new ReplacementServer.Status(400, detail("没有听到声音，请大声朗读后重新录音"));
        }
        if (!lastReference.containsKey(id)) return new ReplacementServer.Status(400, detail("请先获取朗读文本"));
        JsonObject clone = new JsonObject();
        clone.addProperty("clone_key", "clone-" + id + "-" + (translationVoices.size() + 1));
        clone.addProperty("audio_url", MEDIA + "clone-" + id);
        clone.addProperty("reference_text", lastReference.get(id));
        translationVoices.put(id, clone);
        voiceSamples.put("clone-" + id, file.getValue());
        JsonObject out = code(200, "ok", null, null);
        out.add("clone_obj", clone);
        return out;
    }

    private synchronized Object cloneInfo(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        if (user == null) return new ReplacementServer.Status(401, detail("请先登录"));
        JsonObject clone = translationVoices.get(user.get("id").getAsInt());
        JsonObject out = code(200, "ok", null, null);
        out.add("clone_obj", clone == null ? new JsonObject() : clone);
        return out;
    }

    // ------------------------------------------------------------------ audio

    /** The audio of a job: a speech job's text in its speaker's voice, a sung song's name in the
     *  singer's voice, a library song's name in its author's, a translation voice's own recording. */
    private synchronized Object mediaAudio(String id) {
        if (voiceSamples.containsKey(id)) return voiceSamples.get(id);
        JsonObject job = speech.get(id);
        if (job != null) return placeholderWav(job.get("text").getAsString(), job.get("speaker_id").getAsString());
        for (JsonObject song : songs) {
            if (id.equals("sing-" + song.get("id").getAsInt())) {
                return placeholderWav(song.getAsJsonObject("music").get("name").getAsString(), song.get("speaker_id").getAsString());
            }
        }
        for (JsonElement e : library) {
            JsonObject song = e.getAsJsonObject();
            if (id.equals("song-" + song.get("id").getAsInt())) return placeholderWav(song.get("name").getAsString(), song.get("author").getAsString());
        }
        return new ReplacementServer.Status(404, detail("no such audio"));
    }

    /** A plain tone standing for speech or song, 16-bit mono 8 kHz WAV: 100 ms per character of
     *  the text, at a pitch set by the speaker (within two octaves) and moved by each character,
     *  so another text or another voice gives other audio. */
    static byte[] placeholderWav(String text, String speaker) {
        int rate = 8000;
        int perChar = rate / 10;
        int[] chars = text.codePoints().toArray();
        int samples = perChar * chars.length;
        double base = 110 * Math.pow(2, Math.floorMod(speaker.hashCode(), 24) / 12.0);
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int c = 0; c < chars.length; c++) {
            double hz = base * Math.pow(2, Math.floorMod(chars[c], 12) / 12.0);
            for (int i = 0; i < perChar; i++) {
                pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
            }
        }
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        head.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head.array());
        out.writeBytes(pcm.array());
        return out.toByteArray();
    }

    private static JsonObject detail(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("detail", message);
        return out;
    }

    private static JsonObject code(int code, String msg, String listName, JsonElement list) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("msg", msg);
        if (listName != null) out.add(listName, list);
        return out;
    }
}
