package com.cyredor.vellavio.baiduOcrUtils;

public interface OcrModelListener {
    /**
     * Called when recognition succeeds, with the recognized text and its result bean.
     */
    void onRunModelSucceed(String text, ImageRecBean recBean);

    void onRunModelFailed();
}
