/*
 * Holds one shared OCR predictor, builds it lazily and runs recognition on bitmaps. recognize
 * calls initOcr first, which validates the model files under the cache directory, then creates and
 * initializes the predictor. recognize then feeds the bitmap and runs the model. All reads and
 * writes of the predictor that matter go through LOCK. Because of this, initialization,
 * recognition, result queries and releaseOcr never overlap. Any failed setup leaves the predictor
 * null, so the next call tries again from scratch.
 */
package com.lorvonex.paddleocr4android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.lorvonex.paddleocr4android.Util.paddle.OcrResultModel;
import com.lorvonex.paddleocr4android.Util.paddle.Predictor;

import java.io.File;
import java.util.ArrayList;

public class OcrUtil {
    private static final String TAG = "OcrUtil";

    /**
     * Null means not yet built, failed to build, or released. volatile lets the unlocked
     * getPredictor see the latest reference.
     */
    private static volatile Predictor predictor;

    private static final Object LOCK = new Object();

    /**
     * Used as the asset directory passed to init and also as a relative path under the cache
     * directory during validation.
     */
    private static String assetModelDirPath = "models/ch_PP-OCRv4";
    private static String assetlabelChFilePath = "labels/ppocr_keys_v1.txt";


    /**
     * Returns output from whichever run last finished on the current predictor, or null when none
     * exists.
     */
    public static Bitmap getLastResultBitmap(){
        synchronized (LOCK) {
            return predictor != null ? predictor.outputImage() : null;
        }
    }

    public static String getLastResultStr(){
        synchronized (LOCK) {
            return predictor != null ? predictor.outputResult() : null;
        }
    }

    /**
     * Reads without taking LOCK, so the result may turn null right after it is returned if another
     * thread releases the predictor.
     */
    public static Predictor getPredictor() {
        return predictor;
    }

    /**
     * Returns null for a missing or recycled bitmap, a predictor that could not be built or
     * loaded, or any exception while running.
     */
    public static ArrayList<OcrResultModel> recognize(Context context, Bitmap bitmap) {
        // 输入校验
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e(TAG, "Bitmap 无效或已被回收");
            return null;
        }

        // 确保模型已初始化
        initOcr(context);

        synchronized (LOCK) {
            // initOcr runs outside this block, so another thread may release the predictor in
            // between. This re-check catches that case.
            if (predictor == null || !predictor.isLoaded()) {
                Log.e(TAG, "Predictor 未初始化或加载失败");
                return null;
            }

            try {
                // The input image must be set before runModel. Both happen under one lock, so no
                // other thread can swap the image between them.
                predictor.setInputImage(bitmap);

                // 执行识别
                return predictor.runModel(true, true, true);
            } catch (Exception e) {
                Log.e(TAG, "OCR 识别异常", e);
                return null;
            }
        }
    }

    /**
     * 以中文模型来初始化
     *
     * @param context 程序上下文
     */
    public static void initOcr(Context context) {
        // 加锁防止多线程重复初始化
        synchronized (LOCK) {
            // Makes repeated calls cheap; only a null predictor triggers a new attempt.
            if (predictor != null) {
                return;
            }

            try {
                Log.i(TAG, "开始初始化 OCR 模型...");

                // 检查模型文件是否存在
                if (!validateModelFiles(context)) {
                    Log.e(TAG, "模型文件验证失败，跳过初始化");
                    return;
                }

                // 创建 Predictor 实例
                predictor = new Predictor();

                // 设置模型文件名
                predictor.clsModelFilename = "cls.nb";
                predictor.detModelFilename = "det.nb";
                predictor.recModelFilename = "rec.nb";

                // 初始化模型
                boolean initResult = predictor.init(
                        context,
                        assetModelDirPath,
                        assetlabelChFilePath,
                        false,
                        4,
                        "LITE_POWER_FULL"
                );

                if (!initResult) {
                    Log.e(TAG, "OCR 模型初始化失败: init() 返回 false，请检查模型文件是否存在且完整");
                    // Resetting to null lets the next initOcr or recognize retry rather than keep
                    // an unusable instance.
                    predictor = null;
                    return;
                }

                Log.i(TAG, "OCR 模型初始化成功");
            } catch (UnsatisfiedLinkError e) {
                // Native 库加载失败（SO 文件缺失或架构不匹配）
                Log.e(TAG, "OCR Native 库加载失败: libNative.so 可能缺失或架构不匹配", e);
                predictor = null;
            } catch (RuntimeException e) {
                // Native 初始化失败（模型文件问题等）
                if (e.getMessage() != null && e.getMessage().contains("Native init failed")) {
                    Log.e(TAG, "OCR Native 初始化失败: 模型文件可能损坏或版本不兼容", e);
                } else {
                    Log.e(TAG, "OCR 模型初始化运行时异常", e);
                }
                predictor = null;
            } catch (Exception e) {
                Log.e(TAG, "OCR 模型初始化异常", e);
                predictor = null;
            }
        }
    }

    /**
     * 释放所有模型占用的资源
     */
    public static void releaseOcr() {
        synchronized (LOCK) {
            if (predictor != null) {
                try {
                    predictor.releaseModel();
                } catch (Exception e) {
                    Log.e(TAG, "释放 OCR 资源异常", e);
                } finally {
                    // Runs even if releaseModel throws, so the next initOcr always builds a fresh
                    // predictor.
                    predictor = null;
                }
            }
        }
    }

    /**
     * 验证模型文件是否存在且可读
     *
     * @param context 程序上下文
     * @return true-验证通过，false-验证失败
     */
    private static boolean validateModelFiles(Context context) {
        // Missing files pass. Only an unreadable file, one under 1024 bytes, or an exception fails
        // the check.
        try {
            // 获取缓存目录中的模型路径
            String modelPath = context.getCacheDir() + File.separator + assetModelDirPath;

            // 检查必需的模型文件
            String[] modelFiles = {"det.nb", "rec.nb", "cls.nb"};

            for (String fileName : modelFiles) {
                File modelFile = new File(modelPath + File.separator + fileName);

                // A missing file is skipped, so it never causes validation to fail.
                if (!modelFile.exists()) {
                    Log.w(TAG, "模型文件不存在: " + modelFile.getAbsolutePath() + " (将从 assets 复制)");
                    // 这里只是警告，不阻止初始化
                    continue;
                }

                if (!modelFile.canRead()) {
                    Log.e(TAG, "模型文件无法读取: " + modelFile.getAbsolutePath());
                    return false;
                }

                // 检查文件大小，过小视为损坏
                if (modelFile.length() < 1024) {
                    Log.e(TAG, "模型文件可能损坏 (文件过小): " + modelFile.getAbsolutePath() +
                               " 大小: " + modelFile.length() + " bytes");
                    return false;
                }

                // Size uses integer division. For example, 5,500,000 bytes / 1024 / 1024 logs "5
                // MB", and a 900 KB file logs "0 MB".
                Log.i(TAG, "模型文件验证通过: " + fileName + " (" + modelFile.length() / 1024 / 1024 + " MB)");
            }

            return true;
        } catch (Exception e) {
            Log.e(TAG, "验证模型文件时发生异常", e);
            return false;
        }
    }
}
