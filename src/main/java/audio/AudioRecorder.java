/*
 * Records 24 kHz mono 16-bit audio, from the microphone or from captured media playback, into a
 * PCM file and turns it into a WAV file when stopped. startRecordWithOptions prepares an
 * AudioRecord, starts it and hands reading to a background thread running recordLoop, which writes
 * each block, passes it with a 0 to 10 volume level to the callback and can end the recording
 * after lasting silence. The status field links the threads: the loop runs while it is
 * STATUS_START, and stopRecord changes it, waits for the loop to close the file, converts to WAV
 * and releases the recorder.
 */
package audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.utils.ThreadUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.cyredor.vellavio.utils.musi_player_controller.AudioPlayerManager;

public class AudioRecorder {
    /**
     * Created by prepare and released and set to null by release and releaseRecorder; recordLoop
     * stops reading once it is null.
     */
    private AudioRecord audioRecord;
    /**
     * Size in bytes from AudioRecord.getMinBufferSize for 24000 Hz mono 16-bit; recordLoop halves
     * it to size its short buffer.
     */
    private int minBufferSize = 0;
    /**
     * Receives onSilence on the main thread when silence detection ends a recording.
     */
    private RecordListener listener;

    // 静音检测相关
    private long silenceStartTime = 0;
    /**
     * Stamped when detection is reset at start; blocks read in the first 800 ms after it are never
     * treated as silence.
     */
    private long recordStartTime = 0;
    /**
     * Set on every start from the caller's option; startRecord passes false.
     */
    private boolean silenceDetect = true;


    /**
     * 计算音频数据的音量
     */
    public static int computeVolume(byte[] data, int sampleBits) {
        // Turns the bytes into signed sample values (8-bit bytes as they are, 16-bit as
        // little-endian pairs), takes their standard deviation and maps it onto a 0 to 10 scale.
        // Any other sampleBits, or empty data, returns 0.
        int[] values = null;
        if (sampleBits == 8) {
            values = new int[data.length];
            for (int i = 0; i < data.length; i++) {
                values[i] = data[i];
            }
        } else if (sampleBits == 16) {
            values = new int[data.length / 2];
            for (int i = 0; i < values.length; i++) {
                // Adding 256 makes each byte unsigned so the low byte cannot sign-extend into the
                // high one; the short cast then restores the sign, e.g. bytes 0xFF, 0xFF give
                // 65535 and then -1.
                int bt0 = data[i * 2];
                if (bt0 < 0) {
                    bt0 += 256;
                }
                int v0 = bt0;
                int bt1 = data[i * 2 + 1];
                if (bt1 < 0) {
                    bt1 += 256;
                }
                short v1 = (short) (v0 + (bt1 << 8));
                values[i] = v1;
            }
        }
        if (values == null || values.length == 0) {
            return 0;
        }
        int volume = 0;
        float activeTimes = 0;
        float sqsum = 0;
        for (int i = 0; i < values.length; i++) {
            sqsum += (values[i] * values[i]);
        }
        // The mean square; subtracting the squared mean below gives the variance, which removes
        // any constant offset from the level.
        float energy = sqsum / values.length;
        for (int i = 0; i < values.length; i++) {
            activeTimes += values[i];
        }
        float avg = (activeTimes / values.length);
        // Full-scale amplitude: 32767 for 16-bit and 127 for 8-bit.
        int base = (int) (Math.pow(2, sampleBits - 1) - 1);
        double stdDeviation = Math.sqrt(energy - avg * avg);
        // Example: a standard deviation of 3277 at 16 bits gives log10(3277·10·√2/32767 + 1)·10 =
        // log10(2.414)·10 ≈ 3.8, so 3; full scale 32767 gives about 11.8, capped to 10 below. If
        // float rounding makes the variance slightly negative, the square root is NaN and the int
        // cast turns it into 0.
        int levelTemp = (int) (Math.log10((stdDeviation * 10 * Math.sqrt(2)) / base + 1) * 10);
        volume = levelTemp < 0 ? 0 : levelTemp;
        volume = volume > 10 ? 10 : volume;
        return volume;
    }

    /**
     * Consecutive blocks whose window average is below SILENCE_LEVEL; timing starts on the third.
     */
    private int silenceCount = 0;
    private final int WINDOW_SIZE = 5;
    /**
     * Ring buffer of the last WINDOW_SIZE per-block mean amplitudes; historyIndex is the next slot
     * to write and historyCount how many slots are filled, up to 5.
     */
    private final double[] volumeHistory = new double[WINDOW_SIZE];
    private int historyIndex = 0;
    private int historyCount = 0;
    /**
     * Threshold on the mean absolute 16-bit sample value, whose full scale is about 32767.
     */
    private static int SILENCE_LEVEL = 200;
    /**
     * Silence must last longer than this after timing starts before detectSilence returns true.
     */
    private static int SILENCE_TIMEOUT_MS = 2000;

