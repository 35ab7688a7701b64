/*
 * Captures 16 kHz mono 16-bit microphone audio, encodes it to MP3 through a native encoder, and
 * hands the bytes to a SpeechListener as numbered AudioChunk fragments. start prepares the
 * AudioRecord if needed, resets per-session state and runs encodeLoop on the SDK executor. That
 * loop reads PCM, runs volume and silence detection in processVad, encodes, buffers and cuts
 * fragments of recorderParam.fragSize bytes. stop only clears the recording flag, which the
 * encoder thread sees after its current read; the thread then makes one last pass, releases the
 * AudioRecord and sends the remaining bytes as the end chunk.
 */
package app.tai;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.tencent.taisdk.TAIManager;
import com.tencent.taisdk.TAIRecorderParam;
import com.tencent.taisdkinner.TAISimpleLame;

public class AudioRecorder {
    static {
        // Loads the native MP3 encoder library once, when the class is first used, before any
        // TAISimpleLame call in initRecord or encodeLoop.
        System.loadLibrary("lamemp3");
    }

    /**
     * Written by start and stop on the caller's thread and read by encodeLoop on the executor
     * thread to decide when to finish; listener callbacks in processVad are also suppressed once
     * it is false.
     */
    private boolean recording = false;
    private AudioRecord audioRecord;
    private SpeechListener listener;
    private int minBufferSize;
    /**
     * Time of the last frame at or above the threshold, or of the last end-of-speech report;
     * silence is measured from here.
     */
    private long lastSpeechTime;
    private int lastVolume;
    private TAIRecorderParam recorderParam;
    /**
     * Sequence number for the next chunk; start resets it to 1 and each sent chunk increments it.
     */
    private int chunkSeq;
    /**
     * Set once any frame reaches recorderParam.db during the session and passed to onEndOfSpeech;
     * start and stop clear it.
     */
    private boolean speechDetected;

    /**
     * 根据应用需求使用静音检测的方法
     */
    private void processVad(short[] buffer, long len) {
        int volume = computeVolume(buffer, len);
        if (recorderParam.vadEnable) {
            // Volume is only reported when vadEnable is set and the value differs from the last
            // one seen, so a steady level produces a single callback.
            if (lastVolume != volume) {
                if (listener != null && recording) {
                    listener.onVolumeChanged(volume);
                }
                lastVolume = volume;
            }
            // Example with vadInterval 2000 ms: after a loud frame at t=0 and silence afterwards,
            // the first quiet frame read at or after t=2000 fires onEndOfSpeech and resets the
            // timer, so continued silence reports again around t=4000.
            if (recorderParam.vadInterval > 0) {
                long time = System.currentTimeMillis();
                if (volume < recorderParam.db) {
                    if ((time - lastSpeechTime) >= recorderParam.vadInterval) {
                        if (listener != null && recording) {
                            listener.onEndOfSpeech(speechDetected);
                        }
                        lastSpeechTime = time;
                    }
                } else {
                    speechDetected = true;
                    lastSpeechTime = time;
                }
            }
        }
    }

    /**
     * Returns the mean absolute sample value scaled so that full scale (32767) would read 600,
     * capped at 120. Example: four samples of magnitude 3277 give 13108 * 600 / (4 * 32767) = 60;
     * a mean magnitude of about a fifth of full scale or more reads 120.
     */
    private int computeVolume(short[] readBuffer, long bufferReadResult) {
        long v = 0;
        for (int i = 0; i < bufferReadResult; i++) {
            v += Math.abs(readBuffer[i]);
        }
        int vol = (int) (v * 600 / (bufferReadResult * 32767));
        if (vol >= 120) {
            vol = 120;
        }
        return vol;
    }


