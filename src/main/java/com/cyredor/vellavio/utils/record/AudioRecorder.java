/*
 * Records 16-bit mono PCM at 24000 Hz through one shared instance. The source is the default
 * input, or media audio played by apps when playback capture is requested on Android Q or later
 * with a media projection present. A start call prepares an AudioRecord, then a new thread runs
 * recordLoop, which writes frames to a PCM file, reports a volume level to the caller and can stop
 * after sustained silence. The status field is shared across threads and is the loop condition:
 * pausing, stopping or releasing moves it away from STATUS_START. Stopping converts the PCM to WAV
 * on another thread.
 */
package com.cyredor.vellavio.utils.record;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;

import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.utils.musi_player_controller.AudioController;
import com.cyredor.vellavio.utils.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import audio.AudioDataCallback;
import audio.PcmToWav;
import audio.RecordFiles;

public class AudioRecorder {
    private static final int AUDIO_SOURCE_DEFAULT = MediaRecorder.AudioSource.DEFAULT;
    /**
     * Also passed to the PCM to WAV conversion, so the WAV header rate matches the captured data.
     */
    private static final int SAMPLE_RATE = 24000;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Compared in detectSilence against the average absolute 16-bit sample value of recent frames;
     * this field and silenceDuration are static and are changed through setSilenceParams.
     */
    private static int silenceThreshold = 200;     // 静音阈值（可调整）：数值越小越严格
    private static int silenceDuration = 2000;     // 持续静音时间（毫秒）：超过此时间认为是持续静音

    // 录音开始后开始静音检测前的最小间隔
    private static final int MIN_SILENCE_INTERVAL_MS = 800; // 最小间隔800毫秒
    /**
     * A frame must be the third quiet one in a row before the silence timer starts.
     */
    private static final int MIN_SILENT_COUNT = 3;         // 最小连续静音次数

    private int bufferSize = 0;
    private AudioRecord audioRecord;
    /**
     * Holds the base names of the PCM segments, one added per recordLoop run; it survives stops
     * and only reset empties it.
     */
    private List<String> fileList;
    private String filePath;
    private Status status = Status.STATUS_NO_READY;

    private long silenceStartTime = 0;          // 静音开始时间
    private long recordStartTime = 0;           // 录音开始时间
    private boolean autoStopEnabled = true;     // 是否启用自动停止
    private AutoStopListener autoStopListener;  // 自动停止回调

    // 音量计算相关的变量
    private final int historyLength = 5; // 音量历史记录长度
    /**
     * Ring buffer of the last five per-frame loudness values; historyIndex is the next slot to
     * write, and historyCount, capped at five, counts the valid slots.
     */
    private final double[] volumeHistory = new double[historyLength];
    private int historyIndex = 0;
    private int historyCount = 0;

    // 连续静音计数器
    private int silentFrames = 0;
    // 是否启用播放捕获
    private boolean playbackCapture = false;
    private RecordFileListener recordFileListener;

    // 自动停止监听器接口
    public interface AutoStopListener {
        void onAutoStop();
    }

    // 录音文件回调（主线程）
    public interface RecordFileListener {
        void onFileReady(File audioFile);

        void onError(String message);
    }

    public enum Status {
        // 未开始
        STATUS_NO_READY,
        // 预备
        STATUS_READY,
        // 录音
        STATUS_START,
        // 暂停
        STATUS_PAUSE,
        // 停止
        STATUS_STOP
    }

    // 设置静音检测参数
    public void setSilenceParams(int threshold, int durationMs) {
        // Out-of-range values are ignored and the previous setting is kept: thresholds below 100
        // and durations outside 1000 to 10000 ms.
        if (threshold >= 100) silenceThreshold = threshold;
        if (durationMs >= 1000 && durationMs <= 10000) silenceDuration = durationMs;
        resetSilenceState();
    }

    public void startRecording(AudioDataCallback audioDataCallback) {
        startRecordingWithOptions(audioDataCallback, false, false);
    }

    public void startRecord(AudioDataCallback audioDataCallback) {
        startRecording(audioDataCallback);
    }

