// Replacement server: video translation (video.translation.example, vtrans.edu.example), AI video
// translation (videotranslate.example, video-translate.example) and the feature-introduction
// videos (video.example). Translating a video is a cloud service no package can do: this stand-in
// keeps what the app uploads per user and moves each job through its states on every status
// request (video translation: uploaded -> processing 40 %, 80 % -> done; AI: waiting -> processing
// -> done), then answers the transcript lines of data/video/transcript.json that start within the
// clip's duration and serves the uploaded bytes back as the result file.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Video {
    static final int MAX_VIDEO_MS = 5 * 60 * 1000;
    private static final String VT = "https://video.translation.example/api/mca/";
    private static final String AI = "https://videotranslate.example/api/";

    private final ReplacementServer server;
    /** Video translation: every user's media, oldest first. */
    private final List<JsonObject> media = new ArrayList<>();
    /** AI video translation jobs, oldest first. */
    private final List<JsonObject> jobs = new ArrayList<>();
    /** Uploaded bytes by file name (video translation) or uid (AI). */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextId;

    Video(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        try {
            for (JsonElement e : server.data("video/media.json").getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                m.addProperty("state", "done");
                m.addProperty("percent", 100);
                media.add(m);
                nextId = Math.max(nextId, m.get("id").getAsInt());
            }
            for (JsonElement e : server.data("video/ai_videos.json").getAsJsonArray()) {
                jobs.add(e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.route("/api/mca/upload-media", this::uploadMedia);
        server.route("/api/mca/process-video", this::processVideo);
        server.route("/api/mca/get-media-process-result", this::processResult);
        server.route("/api/mca/get-media-list", this::mediaList);
        server.route("/api/mca/remove-media", this::removeMedia);
        server.route("/api/mca/media", r -> file(r.param("file_name")));

        server.route("/api/get_supported_languages", r -> server.data("video/languages.json"));
        server.route("/api/upload_file", this::uploadAiVideo);
        server.route("/api/get_video_list", this::aiList);
        server.route("/api/get_result", this::aiResult);
        server.route("/api/delete_video", this::aiDelete);
        server.route("/api/get_out_file", this::aiOutFile);

        server.route("/introduce/api_get_introduce_video_list.action", this::introduce);
    }

    // ------------------------------------------------------------------ video translation

    private synchronized Object uploadMedia(ReplacementServer.Request r) {
        Integer user = userId(r);
        if (user == null) return vt(401, "请先登录", null);
        Map.Entry<String, byte[]> file = r.files.get("file");
        String name = r.param("file_name", "");
        if (file == null || name.isEmpty()) return vt(400, "没有文件", null);
        files.put(name, file.getValue());
        JsonObject m = new JsonObject();
        m.addProperty("user_id", user);
        m.addProperty("id", ++nextId);
        m.addProperty("fileName", name);
        m.addProperty("state", "uploaded");
        m.addProperty("percent", 0);
        media.add(m);
        JsonObject data = new JsonObject();
        data.addProperty("file_name", name);
        return vt(200, "上传成功", data);
    }

    private synchronized Object processVideo(ReplacementServer.Request r) {
        JsonObject m = findMedia(r);
        if (m == null) return vt(404, "文件不存在", null);
        int duration = r.intParam("duration", 0);
        if (duration <= 0 || duration >= MAX_VIDEO_MS) return vt(400, "视频时长不能超过5分钟", null);
        if (!"uploaded".equals(m.get("state").getAsString())) return vt(409, "视频已在分析", null);
        m.addProperty("state", "processing");
        m.addProperty("duration", duration);
        m.addProperty("analysis_type", r.param("analysis_type", "audio"));
        return vt(200, "开始分析", null);
    }

    /** Each request for a job in processing moves it on by 40 %; at 100 % it is done. */
    private synchronized Object processResult(ReplacementServer.Request r) throws IOException {
        JsonObject m = findMedia(r);
        if (m == null) return vt(404, "文件不存在", null);
        String state = m.get("state").getAsString();
        if (state.equals("uploaded")) return vt(409, "视频还没开始分析", null);
        if (state.equals("processing")) {
            int percent = Math.min(100, m.get("percent").getAsInt() + 40);
            m.addProperty("percent", percent);
            if (percent == 100) m.addProperty("state", state = "done");
        }
        JsonObject data = new JsonObject();
        data.addProperty("percent", m.get("percent").getAsInt());
        if (state.equals("done")) {
            data.addProperty("duration", clock(m.get("duration").getAsInt()));
            data.addProperty("video_url", VT + "media?file_name=" + m.get("fileName").getAsString());
            data.add("trans_data", transcript(m.get("duration").getAsInt()));
        }
        return vt(200, state.equals("done") ? "分析结束" : "分析中", data);
    }

    /** The transcript lines that start before the clip's end (duration in ms). */
    private JsonArray transcript(int duration) throws IOException {
        JsonArray lines = new JsonArray();
        for (JsonElement e : server.data("video/transcript.json").getAsJsonArray()) {
            if (e.getAsJsonObject().get("timestamp").getAsInt() * 1000L < duration) lines.add(e);
        }
        return lines;
    }

    private synchronized Object mediaList(ReplacementServer.Request r) {
        Integer user = userId(r);
        if (user == null) return vt(401, "请先登录", null);
        List<JsonObject> done = new ArrayList<>();
        for (int i = media.size() - 1; i >= 0; i--) {
            JsonObject m = media.get(i);
            if (m.get("user_id").getAsInt() == user && "done".equals(m.get("state").getAsString())) done.add(m);
        }
        JsonArray list = new JsonArray();
        for (JsonObject m : page(done, r.intParam("current", 1), r.intParam("pageSize", 15))) {
            JsonObject item = new JsonObject();
            item.addProperty("id", m.get("id").getAsInt());
            item.addProperty("fileName", m.get("fileName").getAsString());
            item.addProperty("coverUrl", VT + "media?file_name=" + m.get("fileName").getAsString());
            item.addProperty("duration", clock(m.get("duration").getAsInt()));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", done.size());
        data.add("dataList", list);
        return vt(200, "ok", data);
    }

    /** Removes one pending file by {file_name} or the listed ones by {id_list}. */
    private synchronized Object removeMedia(ReplacementServer.Request r) {
        Integer user = userId(r);
        if (user == null) return vt(401, "请先登录", null);
        List<String> ids = new ArrayList<>();
        if (r.param("id_list") != null) {
            for (JsonElement e : JsonParser.parseString(r.param("id_list")).getAsJsonArray()) ids.add(e.getAsString());
        }
        String name = r.param("file_name", "");
        int removed = 0;
        for (JsonObject m : new ArrayList<>(media)) {
            if (m.get("user_id").getAsInt() != user) continue;
            if (ids.contains(m.get("id").getAsString()) || m.get("fileName").getAsString().equals(name)) {
                media.remove(m);
                files.remove(m.get("fileName").getAsString());
                removed++;
            }
        }
        return removed == 0 ? vt(404, "文件不存在", null) : vt(200, "删除成功", null);
    }

    private JsonObject findMedia(ReplacementServer.Request r) {
        Integer user = userId(r);
        String name = r.param("file_name", "");
        for (JsonObject m : media) {
            if (user != null && m.get("user_id").getAsInt() == user && m.get("fileName").getAsString().equals(name)) return m;
        }
        return null;
    }

    private static Map<String, Object> vt(int code, String message, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        map.put("data", data);
        return map;
    }

    // ------------------------------------------------------------------ AI video translation

    private synchronized Object uploadAiVideo(ReplacementServer.Request r) throws IOException {
        Integer user = userId(r);
        if (user == null) return ai(0, "请先登录", null);
        for (JsonObject job : jobs) {
            int status = job.get("process_status").getAsInt();
            if (job.get("user_id").getAsInt() == user && (status == 1 || status == 2)) {
                return ai(0, "已有视频正在翻译，请等待完成", null);
            }
        }
        Map.Entry<String, byte[]> file = r.files.get("file");
        if (file == null || file.getValue().length == 0) return ai(0, "没有文件", null);
        JsonObject languages = server.data("video/languages.json").getAsJsonObject();
        int duration = r.intParam("duration", 0);
        if (duration <= 0 || duration > languages.get("max_duration").getAsInt()) return ai(0, "视频时长超出限制", null);
        if (language(r.param("output_language", "")) == null) return ai(0, "不支持的语言", null);
        JsonObject job = new JsonObject();
        String uid = UUID.randomUUID().toString();
        job.addProperty("user_id", user);
        job.addProperty("uid", uid);
        job.addProperty("process_status", 1);
        job.addProperty("duration", duration);
        job.addProperty("output_language", r.param("output_language"));
        job.addProperty("create_time", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        jobs.add(job);
        files.put(uid, file.getValue());
        return ai(1, "上传成功", null);
    }

    private synchronized Object aiList(ReplacementServer.Request r) throws IOException {
        Integer user = userId(r);
        if (user == null) return ai(0, "请先登录", null);
        List<JsonObject> own = new ArrayList<>();
        for (int i = jobs.size() - 1; i >= 0; i--) {
            if (jobs.get(i).get("user_id").getAsInt() == user) own.add(jobs.get(i));
        }
        JsonArray list = new JsonArray();
        for (JsonObject job : page(own, r.intParam("page_num", 1), r.intParam("page_size", 5))) list.add(videoObj(job));
        return ai(1, "ok", list);
    }

    /** Each request moves a job on by one state: waiting (1) -> processing (2) -> done (3). */
    private synchronized Object aiResult(ReplacementServer.Request r) throws IOException {
        JsonObject job = findJob(r);
        if (job == null) return ai(0, "视频不存在", null);
        int status = job.get("process_status").getAsInt();
        if (status == 1 || status == 2) job.addProperty("process_status", status + 1);
        JsonObject data = new JsonObject();
        data.add("video_obj", videoObj(job));
        return ai(1, "ok", data);
    }

    private synchronized Object aiDelete(ReplacementServer.Request r) {
        JsonObject job = findJob(r);
        if (job == null) return ai(0, "视频不存在", null);
        int status = job.get("process_status").getAsInt();
        if (status == 1 || status == 2) return ai(0, "视频正在翻译，不能删除", null);
        jobs.remove(job);
        files.remove(job.get("uid").getAsString());
        return ai(1, "删除成功", null);
    }

    /** The result file of a done job: the uploaded video as it came (the stand-in translates
     *  nothing), or for the seeded jobs a small file naming the job. */
    private synchronized Object aiOutFile(ReplacementServer.Request r) throws IOException {
        for (JsonObject job : jobs) {
            if (job.get("uid").getAsString().equals(r.param("uid", "")) && job.get("process_status").getAsInt() == 3) {
                byte[] bytes = files.get(job.get("uid").getAsString());
                return bytes != null ? bytes : ("translated video " + job.get("uid").getAsString()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        throw new java.io.FileNotFoundException("no result for " + r.param("uid"));
    }

    private JsonObject findJob(ReplacementServer.Request r) {
        Integer user = userId(r);
        for (JsonObject job : jobs) {
            if (user != null && job.get("user_id").getAsInt() == user && job.get("uid").getAsString().equals(r.param("uid", ""))) return job;
        }
        return null;
    }

    private JsonObject videoObj(JsonObject job) throws IOException {
        String uid = job.get("uid").getAsString();
        int status = job.get("process_status").getAsInt();
        JsonObject language = language(job.get("output_language").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("process_status", status);
        o.addProperty("duration", job.get("duration").getAsInt());
        o.addProperty("process_time", status == 3 ? job.get("duration").getAsInt() * 2 : 0);
        o.addProperty("create_time", job.get("create_time").getAsString());
        o.addProperty("update_time", job.get("create_time").getAsString());
        o.addProperty("video_cover", "");
        o.addProperty("out_file", status == 3 ? uid + ".mp4" : "");
        o.addProperty("out_file_url", status == 3 ? AI + "get_out_file?uid=" + uid : "");
        o.addProperty("output_language_ug", language == null ? "" : language.get("ug").getAsString());
        o.addProperty("output_language_zh", language == null ? "" : language.get("zh").getAsString());
        return o;
    }

    private JsonObject language(String code) throws IOException {
        for (JsonElement e : server.data("video/languages.json").getAsJsonObject().getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("output_language").getAsString().equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static Map<String, Object> ai(int status, String detail, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("detail", detail);
        map.put("data", data);
        return map;
    }

    // ------------------------------------------------------------------ feature introduction

    /** Without video_type: the categories; with it: that category's videos, paged. */
    private Object introduce(ReplacementServer.Request r) throws IOException {
        JsonObject all = server.data("video/introduce.json").getAsJsonObject();
        JsonObject data = new JsonObject();
        String type = r.param("video_type");
        if (type == null) {
            data.add("category", all.get("category"));
        } else {
            List<JsonObject> videos = new ArrayList<>();
            for (JsonElement e : all.getAsJsonArray("videos")) {
                if (e.getAsJsonObject().get("video_type").getAsString().equals(type)) videos.add(e.getAsJsonObject());
            }
            JsonArray list = new JsonArray();
            page(videos, r.intParam("page_num", 1), r.intParam("page_size", 15)).forEach(list::add);
            data.addProperty("total", videos.size());
            data.add("list_data", list);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", 1);
        map.put("data", data);
        return map;
    }

    // ------------------------------------------------------------------ shared

    private Integer userId(ReplacementServer.Request r) {
        JsonObject user = server.accounts.byToken(r.token);
        return user == null ? null : user.get("id").getAsInt();
    }

    /** The stored bytes; a missing file fails the request (HTTP 500). */
    private synchronized Object file(String name) throws IOException {
        byte[] bytes = name == null ? null : files.get(name);
        if (bytes == null) throw new java.io.FileNotFoundException("no such file: " + name);
        return bytes;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static String clock(int millis) {
        int seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
