/*
 * Holds a fixed configuration for an on-device OCR predictor and passes it to the predictor's init
 * as soon as an instance is built. The configuration covers the model directory, label file, CPU
 * threads, power mode, input colour order, shape, per-channel normalization and score threshold. A
 * listener for recognition results can be attached.
 */
package com.cyredor.vellavio.baiduOcrUtils;

import android.content.Context;
import android.graphics.Bitmap;

public class BaiDuMainUtils {

    private final Context context;
    /**
     * The predictor is created at field initialization, so it already exists when the constructor
     * calls onLoadModel.
     */
    protected Predictor predictor = new Predictor();
    protected String modelPath;
    protected String labelPath;
    protected int cpuThreadNum;
    protected String cpuPowerMode;
    protected String inputColorFormat;
    protected long[] inputShape;
    protected float[] inputMean;
    protected float[] inputStd;
    protected float scoreThreshold;
    private OcrModelListener ocrModelListener;

    public BaiDuMainUtils(Context context) {
        this.context = context;
        modelPath = "models/ocr_v2_for_cpu";
        labelPath = "labels/ppocr_keys_v1.txt";
        cpuThreadNum = 4;
        cpuPowerMode = "LITE_POWER_HIGH";
        inputColorFormat = "BGR";
        inputShape = new long[]{1, 3, 960};
        // These are per-channel mean and standard deviation values used to normalize input pixels.
        inputMean = new float[]{0.485F, 0.456F, 0.406F};
        inputStd = new float[]{0.229F, 0.224F, 0.225F};
        scoreThreshold = 0.1F;
        // This call comes last because init reads every field assigned above.
        onLoadModel();
    }

    public void setOcrModelListener(OcrModelListener ocrModelListener) {
        this.ocrModelListener = ocrModelListener;
    }

    /**
     * 模型初始化
     */
    public void onLoadModel() {
        // A later call runs init again with whatever values the fields hold at that time.
        predictor.init(context, modelPath, labelPath, cpuThreadNum, cpuPowerMode, inputColorFormat, inputShape, inputMean, inputStd, scoreThreshold);
    }


    public void runModel(Bitmap bitmap) {

    }

}
