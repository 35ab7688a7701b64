package com.cyredor.vellavio.baiduOcrUtils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lorvonex.paddleocr4android.Util.paddle.OcrResultModel;

import java.util.List;

/**
 * The on-device OCR model (Paddle): loaded once by init, then run frame by frame. The stages run
 * (detection, direction classification, recognition) follow activeMode.
 */
public class Predictor {
    public static final int MODE_DET = 1;
    public static final int MODE_CLS = 2;
    public static final int MODE_REC = 4;
    public static final int defaultMode = MODE_DET | MODE_CLS | MODE_REC;
    public static int activeMode = defaultMode;

    private final com.lorvonex.paddleocr4android.Util.paddle.Predictor engine =
            new com.lorvonex.paddleocr4android.Util.paddle.Predictor();
    private boolean loaded;
    private OcrResult result;

    /**
     * Loads the model from the assets paths. The engine reads colour format, input shape, mean,
     * std and score threshold from its own model config, so those values are not passed on.
     */
    public boolean init(Context context, String modelPath, String labelPath, int cpuThreadNum, String cpuPowerMode,
                        String inputColorFormat, long[] inputShape, float[] inputMean, float[] inputStd,
                        float scoreThreshold) {
        loaded = engine.init(context, modelPath, labelPath, false, cpuThreadNum, cpuPowerMode);
        return loaded;
    }

    public boolean isLoaded() {
        return loaded && engine.isLoaded();
    }

    /**
     * Recognises the frame; true when text was found. The engine reports its text without boxes
     * here, so the text becomes one block covering the whole frame.
     */
    public boolean runModel(Bitmap bitmap) {
        result = null;
        if (!isLoaded() || bitmap == null) {
            return false;
        }
        engine.setInputImage(bitmap);
        List<OcrResultModel> models = engine.runModel((activeMode & MODE_DET) != 0,
                (activeMode & MODE_CLS) != 0, (activeMode & MODE_REC) != 0);
        String text = engine.outputResult();
        if (models == null || models.isEmpty() || text == null || text.trim().isEmpty()) {
            return false;
        }
        OcrResult ocrResult = new OcrResult();
        ocrResult.addBlock(text.trim(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        result = ocrResult;
        return true;
    }

    /**
     * The result of the last frame, or null when nothing was recognised.
     */
    public OcrResult getResult() {
        return result;
    }

    void setResult(OcrResult result) {
        this.result = result;
    }

    public void release() {
        engine.releaseModel();
        loaded = false;
        result = null;
    }
}