    /**
     * Creates the AudioRecord at 16000 Hz mono 16-bit with the smallest buffer size the platform
     * reports and initialises the MP3 encoder; failures are only logged.
     */
    private void initRecord() {
        // 获得缓冲区字节大小
        minBufferSize = AudioRecord
                .getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    minBufferSize);
            TAISimpleLame.init(16000, 1, 16000, 32, 7);
        } catch (Exception e) {
            Log.e("TAIRecorder", "TAIRecorder: ", e);
        }
    }

    /**
     * Runs on the executor thread for one session. Encoded bytes collect in chunkData with
     * totalSize bytes in use, and while fragments are enabled and at least fragSize bytes are
     * held, the front fragSize bytes are sent and the rest shifted to the start. The do-while
     * tests recording after each pass, so the pass during which stop is seen is the last one and
     * handles the tail.
     */
    private void encodeLoop() {
        try {
            short[] audioData = new short[minBufferSize];
            int audioReadResult;
            // Output buffer for one encode call, sized at 2.5 bytes per input sample plus 7200
            // bytes; with 1280 samples that is 3200 + 7200 = 10400 bytes.
            byte[] mp3Data = new byte[(int) (audioData.length * 2 * 1.25 + 7200)];
            // 录音分片数据缓冲区
            int totalChunkSize = recorderParam.fragSize * 100;
            // Starts with room for 100 fragments, e.g. 100000 bytes for a 1000-byte fragSize; with
            // fragments disabled the whole recording stays in this buffer.
            byte[] chunkData = new byte[totalChunkSize];
            // 累计编码数据大小
            int totalSize = 0;
            boolean isLastFrag = false;
            do {
                // Blocks until samples arrive; a result of 0 skips the rest of the pass.
                audioReadResult = audioRecord.read(audioData, 0, audioData.length);

                if (audioReadResult != 0) {
                    processVad(audioData, audioReadResult);
                    if (AudioRecord.ERROR_INVALID_OPERATION != audioReadResult) {
                        int encodedSize = TAISimpleLame.encode(audioData, audioData, audioReadResult, mp3Data);
                        // 累计数据大小
                        totalSize += encodedSize;
                        // 如果总音频数据已经超过存储区则重新申请内存
                        if (totalSize >= totalChunkSize) {
                            // Doubling happens before the new bytes are copied in, and only the
                            // totalSize - encodedSize bytes already held are carried over.
                            totalChunkSize *= 2;
                            byte[] temp = new byte[totalChunkSize];
                            System.arraycopy(chunkData, 0, temp, 0, totalSize - encodedSize);
                            chunkData = temp;
                        }
                        // 将编码后的 mp3 数据追加到缓冲区
                        System.arraycopy(mp3Data, 0, chunkData, totalSize - encodedSize, encodedSize);
                        // On the final pass a tail shorter than fragSize becomes the fragment
                        // size, so it goes out below as a fragment marked end; with 600 bytes left
                        // and fragSize 1000, one 600-byte end fragment is sent and no tail chunk
                        // follows.
                        if (!recording) {
                            // 停止录音时，如果当前数据长度小于分片长度，将分片长度设置为当前长度
                            if (totalSize < recorderParam.fragSize && recorderParam.fragEnable) {
                                recorderParam.fragSize = totalSize;
                            }
                        }
                        do {
                            if (!recorderParam.fragEnable) {
                                break;
                            }
                            // The totalSize > 0 test ends the loop when fragSize has just been set
                            // to 0 on an empty buffer, where 0 >= 0 alone would repeat forever;
                            // the empty end chunk is then sent after the loop.
                            int fragSize = recorderParam.fragSize;
                            // 数据达到分片长度时回调分片
                            if (totalSize >= fragSize && totalSize > 0) {
                                byte[] toSend = new byte[fragSize];
                                System.arraycopy(chunkData, 0, toSend, 0, fragSize);
                                AudioChunk chunk = new AudioChunk();
                                chunk.data = toSend;
                                chunk.length = recorderParam.fragSize;
                                chunk.seqId = chunkSeq;
                                // After stop, the fragment that empties the buffer is the last
                                // one and it is marked as the end.
                                if (!recording && (totalSize == fragSize)) {
                                    isLastFrag = true;
                                    chunk.end = true;
                                } else {
                                    chunk.end = false;
                                }
                                if (listener != null) {
                                    listener.onResult(chunk);
                                }
                                chunkSeq++;
                                // 将剩余数据移到缓冲区开头
                                System.arraycopy(chunkData, recorderParam.fragSize, chunkData, 0, totalSize - recorderParam.fragSize);
                                totalSize -= recorderParam.fragSize;
                            } else {
                                break;
                            }
                        } while (true);
                    }
                }
            } while (recording);

            if (null != audioRecord) {
                // Releasing here means the next start builds a fresh AudioRecord through
                // initRecord.
                releaseRecord();
            }

            // 回调剩余数据作为最后一个分片
            if (!isLastFrag || !recorderParam.fragEnable) {
                // Reached when no fragment carried end. Example: 2500 bytes held at stop with
                // fragSize 1000 sends two 1000-byte fragments not marked end, then these 500 bytes
                // with end set; with fragments disabled the whole recording goes out as this one
                // chunk with seqId 1.
                byte[] toSend = new byte[totalSize];
                System.arraycopy(chunkData, 0, toSend, 0, totalSize);
                AudioChunk chunk = new AudioChunk();
                chunk.data = toSend;
                chunk.length = totalSize;
                chunk.seqId = chunkSeq;
                chunk.end = true;
                if (listener != null) {
                    listener.onResult(chunk);
                }
                chunkSeq++;
            }
        } catch (Exception e) {
            // An exception ends the session with only this log entry; no end chunk is delivered.
            Log.e("TAIRecorder", "outputAudio: ", e);
        }

    }

    private void releaseRecord() {
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }

    /**
     * Ignored while a session is running, so the running session keeps its listener and param.
     * Otherwise resets volume, timer, sequence and speech state before starting capture, then
     * hands encodeLoop to the SDK executor.
     */
    public void start(TAIRecorderParam param, SpeechListener listener) {
        if (audioRecord == null) {
            initRecord();
        }
        if (!recording) {
            this.listener = listener;
            recorderParam = param;
            lastSpeechTime = System.currentTimeMillis();
            lastVolume = 0;
            chunkSeq = 1;
            recording = true;
            speechDetected = false;
            audioRecord.startRecording();
            TAIManager.getInstance().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    encodeLoop();
                }
            });
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Returns at once; the encoder thread finishes its current read, sends the remaining audio
     * with end set and releases the recorder afterwards.
     */
    public void stop() {
        recording = false;
        speechDetected = false;
    }

}
