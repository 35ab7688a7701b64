/*
 * Callback for an OCR run: recognized text and its bean on success, otherwise a bare failure
 * signal.
 */
package com.cyredor.vellavio.baiduOcrUtils;

import com.lorvonex.paddleocr4android.bean.ImageRecBean;

public interface OcrModelListener {
    void onRunModelSucceed(String text, ImageRecBean recBean);

    void onRunModelFailed();
}
