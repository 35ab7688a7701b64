package text.numbers;

/**
 * 语音识别结果和错误监听接口
 */
public interface AsrListener {
    /**
     * 处理转换好的数字的回调接口
     *
     * @param processedString 转换处理好的字符串
     */
    void onResult(String processedString);

    /**
     * Receives the recognized text of the current segment from buildPartialResult.
     */
    void onPartialResult(String string);

    /**
     * 语音开始时回调
     */
    void onBeginOfSpeech();

    /**
     * 语音结束时回调
     */
    void onEndOfSpeech();

    /**
     * 错误发生时回调
     *
     * @param error 错误码
     */
    void onError(int error);

    /**
     * 音量变化时回调
     *
     * @param volume 音量大小
     */
    void onVolumeChanged(int volume);
}
