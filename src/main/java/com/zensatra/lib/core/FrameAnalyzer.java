package com.zensatra.lib.core;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

/**
 * 帧分析回调接口。
 */
public interface FrameAnalyzer {
    /**
     * 每次新帧到达时回调。
     */
    void onFrame(@NonNull ImageProxy image, long menuGroupId);
}
