// Stand-in for Paddle OCR (com.lorvonex.paddleocr4android.Util.paddle): not served by any registry; loads no model and recognises nothing.
package com.lorvonex.paddleocr4android.Util.paddle;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class Predictor {
    public String clsModelFilename;
    public String detModelFilename;
    public String recModelFilename;

    /** No model can be loaded: the answer is false. */
    public boolean init(Context context, String modelPath, String labelPath, boolean useOpencl,
                        int cpuThreadNum, String cpuPowerMode) {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    public void setInputImage(Bitmap image) {
    }

    /** Recognises nothing: an empty list. */
    public ArrayList<OcrResultModel> runModel(boolean runDet, boolean runCls, boolean runRec) {
        return new ArrayList<>();
    }

    /** No result image: null. */
    public Bitmap outputImage() {
        return null;
    }

    /** No result text: an empty string. */
    public String outputResult() {
        return "";
    }

    public void releaseModel() {
    }
}
