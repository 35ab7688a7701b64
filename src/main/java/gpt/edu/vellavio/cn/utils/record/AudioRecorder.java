/*
 * Singleton that records 16 kHz mono 16-bit PCM from the microphone into files and hands the
 * result to a RecordCallback. start names the take after the current time, rebuilds the
 * AudioRecord through init and runs recordLoop on a new thread. The loop writes samples to a PCM
 * file for as long as status stays STATUS_START. pause and resume flip status and stop or restart
 * the AudioRecord, and resume opens a further numbered PCM file. stop sets STATUS_STOP, which ends
 * the loop, then converts on a background thread and releases the recorder.
 */
package gpt.edu.vellavio.cn.utils.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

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

import audio.AudioDataCallback;
import audio.PcmToWav;
import audio.RecordFiles;

public class AudioRecorder {
    /**
     * Written by callers and read by the recording thread; the loop leaves as soon as it sees any
     * value other than STATUS_START.
     */
    private Status status = Status.STATUS_NO_READY;
    private AudioRecord audioRecord;
    private String baseFileName;
    private int bufferSize = 0;
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;
    //录音的采样频率
    private static final int SAMPLE_RATE = 16000;
    //录音的声道，单声道
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    //录音的format，用于计算buffer size
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Names passed to RecordFiles.getPcmPath, in the order they were opened. The list size becomes
     * the suffix of the next segment's name.
     */
    private List<String> pcmFiles = new ArrayList<>();
    private RecordCallback callback;
    private boolean convertToWav;

    public void release() {
        pcmFiles.clear();
        baseFileName = null;
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (callback != null) callback = null;
        status = Status.STATUS_NO_READY;
    }

    public enum Status {
        //未开始
        STATUS_NO_READY,
        //预备
        STATUS_READY,
        //录音
        STATUS_START,
        //暂停
        STATUS_PAUSE,
        //停止
        STATUS_STOP
    }

    /**
     * Returns a 0..10 level from the spread of the samples. 16-bit data is read as little-endian
     * byte pairs and 8-bit as signed bytes; any other width, or empty data, returns 0. The steps
     * are: variance = mean of squares minus square of mean; gain =
     * sqrt(variance)*10*sqrt(2)/(2^(bits-1)-1); level = 10*log10(1+gain), truncated and capped at
     * 10. Example: 16-bit samples alternating +1000 and -1000 give mean 0 and variance 1,000,000.
     * The gain is 14142/32767 ≈ 0.432, and 10*log10(1.432) ≈ 1.56 truncates to 1.
     */
    public static int computeVolume(byte[] audioData, int bitPerSample) {
        double gain;
        int[] volumeArray = null;
        int volume = 0;
        if (bitPerSample == 16) {
            volumeArray = new int[audioData.length / 2];
            for (int i = 0; i < volumeArray.length; i++) {
                int lowerByte = audioData[i * 2];
                int higherByte = audioData[i * 2 + 1];
                // Adding 256 turns each sign-extended byte back into its unsigned value before the
                // halves are joined. The short cast then restores the sign of the 16-bit sample.
                if (lowerByte < 0) lowerByte += 256;
                if (higherByte < 0) higherByte += 256;
                volumeArray[i] = (short) (lowerByte + (higherByte << 8));
            }
        } else if (bitPerSample == 8) {
            volumeArray = new int[audioData.length];
            for (int i = 0; i < volumeArray.length; i++) {
                volumeArray[i] = audioData[i];
            }
        }
        if (volumeArray == null || volumeArray.length == 0) {
            return 0;
        } else {
            float sumVSquare = 0.0f;
            for (int i = 0; i < volumeArray.length; i++) {
                sumVSquare += volumeArray[i] * volumeArray[i];
            }
            float mean = sumVSquare / volumeArray.length;
            float sumV = 0.0f;
            for (int i = 0; i < volumeArray.length; i++) {
                sumV += volumeArray[i];
            }
            float averageV = (sumV / volumeArray.length);
            float meanAverage = averageV * averageV;
            // If float rounding makes this slightly negative, sqrt yields NaN, and the >= 0 test
            // below leaves volume at 0.
            float volumeRel = mean - meanAverage;
            gain = Math.sqrt(volumeRel) * 10 * Math.sqrt(2.0f) / (Math.pow(2.0f, bitPerSample - 1) - 1);
            double volumeDB = 10 * Math.log10(1 + gain);
            if (volumeDB >= 0) volume = (int) volumeDB;
            if (volume > 10) volume = 10;
        }
        return volume;
    }

    private static class RecorderHolder {
        //在内部类被加载和初始化时，才创建instance对象
        private static AudioRecorder instance = new AudioRecorder();
    }

    private AudioRecorder() {
    }

    public static AudioRecorder getInstance() {
        return RecorderHolder.instance;
    }