    /**
     * 检测是否为静音数据
     */
    private boolean detectSilence(byte[] audioData, int length) {
        // Expects little-endian 16-bit data: it averages the absolute sample values of one block,
        // smooths that over the last five blocks and returns true only once the smoothed level has
        // stayed under SILENCE_LEVEL long enough; the caller then stops recording.
        double currentVolume = 0;
        long sum = 0;
        // 每4个字节取一个采样
        int count = 0;
        // Stepping 4 bytes reads every second 16-bit sample, halving the work; the i + 1 check
        // skips a trailing odd byte.
        for (int i = 0; i < length; i += 4) {
            if (i + 1 < length) {
                short sample = (short) ((audioData[i + 1] << 8) | (audioData[i] & 0xff));
                sum += Math.abs(sample);
                count++;
            }
        }
        // An empty block leaves the window and the timers untouched.
        if (count == 0) return false;
        currentVolume = (double) sum / count;

        // 更新滑动窗口
        volumeHistory[historyIndex] = currentVolume;
        historyIndex = (historyIndex + 1) % WINDOW_SIZE;
        if (historyCount < WINDOW_SIZE) {
            historyCount++;
        }

        // 计算滑动窗口平均音量
        double avgVolume = 0;
        for (int i = 0; i < historyCount; i++) {
            avgVolume += volumeHistory[i];
        }
        // Dividing by historyCount rather than WINDOW_SIZE keeps the first blocks from being
        // pulled down by unfilled zero slots.
        avgVolume /= historyCount;

        boolean isSilent = avgVolume < SILENCE_LEVEL;
        long currentTime = System.currentTimeMillis();

        // The window is updated before this check, so it already holds real levels when detection
        // begins at 800 ms.
        if (currentTime - recordStartTime < 800) {
            // 录音开始后800ms内不启用静音检测
            silenceCount = 0;
            return false;
        }

        if (isSilent) {
            silenceCount++;
            // Example: three quiet blocks start the timer at the third; if quiet continues, the
            // first block read more than 2000 ms later returns true. A loud block in between
            // resets both the count and the timer.
            if (silenceCount >= 3) {
                if (silenceStartTime == 0) {
                    silenceStartTime = currentTime;
                } else if (currentTime - silenceStartTime > SILENCE_TIMEOUT_MS) {
                    // Only the listener is notified here; stopping is left to recordLoop, which
                    // acts on the true result.
                    if (listener != null) {
                        ThreadUtils.runOnMainThread(() -> {
                            listener.onSilence();
                        });
                    }
                    return true;
                }
            }
        } else {
            // 声音恢复时重置静音检测
            if (silenceCount > 0) {
                silenceCount = 0;
                silenceStartTime = 0;
            }
        }
        return false;
    }

    public interface RecordListener {
        void onSilence();
    }


    /**
     * The holder class is initialized only on the first call, and the JVM makes that class
     * initialization thread-safe.
     */
    public static AudioRecorder getInstance() {
        return AudioRecorder.InstanceHolder.instance;
    }

    /**
     * 录音状态枚举
     */
    public enum RecordStatus {
        /**
         * 未开始
         */
        STATUS_NO_READY,
        /**
         * 预备
         */
        STATUS_READY,
        /**
         * 录音
         */
        STATUS_START,
        /**
         * 暂停
         */
        STATUS_PAUSE,
        /**
         * 停止
         */
        STATUS_STOP
    }

    /**
     * 录音状态
     */
    private RecordStatus status = RecordStatus.STATUS_NO_READY;

    /**
     * 文件名，不包含后缀名
     */
    private String fileName;

    /**
     * Names of the PCM files recordLoop has opened, one per run; only release clears it.
     */
    private List<String> segmentFiles = new ArrayList<>();

    /**
     * 是否捕获播放的声音
     */
    private boolean playbackCapture;

    /** The thread running recordLoop. */
    private Thread loopThread;

