// Replacement server: the oral evaluation service (soe.tencentcloudapi.com), reached by the TAI
// SDK's evaluator (app.tai.OralEvaluator) at "/" with the action in X-TC-Action
// (TransmitOralProcessWithInit, or EvaluateWithInitOverseas; both send the same body). A session's
// recording comes in pieces (SeqId from 1, IsEnd on the last; IsQuery asks about the session
// again) as base64 of 16 kHz 16-bit mono PCM, what the SDK's encoder stand-in hands on. Once the
// last piece is in, the voiced bursts of the recording (counted as the speech recognition does,
// Translation.countBursts) are set against the reference text's words (each Han character, each
// run of other letters or digits): the first words get one burst each. A heard word scores 100,
// less when there were more bursts than words; an unheard word scores 0; SuggestedScore is their
// mean, 100 * min(bursts, words) / max(bursts, words).
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OralEvaluation {
    private static final Pattern WORD = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}&&[^\\p{IsHan}]]+");

    private final ReplacementServer server;
    /** SessionId -> the pieces of its recording so far, by SeqId. */
    private final Map<String, Map<Integer, byte[]>> pieces = new ConcurrentHashMap<>();
    /** SessionId -> its result, once the last piece is in. */
    private final Map<String, JsonObject> results = new ConcurrentHashMap<>();

    OralEvaluation(ReplacementServer server) {
        this.server = server;
    }

    void register() {
        // The root path is shared with other servers: told apart by host.
        ReplacementServer.Handler other = server.handler("");
        server.route("", r -> "soe.tencentcloudapi.com".equals(r.host) ? evaluate(r) : other.handle(r));
    }

    private Object evaluate(ReplacementServer.Request r) throws java.io.IOException {
        String session = r.param("SessionId", "");
        JsonObject response = new JsonObject();
        if ("1".equals(r.param("IsQuery"))) {
            JsonObject result = results.get(session);
            if (result != null) response = result.deepCopy();
        } else {
            Map<Integer, byte[]> audio = pieces.computeIfAbsent(session, s -> new ConcurrentSkipListMap<>());
            audio.put(r.intParam("SeqId", 1), Base64.getMimeDecoder().decode(r.param("UserVoiceData", "")));
            if ("1".equals(r.param("IsEnd"))) {
                ByteArrayOutputStream pcm = new ByteArrayOutputStream();
                for (byte[] piece : audio.values()) pcm.writeBytes(piece);
                pieces.remove(session);
                byte[] recording = pcm.toByteArray();
                int bursts = Translation.countBursts(ByteBuffer.wrap(recording).order(ByteOrder.LITTLE_ENDIAN), 0, recording.length, 16000, 1);
                // Free talk (EvalMode 3) without a reference text is scored against what the
                // speech recognition hears in the recording.
                String refText = r.param("RefText", "");
                if (refText.isEmpty() && "3".equals(r.param("EvalMode"))) refText = Translation.heard(server, bursts, "zh");
                response = score(refText, bursts);
                results.put(session, response.deepCopy());
            }
        }
        if (!response.has("Status")) response.addProperty("Status", "Evaluating");
        response.addProperty("SessionId", session);
        response.addProperty("RequestId", UUID.randomUUID().toString());
        JsonObject body = new JsonObject();
        body.add("Response", response);
        return body;
    }

    private static JsonObject score(String refText, int bursts) {
        List<String> words = new ArrayList<>();
        Matcher m = WORD.matcher(refText);
        while (m.find()) words.add(m.group());
        double heard = 100.0 * words.size() / Math.max(1, Math.max(bursts, words.size()));
        JsonArray scored = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            JsonObject word = new JsonObject();
            word.addProperty("Word", words.get(i));
            word.addProperty("PronAccuracy", i < bursts ? heard : 0);
            scored.add(word);
        }
        JsonObject result = new JsonObject();
        result.addProperty("Status", "Finished");
        result.addProperty("SuggestedScore", 100.0 * Math.min(bursts, words.size()) / Math.max(1, Math.max(bursts, words.size())));
        result.add("Words", scored);
        return result;
    }
}
