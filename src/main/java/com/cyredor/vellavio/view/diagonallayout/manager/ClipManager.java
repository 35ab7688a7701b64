package com.cyredor.vellavio.view.diagonallayout.manager;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * 剪辑层的行为接口
 *
 */
public interface ClipManager {
    /**
     * 按给定宽高设置剪辑层
     */
    void setupClipLayout(int width, int height);

    /**
     * 获取剪辑层Mask
     * @return Path
     */
    Path createMask(int width, int height);

    /**
     * 获取mask所用到的Paint
     * @return Paint
     */
    Paint getPaint();

    /**
     * 获取绘制在阴影上的凸面Path
     *
     * @return convexPath
     */
    Path getShadowConvexPath();

    /**
     * 执行Mask是否需要使用到Bitmap
     * @return bool
     */
    boolean requiresBitmap();
}