    /**
     * 将字节数据写入到文件
     */
    private void recordLoop(AudioDataCallback callback) {
        // The buffer size is in bytes and each 16-bit sample takes two, so the short array holds
        // one minimum buffer's worth.
        int bufferSize = minBufferSize / 2;
        short[] audiorecoder = new short[bufferSize];
        FileOutputStream fos = null;
        try {
            String tmpFileName = fileName;
            // When entered while paused, the segment name gets the current segment count as a
            // suffix, e.g. the base name plus 2 after two segments, so an earlier segment is not
            // overwritten.
            if(status == RecordStatus.STATUS_PAUSE){
                tmpFileName = fileName + segmentFiles.size();
            }
            segmentFiles.add(tmpFileName);
            File file = new File(RecordFiles.getPcmPath(tmpFileName));
            if (file.exists()) {
                file.delete();
            }
            fos = new FileOutputStream(file);// 建立一个可存取字节的文件
        } catch (IllegalStateException e) {
            Log.e("AudioRecorder", e.getMessage());
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, fos stays null and the loop below keeps reading
            // without writing or calling back.
            Log.e("AudioRecorder", e.getMessage());
        }
        status = RecordStatus.STATUS_START;

        while (status == RecordStatus.STATUS_START && audioRecord != null) {
            int readSize = audioRecord.read(audiorecoder, 0, bufferSize);
            if (AudioRecord.ERROR_INVALID_OPERATION != readSize && readSize > 0 && fos != null) {
                try {
                    // readSize counts shorts, so the byte array is twice as long, e.g. 960 samples
                    // become 1920 bytes.
                    int dataLength = readSize * 2;
                    ByteBuffer byteBuffer = ByteBuffer.allocate(dataLength);
                    // Little-endian order is what computeVolume, detectSilence and the WAV data
                    // layout expect.
                    byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    byteBuffer.asShortBuffer().put(audiorecoder, 0, readSize);

                    byte[] data = byteBuffer.array();
                    fos.write(data);// 将录音的内容放入到文件之中
                    if (callback != null) {
                        // The length and time arguments both receive the byte count, not the
                        // sample count.
                        callback.onAudioData(audiorecoder, 0, dataLength, computeVolume(data, 16), dataLength);
                    }
                    // On silence the loop leaves at once and stopping runs on the main thread;
                    // stopRecord there waits for this thread to finish closing the file.
                    if (silenceDetect && detectSilence(data, data.length)) {
                        // 在主线程停止录音
                        ThreadUtils.runOnMainThread(() -> {
                            stopOnSilence();
                        });
                        break;
                    }
                } catch (IOException e) {
                    Log.e("AudioRecorder", e.getMessage());
                }
            }
        }
        // The stream is closed on this thread after the loop; the WAV conversion in stopRecord
        // waits for that.
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException e) {
                Log.e("AudioRecorder", e.getMessage());
            }
        }
    }



    /**
     * 释放所有相关内容
     */
    public void release() {
        // Unlike releaseRecorder, this also forgets the file name and the segment list.
        segmentFiles.clear();

        fileName = null;

        if (audioRecord != null) {
            audioRecord.release();// 释放资源
            audioRecord = null;
        }
        status = RecordStatus.STATUS_NO_READY;
    }

    /**
     * 准备录音
     *
     * @param fileName 文件名，不包含后缀名
     */
    public void prepare(String fileName) {
        // Any previous recorder is released first, so calling prepare again does not leave an
        // AudioRecord open.
        releaseRecorder();
        // This rate must match the one convertToWav writes into the header, PcmToWav's default of
        // 24000.
        minBufferSize = AudioRecord.getMinBufferSize(24000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Playback capture needs the playbackCapture option, Android Q or later and a media
        // projection held by FloatingService; otherwise the microphone path is used.
        if (playbackCapture && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q  && FloatingService.mediaProjection!= null) {
            // Android Q 及以上使用 AudioPlaybackCaptureConfiguration 捕获播放的声音
             AudioPlaybackCaptureConfiguration config = new AudioPlaybackCaptureConfiguration.Builder(FloatingService.mediaProjection).addMatchingUsage(AudioAttributes.USAGE_MEDIA) // 只录制媒体声音
                    .build();
             AudioFormat format = new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(24000).setChannelMask(AudioFormat.CHANNEL_IN_MONO).build();
            audioRecord  = new AudioRecord.Builder().setAudioPlaybackCaptureConfig(config).setAudioFormat(format).setBufferSizeInBytes(minBufferSize).build();
        } else {
            // 回退到麦克风录音
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, 24000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
        }
        this.fileName = fileName;

        // Only an initialized recorder is kept; on failure it is released and status stays
        // NO_READY, which startRecordWithOptions checks.
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            status = RecordStatus.STATUS_READY;
        } else {
            status = RecordStatus.STATUS_NO_READY;
            Log.e("AudioRecorder", "AudioRecord 初始化失败，状态: " + (audioRecord != null ? audioRecord.getState() : "null"));

            // 释放无效的 AudioRecord 对象
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    /**
     * 获取文件名
     *
     * @return 文件名
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取当前录音状态
     *
     * @return 录音状态
     */
    public RecordStatus getStatus() {
        return status;
    }

    /**
     * 将pcm文件转换成Wav文件
     */
    public void convertToWav() {
        // Waits for the loop thread to close the PCM file, so the WAV is whole when stopRecord
        // returns and its callers upload or play it.
        try {
            loopThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The path uses fileName without any segment suffix, and PcmToWav deletes that PCM file
        // after a successful conversion.
        String pcmPath = RecordFiles.getPcmPath(fileName);
        String wavPath = RecordFiles.getWavPath(fileName);
        PcmToWav.convertPcmToWav(pcmPath, wavPath, true);
    }

    /**
     * 释放资源
     */
    public void releaseRecorder() {
        // Keeps fileName and the segment list, so getFileName still returns the last recording's
        // name after stopRecord.
        if (audioRecord != null) {
            audioRecord.release();// 释放资源
            audioRecord = null;
        }
        status = RecordStatus.STATUS_NO_READY;
    }

    /**
     * Records from the microphone with silence detection off.
     */
    public void startRecord(AudioDataCallback callback) {
        startRecordWithOptions(callback, false, false);
    }

    /**
     * 开始录音（带额外参数）
     *
     * @param silenceDetect   是否启用静音检测
     * @param playbackCapture 是否启用播放声音捕获
     */
    public void startRecordWithOptions(AudioDataCallback callback, boolean silenceDetect, boolean playbackCapture) {
        // Each start names a new file from the current time down to the second, so two starts
        // within one second reuse the name and recordLoop replaces the earlier file.
        if (status == RecordStatus.STATUS_START) {
            return;
        }
        // Must be set before prepare, which reads it to choose the audio source.
        this.playbackCapture = playbackCapture;
        prepare(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date()));
        if (status == RecordStatus.STATUS_NO_READY || TextUtils.isEmpty(fileName)) {
            return;
        }
        if (status == RecordStatus.STATUS_START) {
            return;
        }

        // 检查 AudioRecord 是否已初始化
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("AudioRecorder", "AudioRecord 未初始化，无法开始录音，状态: " + (audioRecord != null ? audioRecord.getState() : "null"));
            status = RecordStatus.STATUS_NO_READY;
            return;
        }

        // 设置静音检测启用状态
        this.silenceDetect = silenceDetect;

        // 重置静音检测状态
        startSilenceDetect();

        // Silence state was just reset and its start time stamped, so the 800 ms grace period runs
        // from about here.
        audioRecord.startRecording();// 开始录音
        // The thread is kept so convertToWav can join it.
        loopThread = new Thread(new Runnable() {
            @Override
            public void run() {
                recordLoop(callback);
            }
        });
        loopThread.start();
        // Any audio playing through AudioPlayerManager is stopped once recording is under way.
        if(AudioPlayerManager.getInstance().isPlaying()) {
            AudioPlayerManager.getInstance().stop();
        }
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // After a completed stop, releaseRecorder has set NO_READY, so a repeated call, such as a
        // silence stop arriving after a manual one, returns here.
        if (status == RecordStatus.STATUS_NO_READY || status == RecordStatus.STATUS_READY) {
            return;
        }
        // Order matters: the recorder stops, status leaves START so the loop exits, the WAV is
        // built after the join, and only then is the recorder released.
        audioRecord.stop();
        status = RecordStatus.STATUS_STOP;
        // Changing the status to STATUS_STOP ends recordLoop, which the conversion waits for.
        convertToWav();
        releaseRecorder();

    }

    private static class InstanceHolder {
        private static AudioRecorder instance = new AudioRecorder();
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private AudioRecorder() {
    }

    // 检测到静音时自动停止录音
    private void stopOnSilence() {
        // Runs on the main thread, posted by recordLoop after detectSilence returns true.
        stopRecord();
    }

    // 启动静音检测
    private void startSilenceDetect() {
        // Clears the window and counters, then stamps the start time used for the 800 ms grace
        // period.
        resetState();
        recordStartTime = System.currentTimeMillis();
    }

    private void resetState() {
        silenceStartTime = 0;
        silenceCount = 0;
        historyIndex = 0;
        historyCount = 0;
        for (int i = 0; i < WINDOW_SIZE; i++) {
            volumeHistory[i] = 0;
        }
    }
}
