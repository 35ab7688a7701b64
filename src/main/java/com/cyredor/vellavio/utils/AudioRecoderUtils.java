package com.cyredor.vellavio.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

/**
 * Records the microphone to an AAC (.m4a) file in the cache directory with MediaRecorder and,
 * while recording, reports the loudness ten times a second.
 */
public class AudioRecoderUtils {
    private static final String TAG = "AudioRecoderUtils";
    private static final int UPDATE_INTERVAL_MS = 100;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder mediaRecorder;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    public interface OnAudioStatusUpdateListener {
        /**
         * @param maxAmplitude largest amplitude since the last update, 0 to 32767
         * @param time         milliseconds since recording started
         */
        void onUpdate(int maxAmplitude, long time);

        void onStop(String filePath, File file);

        /**
         * @param voiceLevel loudness from 0 to 7
         * @param db         the amplitude in decibels, 0 to about 90
         */
        void onVoiceLevel(int voiceLevel, float db);
    }

    public AudioRecoderUtils(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.audioStatusUpdateListener = listener;
    }

    /**
     * Starts a new recording; a recording already running is cancelled first.
     */
    public void startRecord() {
        if (mediaRecorder != null) {
            cancelRecord();
        }
        File dir = GeneralUtils.getCacheDirectory(context);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        filePath = new File(dir, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setAudioSamplingRate(16000);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            startTime = System.currentTimeMillis();
            handler.post(updateTask);
        } catch (Exception e) {
            Log.e(TAG, "startRecord: " + e.getMessage());
            releaseRecorder();
            deleteFile();
        }
    }

    /**
     * Ends the recording and hands the file to the listener; returns the recording's length in
     * milliseconds, or 0 if nothing was recorded.
     */
    public long stopRecord() {
        if (mediaRecorder == null) {
            return 0;
        }
        long duration = System.currentTimeMillis() - startTime;
        boolean ok = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured yet, e.g. on a very short press.
            ok = false;
        }
        releaseRecorder();
        if (!ok) {
            deleteFile();
            return 0;
        }
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(filePath, new File(filePath));
        }
        return duration;
    }

    /**
     * Ends the recording and deletes its file; the listener is not told.
     */
    public void cancelRecord() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException ignored) {
                // nothing was captured
            }
            releaseRecorder();
        }
        deleteFile();
    }

    private void releaseRecorder() {
        handler.removeCallbacks(updateTask);
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void deleteFile() {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            filePath = null;
        }
    }

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            if (mediaRecorder == null) {
                return;
            }
            int amplitude = mediaRecorder.getMaxAmplitude();
            float db = amplitude > 1 ? (float) (20 * Math.log10(amplitude)) : 0f;
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onUpdate(amplitude, System.currentTimeMillis() - startTime);
                // 90 dB is full scale (32767), so each level covers about 13 dB.
                audioStatusUpdateListener.onVoiceLevel(Math.min(7, (int) (db / 13)), db);
            }
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    /**
     * Takes (true) or gives back (false) transient audio focus, so other players pause while the
     * app plays or records.
     */
    public static boolean muteAudioFocus(Context context, boolean mute) {
        return GeneralUtils.setAudioFocus(context, mute);
    }
}
