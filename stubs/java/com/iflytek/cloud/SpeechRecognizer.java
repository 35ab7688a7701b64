// Stand-in for iFlytek speech SDK (com.iflytek.cloud): not served by any registry; records the microphone as the SDK does (saving the audio to asr_audio_path when set) and finds the end of speech, but the cloud recogniser cannot be reached, so a finished session reports an error instead of a result.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * startListening records 16-bit mono audio (sample_rate, default 16000) on a worker thread.
 * The session ends by stopListening, or by itself after vad_bos ms without speech or vad_eos ms of
 * silence after speech (audio time); the audio is then written to asr_audio_path (a WAV file when
 * audio_format is wav) and onEndOfSpeech and onError follow. cancel ends a session that is still
 * recording without any callback. Callbacks come on the main thread.
 */
public class SpeechRecognizer {
    /** The cloud recogniser cannot be reached. */
    private static final int ERROR_NOT_AVAILABLE = -1;
    /** No speech before vad_bos ran out. */
    private static final int ERROR_NO_SPEECH = 10118;
    /** The microphone could not be opened. */
    private static final int ERROR_AUDIO_RECORD = 20006;
    /** Mean absolute sample value above which a block counts as speech. */
    private static final int SPEECH_LEVEL = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final java.util.Map<String, String> parameters = new java.util.HashMap<>();
    private volatile Session session;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
        // "params" with null clears every parameter.
        if ("params".equals(key) && value == null) {
            parameters.clear();
            return;
        }
        parameters.put(key, value);
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(RecognizerListener listener) {
        if (session != null) {
            session.cancelled = true;
        }
        Session started = new Session(listener);
        session = started;
        new Thread(started::record, "iat-record").start();
        return 0;
    }

    public boolean isListening() {
        Session current = session;
        return current != null && !current.ended;
    }

    public void stopListening() {
        Session current = session;
        if (current != null) {
            current.stopRequested = true;
        }
    }

    public void cancel() {
        Session current = session;
        if (current != null && !current.ended) {
            current.cancelled = true;
        }
    }

    public void destroy() {
        cancel();
        session = null;
    }

    private int intParameter(String key, int fallback) {
        try {
            String value = parameters.get(key);
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private final class Session {
        final RecognizerListener listener;
        volatile boolean stopRequested;
        volatile boolean cancelled;
        volatile boolean ended;

        Session(RecognizerListener listener) {
            this.listener = listener;
        }

        void record() {
            int rate = intParameter("sample_rate", 16000);
            int bos = intParameter("vad_bos", 5000);
            int eos = intParameter("vad_eos", 1800);
            int block = rate / 25;
            int minBuffer = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, block * 2));
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                recorder.release();
                ended = true;
                post(() -> listener.onError(new SpeechError(ERROR_AUDIO_RECORD, "the microphone could not be opened")));
                return;
            }
            recorder.startRecording();
            post(listener::onBeginOfSpeech);
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            short[] samples = new short[block];
            long heardMs = 0;
            long silentMs = 0;
            boolean speech = false;
            int error = ERROR_NOT_AVAILABLE;
            while (!stopRequested && !cancelled) {
                int read = recorder.read(samples, 0, block);
                if (read <= 0) {
                    continue;
                }
                ByteBuffer bytes = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN);
                long sum = 0;
                for (int i = 0; i < read; i++) {
                    bytes.putShort(samples[i]);
                    sum += Math.abs(samples[i]);
                }
                pcm.write(bytes.array(), 0, read * 2);
                long level = sum / read;
                long ms = read * 1000L / rate;
                heardMs += ms;
                int volume = (int) Math.min(30, level * 30 / 8000);
                byte[] data = bytes.array();
                post(() -> listener.onVolumeChanged(volume, data));
                if (level >= SPEECH_LEVEL) {
                    speech = true;
                    silentMs = 0;
                } else {
                    silentMs += ms;
                }
                if (!speech && heardMs >= bos) {
                    error = ERROR_NO_SPEECH;
                    break;
                }
                if (speech && silentMs >= eos) {
                    break;
                }
            }
            recorder.stop();
            recorder.release();
            if (cancelled) {
                ended = true;
                return;
            }
            save(pcm.toByteArray(), rate);
            ended = true;
            SpeechError failure = new SpeechError(error, error == ERROR_NO_SPEECH
                    ? "no speech was heard" : "speech recognition is not available");
            post(() -> {
                listener.onEndOfSpeech();
                listener.onError(failure);
            });
        }

        private void save(byte[] pcm, int rate) {
            String path = parameters.get("asr_audio_path");
            if (path == null || path.isEmpty()) {
                return;
            }
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            boolean wav = !"pcm".equalsIgnoreCase(parameters.get("audio_format"));
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (wav) {
                    ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
                    header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
                    header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                            .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
                    header.put("data".getBytes()).putInt(pcm.length);
                    out.write(header.array());
                }
                out.write(pcm);
            } catch (IOException e) {
                // Nothing is saved; the session still ends as usual.
            }
        }

        private void post(Runnable callback) {
            mainHandler.post(() -> {
                if (!cancelled && listener != null) {
                    callback.run();
                }
            });
        }
    }
}