    private void mergePcmFiles(final List<String> files) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PcmToWav.mergePcmToWav(files, RecordFiles.getWavPath(baseFileName), SAMPLE_RATE);
            }
        }).start();
    }

    /**
     * Runs on a worker thread until status leaves STATUS_START or audioRecord becomes null. On the
     * first call of a take, status is STATUS_READY, so the file is named baseFileName itself.
     * After resume, status is already STATUS_START, so the current segment count is appended: base
     * "X" with one file listed gives "X1". If the file cannot be opened, os stays null and samples
     * are read but not written.
     */
    private void recordLoop(AudioDataCallback audioDataCallback) {
        //bufferSize 以字节计，按16位采样读取，所以除以2
        short[] byteBuffer = new short[bufferSize / 2];
        FileOutputStream os = null;
        try {
            String pcmName = baseFileName;
            if (status == Status.STATUS_PAUSE || status == Status.STATUS_START) {
                pcmName = pcmName + pcmFiles.size();
            }
            pcmFiles.add(pcmName);
            File file = new File(RecordFiles.getPcmPath(pcmName));
            if (file.exists()) file.delete( );
            os = new FileOutputStream(file);
        } catch (IllegalStateException e) {
            e.getMessage();
            throw new IllegalStateException(e.getMessage());
        } catch (FileNotFoundException e) {
            e.getMessage();
        }
        // Needed for the first call of a take, where status is still STATUS_READY; without it the
        // loop would not run.
        status = Status.STATUS_START;
        while (status == Status.STATUS_START && audioRecord != null) {
            //读取音频数据
            int read = audioRecord.read(byteBuffer, 0, byteBuffer.length);
            if (AudioRecord.ERROR_INVALID_OPERATION != read && read > 0 && os != null) {
                try {
                    // Each short becomes two little-endian bytes, the order used by PCM WAV data,
                    // so read samples produce read*2 bytes.
                    ByteBuffer byteBufferTemp = ByteBuffer.allocate(read * 2);
                    byteBufferTemp.order(ByteOrder.LITTLE_ENDIAN);
                    byteBufferTemp.asShortBuffer().put(byteBuffer, 0, read);
                    os.write(byteBufferTemp.array());
                    if (audioDataCallback != null) {
                        // The callback gets the raw short array, a length given in bytes (read*2)
                        // and the 0..10 level of this chunk.
                        audioDataCallback.onAudioData(byteBuffer, 0, read * 2, computeVolume(byteBufferTemp.array(), 16), read * 2);
                    }
                } catch (IOException e) {
                    e.getMessage();
                }
            }
        }
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Builds a recorder with caller-chosen parameters but does not change status. start always
     * calls init, which replaces this recorder with the default 16 kHz setup.
     */
    public void initWithParams(String baseFileName, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
        this.baseFileName = baseFileName;
    }

    /**
     * Releases any earlier AudioRecord, sizes the buffer with getMinBufferSize for 16 kHz mono
     * 16-bit, and marks the recorder STATUS_READY. releaseRecorder also clears the callback, so a
     * callback set before start is dropped here.
     */
    public void init(String baseFileName) {
        releaseRecorder();
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        audioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSize);
        this.baseFileName = baseFileName;
        this.status = Status.STATUS_READY;
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    public String getBaseFileName() {
        return baseFileName;
    }

    public int getPcmFileCount() {
        return pcmFiles.size();
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Reads convertToWav and callback only when the new thread runs. With conversion off, it
     * reports the PCM file of baseFileName; with conversion on, it writes a WAV file and reports
     * that instead. Both success paths post to the main thread, while onError is called from the
     * worker thread itself.
     */
    public void convertPcmToWav() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!convertToWav) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                File sourceFile = new File(RecordFiles.getPcmPath(baseFileName));
                                callback.onSuccess(sourceFile);
                            }
                        }
                    });
                    return;
                }
                boolean success = PcmToWav.convertPcmToWav(RecordFiles.getPcmPath(baseFileName), RecordFiles.getWavPath(baseFileName), true, SAMPLE_RATE);
                if (success) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                File wavFile = new File(RecordFiles.getWavPath(baseFileName));
                                callback.onSuccess(wavFile);
                            }
                        }
                    });
                } else {
                    if (callback != null) callback.onError("makePCMFileToWAVFile fail");
                }
            }
        }).start();
    }

    /**
     * Acts only while recording. Setting STATUS_PAUSE makes the recording thread leave its loop
     * and close its current file.
     */
    public void pause() {
        if (status != Status.STATUS_START) return;
        audioRecord.stop();
        status = Status.STATUS_PAUSE;
    }

    public void releaseRecorder() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (callback != null) callback = null;
        status = Status.STATUS_NO_READY;
    }

    public void resume() {
        if (status != Status.STATUS_PAUSE) return;
        audioRecord.startRecording();
        status = Status.STATUS_START;
        // The loop runs on a new thread, so the caller is not blocked until recording stops.
        new Thread(() -> recordLoop(null)).start();
    }

    public void setRecordCallback(RecordCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignored while already recording. The take name uses the pattern yyyyMMddhhmmss, where hh is
     * a 12-hour clock hour. Recording begins only if init leaves STATUS_READY and a non-empty
     * name.
     */
    public void start(final AudioDataCallback audioDataCallback) {
        if (status == Status.STATUS_START) {
            return;
        }
        init(new SimpleDateFormat("yyyyMMddhhmmss").format(new Date( )));
        //判断状态
        if (status == Status.STATUS_NO_READY || TextUtils.isEmpty(baseFileName)) return;
        if (status == Status.STATUS_START) {
            return;
        }
        audioRecord.startRecording();
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordLoop(audioDataCallback);
            }
        }).start();
    }

    public void stop(boolean convertToWav) {
        // Does nothing before recording has started. Once status is STATUS_STOP, the loop ends on
        // its own after its current read.
        if (status == Status.STATUS_NO_READY || status == Status.STATUS_READY) return;
        audioRecord.stop();
        status = Status.STATUS_STOP;
        this.convertToWav = convertToWav;
        // The conversion thread reads the callback when it is done, so a callback set right after
        // stop still gets the file.
        convertPcmToWav();
        releaseRecorder();
    }

    public interface RecordCallback {
        void onSuccess(File audioFile);

        void onError(String message);
    }
}
