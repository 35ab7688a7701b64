/*
 * Callbacks from ASRHelper: speech start and end, error codes, partial and final text, the
 * recorded file, recorder volume levels and raw recognizer audio with its length.
 */
package com.cyredor.vellavio.utils.ars;

import java.io.File;

public interface ASRListener {
    public void onBeginOfSpeech();

    public void onEndOfSpeech();

    public void onError(int errorCode);



    /**
     * 部分识别结果
     */
    public void onGetPartResult(String parseResult);

    /**
     * 最终结果
     */
    public void onGetFinalResult(String parseResult);


    /**
     * 录音结束
     */
    public void onRecorderStop(File file);

    /**
     * 即时音量大小
     */
    public void onVolumeChanged(int current_volume, float maxAmplitude);

    public void onVolumeByteData(byte[] data, int maxAmplitude);

}