    public void startRecordingWithOptions(AudioDataCallback audioDataCallback, boolean enableAutoStop, boolean internalSound) {
        // Must be stored before prepareRecorder runs, because prepareRecorder reads it to choose
        // the audio source.
        this.playbackCapture = internalSound;
        String fileName = new SimpleDateFormat("yyyyMMddhhmmss").format(new Date());
        // Returning here keeps an active recording intact, because prepareRecorder would release
        // its AudioRecord.
        if (this.status == Status.STATUS_START) {
            return;
        }
        prepareRecorder(fileName);
        if (this.status == Status.STATUS_NO_READY || TextUtils.isEmpty(this.filePath)) {
            return;
        }
        if (this.status == Status.STATUS_START) {
            return;
        }

        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            status = Status.STATUS_NO_READY;
            return;
        }

        autoStopEnabled = enableAutoStop;
        // Clears the silence history and stamps the start time from which detectSilence measures
        // its 800 ms grace window.
        prepareSilenceDetection();
        audioRecord.startRecording();

        // The status becomes STATUS_START only inside recordLoop, so right after this call
        // getStatus may still report STATUS_READY.
        new Thread(() -> recordLoop(audioDataCallback)).start();

        if (AudioController.getInstance().isPlaying())
            AudioController.getInstance().pausePlay();
    }

    private void prepareSilenceDetection() {
        resetSilenceState();
        recordStartTime = System.currentTimeMillis();
    }

    private void resetSilenceState() {
        silenceStartTime = 0;
        silentFrames = 0;
        historyIndex = 0;
        historyCount = 0;
        for (int i = 0; i < historyLength; i++) {
            volumeHistory[i] = 0;
        }
    }

    /**
     * Runs on its own thread for one segment: it opens the segment's PCM file, then reads, writes
     * and analyses frames until status leaves STATUS_START, and finally closes the file.
     */
    private void recordLoop(AudioDataCallback audioDataCallback) {
        FileOutputStream fos = null;
        int bytesRead;
        // Samples are 16-bit, so the byte buffer size halves into a sample count; i keeps that
        // request size while bytesRead is reused for each read result.
        bytesRead = bufferSize / 2;
        short[] audioData = new short[bytesRead];
        int i = bytesRead;
        try {
            String filePathFile = filePath;
            // Only a resume reaches this point with STATUS_PAUSE, so later segments get the
            // current segment count appended: the first is stored as name, the one after a pause
            // as name1.
            if (status == Status.STATUS_PAUSE) {
                filePathFile += fileList.size();
            }
            fileList.add(filePathFile);
            File file = new File(RecordFiles.getPcmPath(filePathFile));
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);
        } catch (IllegalStateException e) {
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            // 文件创建失败时只读取不写入
        }

        // Setting the status here is what moves a resumed recording from STATUS_PAUSE back to
        // STATUS_START, after its segment name has been chosen.
        status = Status.STATUS_START;
        // Another thread ends this loop by changing status through pauseRecording, stopRecording,
        // stopRecord or release.
        while (status == Status.STATUS_START) {
            if (audioRecord == null) break;
            bytesRead = audioRecord.read(audioData, 0, i);
            // read returns the sample count or a negative error code; an error is skipped and the
            // read is retried.
            if (bytesRead < 0) {
                continue;
            }
            // With no file open, the continue also skips the callback and the silence check for
            // every frame.
            if (fos == null) {
                continue;
            }
            int len = bytesRead * 2;
            try {
                ByteBuffer buffer = ByteBuffer.allocate(len);
                // Little-endian order writes each sample low byte first, which is the layout
                // computeVolume and detectSilence decode.
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                ShortBuffer shortBuffer = buffer.asShortBuffer();
                shortBuffer.put(audioData, 0, bytesRead);
                // 将缓冲区内容保存为字节数组
                byte[] bytes = buffer.array();
                fos.write(bytes);
                if (audioDataCallback != null) {
                    int volume = computeVolume(bytes, 16);
                    audioDataCallback.onAudioData(audioData, 0, len, volume, len);
                }

                if (autoStopEnabled) {
                    // On sustained silence the stop runs on a worker thread and this loop exits at
                    // once, so no further frames are read or written.
                    if (detectSilence(bytes, bytes.length)) {
                        // 通知外部停止录音
                        ThreadUtils.runOnWorker(() -> {
                            // 自动停止录音
                            stopOnSilence();
                        });
                        break;
                    }
                }

            } catch (IOException e) {
                // 写入失败时继续读取下一帧
            }
        }

        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                // 关闭失败时忽略
            }
        }
    }

    // 根据 PCM 数据计算 0~10 的音量等级
    public static int computeVolume(byte[] audioData, int sampleBits) {
        int volume;
        int[] pcmData;
        if (sampleBits == 8) {
            pcmData = new int[audioData.length];

            for (int i = 0; i < pcmData.length; ++i) {
                pcmData[i] = audioData[i];
            }
        } else {
            if (sampleBits == 16) {
                pcmData = new int[audioData.length / 2];

                for (int i = 0; i < pcmData.length; ++i) {
                    short lsb = audioData[i * 2];
                    short msb = audioData[i * 2 + 1];
                    if (lsb < 0) {
                        lsb = (short) (lsb + 256);
                    }

                    if (msb < 0) {
                        msb = (short) (msb + 256);
                    }

                    // The cast to short restores the sign: bytes 0xFF, 0xFF give 255 + 65280 =
                    // 65535, which becomes -1.
                    pcmData[i] = (short) (lsb + (msb << 8));
                }
            } else {
                pcmData = null;
            }
        }

        if (pcmData == null || pcmData.length == 0) {
            volume = 0;
        } else {
            // Takes the standard deviation as sqrt(mean of squares minus squared mean), scales it
            // so a full-scale sine gives 10, then applies 10·log10(x+1) and clamps. Example for
            // 16-bit data: a sine of amplitude 3277 has RMS about 2317, and 2317·10·√2/32767 ≈
            // 1.0; then 10·log10(2) ≈ 3.01, giving level 3. Silence gives 0.
            float square = 0.0F;
            float mean = 0.0F;

            for (int i = 0; i < pcmData.length; ++i) {
                square += (float) (pcmData[i] * pcmData[i]);
            }

            square /= (float) pcmData.length;

            for (int i = 0; i < pcmData.length; ++i) {
                mean += (float) pcmData[i];
            }

            mean /= (float) pcmData.length;
            int maxAmplitude = (int) (Math.pow(2.0, sampleBits - 1) - 1.0);
            double volumeRMS = Math.sqrt(square - mean * mean) * 10.0 * Math.sqrt(2.0) / maxAmplitude;
            int volumeDB = (int) (Math.log10(volumeRMS + 1.0) * 10.0);
            if (volumeDB < 0) {
                volumeDB = 0;
            }

            if (volumeDB > 10) {
                volumeDB = 10;
            }

            volume = volumeDB;
        }

        return volume;
    }

    /**
     * Returns true once the recent average loudness has stayed below silenceThreshold long enough.
     * Every call updates the shared history and counters, so it relies on being called once per
     * frame, in order, after resetSilenceState.
     */
    private boolean detectSilence(byte[] audioData, int length) {
        long sum = 0;
        int sampleCount = 0;

        // 采样处理
        for (int i = 0; i < length; i += 4) {
            // Stepping four bytes reads every other 16-bit sample; this guard skips a trailing
            // lone byte.
            if (i + 1 < length) {
                // Decodes a little-endian sample: the signed high byte carries the sign and the
                // masked low byte is added as unsigned.
                short sample = (short) ((audioData[i + 1] << 8) | (audioData[i] & 0xFF));
                sum += Math.abs(sample);
                sampleCount++;
            }
        }

        if (sampleCount == 0) return false;

        // 计算当前音量
        double currentVolume = (double) sum / sampleCount;

        // 更新历史记录
        volumeHistory[historyIndex] = currentVolume;
        // Wraps through slots 0 to 4. Until five frames have been seen, only the first
        // historyCount slots hold data, and only those are averaged.
        historyIndex = (historyIndex + 1) % historyLength;
        if (historyCount < historyLength) historyCount++;

        // 计算平均音量
        double avgVolume = 0;
        for (int i = 0; i < historyCount; i++) {
            avgVolume += volumeHistory[i];
        }
        avgVolume /= historyCount;

        // 平均音量低于阈值视为静音
        boolean isLikelySilence = avgVolume < silenceThreshold;

        // 检查录音时长
        long currentTime = System.currentTimeMillis();
        // During the first 800 ms nothing counts as silence and the quiet run is cleared, although
        // the history above is still updated.
        if (currentTime - recordStartTime < MIN_SILENCE_INTERVAL_MS) {
            silentFrames = 0; // 重置连续静音计数
            return false;
        }

        if (isLikelySilence) {
            silentFrames++;
            // 需要连续多次检测到静音才开始计时
            if (silentFrames >= MIN_SILENT_COUNT) {
                // The third consecutive quiet frame only starts the timer. Stopping needs a later
                // quiet frame more than silenceDuration ms after it: with 2000 ms and the timer
                // set at 1100 ms, it triggers on the first quiet frame after 3100 ms.
                if (silenceStartTime == 0) {
                    silenceStartTime = currentTime;
                } else {
                    long silenceDuration = currentTime - silenceStartTime;
                    if (silenceDuration > AudioRecorder.silenceDuration) {
                        if (autoStopListener != null) {
                            // The listener is notified on a worker thread, and true is also
                            // returned so that recordLoop stops the recording itself.
                            ThreadUtils.runOnWorker(new Runnable() {
                                @Override
                                public void run() {
                                    autoStopListener.onAutoStop();
                                }
                            });
                        }
                        return true;
                    }
                }
            }
        } else {
            // 如果平均音量恢复，重置计数
            if (silentFrames > 0) {
                // A louder average ends the quiet run, so a new silence period must again begin
                // with three quiet frames.
                silentFrames = 0;
                silenceStartTime = 0;
            }
        }
        return false;
    }

    // 设置自动停止回调
    public void setAutoStopListener(AutoStopListener listener) {
        this.autoStopListener = listener;
    }

    private AudioRecorder() {
        this.fileList = new ArrayList<>();
    }

    /**
     * The holder class is initialised on first use, so the single instance is created lazily and
     * only once by class loading.
     */
    public static AudioRecorder getInstance() {
        return AudioRecorder.SingletonHolder.INSTANCE;
    }

    public AudioRecord getAudioRecord() {
        return this.audioRecord;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public Status getStatus() {
        return this.status;
    }

    public int getFileCount() {
        return this.fileList.size();
    }

    /**
     * Always releases the current AudioRecord first, which ends the capture of any running
     * recording. Playback capture is used only when it was requested, on Android Q or later, with
     * a media projection present; otherwise the default source is opened with the same format.
     */
    public void prepareRecorder(String fileName) {
        release();
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        // 根据是否需要内录音频选择不同的初始化方式
        if (playbackCapture && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && FloatingService.mediaProjection != null) {
            AudioPlaybackCaptureConfiguration captureConfig = new AudioPlaybackCaptureConfiguration.Builder(FloatingService.mediaProjection)
                    .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setEncoding(AUDIO_FORMAT)
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(CHANNEL_CONFIG)
                    .build();

            audioRecord = new AudioRecord.Builder()
                    .setAudioPlaybackCaptureConfig(captureConfig)
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(bufferSize)
                    .build();
        } else {
            // 使用传统方式初始化AudioRecord
            audioRecord = new AudioRecord(AUDIO_SOURCE_DEFAULT,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    bufferSize);
        }

        filePath = fileName;
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            status = Status.STATUS_READY;
        } else {
            status = Status.STATUS_NO_READY;
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * Converts only the PCM file for the current filePath, on a new thread, and reads filePath
     * when that thread runs rather than when this method is called.
     */
    public void finalizeFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PcmToWav.convertPcmToWav(RecordFiles.getPcmPath(filePath), RecordFiles.getWavPath(filePath), true, SAMPLE_RATE);
            }
        }).start();
    }

    private void mergeFiles(List<String> fileList) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PcmToWav.mergePcmToWav(fileList, RecordFiles.getWavPath(filePath), SAMPLE_RATE);
            }
        }).start();
    }

    // 静音时自动停止录音
    private void stopOnSilence() {
        // 停止录音
        stopRecording();
    }

    /**
     * From STATUS_START or STATUS_PAUSE, setting STATUS_STOP ends the loop; conversion then starts
     * and release leaves the status at STATUS_NO_READY.
     */
    public void stopRecording() {
        // 如果当前状态是未准备好或准备就绪状态，则直接返回
        if (status == Status.STATUS_NO_READY || status == Status.STATUS_READY) {
            return;
        }
        audioRecord.stop();
        status = Status.STATUS_STOP;
        finalizeFile();
        release();
    }

    /**
     * Stops recording. With deliver the recording is converted to WAV and handed to the file
     * listener on the main thread; the conversion runs on its own thread, so a listener set right
     * after this call still gets it. Without deliver the recording is discarded.
     */
    public void stopRecord(boolean deliver) {
        if (status == Status.STATUS_NO_READY || status == Status.STATUS_READY) {
            return;
        }
        audioRecord.stop();
        status = Status.STATUS_STOP;
        // Captured now because a later reset or new recording can change filePath before the
        // thread runs.
        final String name = filePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!deliver) {
                    new File(RecordFiles.getPcmPath(name)).delete();
                    return;
                }
                final boolean converted = PcmToWav.convertPcmToWav(RecordFiles.getPcmPath(name), RecordFiles.getWavPath(name), true, SAMPLE_RATE);
                ThreadUtils.runOnMainThread(() -> {
                    // The listener is read on the main thread at delivery time; if none is set
                    // then, the result is dropped.
                    if (recordFileListener == null) {
                        return;
                    }
                    if (converted) {
                        recordFileListener.onFileReady(new File(RecordFiles.getWavPath(name)));
                    } else {
                        recordFileListener.onError("pcm to wav conversion failed");
                    }
                });
            }
        }).start();
        release();
    }

    public void setRecordFileListener(RecordFileListener listener) {
        this.recordFileListener = listener;
    }

    public void reset() {
        fileList.clear();
        filePath = null;
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }

    // 录音中途暂停
    public void pauseRecording() {
        if (status != Status.STATUS_START) {
            return;
        } else {
            // The AudioRecord is stopped but kept for resume; STATUS_PAUSE ends the current loop,
            // which closes its segment file.
            audioRecord.stop();
            status = Status.STATUS_PAUSE;
        }
    }

    public void resumeRecording() {
        if (status != Status.STATUS_PAUSE) {
            return;
        } else {
            audioRecord.startRecording();
            // recordLoop runs on a new thread and sets STATUS_START itself after choosing the
            // segment file. The callback is null, so no volume data or silence auto-stop is reported.
            new Thread(() -> recordLoop(null)).start();
        }
    }

    public void release() {
        if (audioRecord != null) {
            // 释放音频录制资源
            audioRecord.release();
            audioRecord = null;
        }
        status = Status.STATUS_NO_READY;
    }

    /**
     * Leaves status unchanged. On Android Q or later with a media projection present it always
     * uses playback capture with the class's fixed format, and uses the rate, channel and encoding
     * arguments only to size the buffer.
     */
    public void initRecorder(String fileName, int audioSource, int sampleRate, int channelConfig, int audioFormatEncoding) {
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormatEncoding);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && FloatingService.mediaProjection != null) {
            AudioPlaybackCaptureConfiguration captureConfig = new AudioPlaybackCaptureConfiguration.Builder(FloatingService.mediaProjection)
                    .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            AudioFormat audioFormat = new AudioFormat.Builder()
                    .setEncoding(AUDIO_FORMAT)
                    .setSampleRate(SAMPLE_RATE)
                    .setChannelMask(CHANNEL_CONFIG)
                    .build();

            audioRecord = new AudioRecord.Builder()
                    .setAudioPlaybackCaptureConfig(captureConfig)
                    .setAudioFormat(audioFormat)
                    .setBufferSizeInBytes(bufferSize)
                    .build();
        } else {
            audioRecord = new AudioRecord(audioSource,
                    sampleRate,
                    channelConfig,
                    audioFormatEncoding,
                    bufferSize);
        }
        filePath = fileName;
    }

    private static class SingletonHolder {
        private static AudioRecorder INSTANCE = new AudioRecorder();
    }
}
