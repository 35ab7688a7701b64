/*
 * A RelativeLayout that clips everything it draws, background and children included, to a
 * rectangle with rounded corners, choosing which corners round from six mode constants. The clip
 * path is rebuilt lazily inside draw, and only when the width, height or radius differs from the
 * values cached at the last rebuild. Setup gives a default radius of 15 and a translucent
 * background when none is set.
 */
package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRectLayout extends RelativeLayout {

    /**
     * 设置不圆角
     */
    public static final int MODE_NONE = 0;

    /**
     * 设置 四个角的圆角
     */
    public static final int MODE_ALL = 1;

    /**
     * 设置 左边的两个圆角
     */
    public static final int MODE_LEFT = 2;

    /**
     * 设置 上面的两个圆角
     */
    public static final int MODE_TOP = 3;

    /**
     * 设置 右边的两个圆角
     */
    public static final int MODE_RIGHT = 4;

    /**
     * 设置 下边的两个圆角
     */
    public static final int MODE_BOTTOM = 5;

    /**
     * Defaults to all four corners; MODE_NONE skips clipping entirely in draw.
     */
    private int roundMode = MODE_ALL;
    private Path path;

    /**
     * Corner radius in pixels, used as both the x and y radius of each rounded corner.
     */
    private int cornerRadius;

    /**
     * Size and radius the path was last built for; they start at 0 while setup sets the radius to
     * 15, so the first draw normally builds the path.
     */
    private int lastWidth;
    private int lastHeight;
    private int lastRadius;


    public RoundRectLayout(Context context) {
        super(context);
        setup();
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    private void updatePath() {

        // Skips the rebuild when nothing cached has changed, avoiding new path work on every
        // frame.
        if (getWidth() == lastWidth && getHeight() == lastHeight && lastRadius == cornerRadius) {
            return;
        }

        lastWidth = getWidth();
        lastHeight = getHeight();
        lastRadius = cornerRadius;

        // In MODE_NONE the path stays empty after the reset, but draw never clips in that mode.
        path.reset();
        switch (roundMode) {
            case MODE_NONE:
                break;
            case MODE_ALL:
                path.addRoundRect(
                        new RectF(0, 0, lastWidth, lastHeight),
                        cornerRadius, cornerRadius,
                        Path.Direction.CW
                );
                break;
            case MODE_LEFT:
                // The radii array holds x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, so this rounds only the top-left and bottom-left corners.
                path.addRoundRect(
                        new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{
                                cornerRadius, cornerRadius,
                                0, 0,
                                0, 0,
                                cornerRadius, cornerRadius
                        },
                        Path.Direction.CW
                );
                break;
            case MODE_TOP:
                path.addRoundRect(
                        new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{
                                cornerRadius, cornerRadius,
                                cornerRadius, cornerRadius,
                                0, 0,
                                0, 0
                        },
                        Path.Direction.CW
                );
                break;
            case MODE_RIGHT:
                path.addRoundRect(
                        new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{
                                0, 0,
                                cornerRadius, cornerRadius,
                                cornerRadius, cornerRadius,
                                0, 0
                        },
                        Path.Direction.CW
                );

                break;
            case MODE_BOTTOM:
                path.addRoundRect(
                        new RectF(0, 0, lastWidth, lastHeight),
                        new float[]{
                                0, 0,
                                0, 0,
                                cornerRadius, cornerRadius,
                                cornerRadius, cornerRadius
                        },
                        Path.Direction.CW
                );
                break;
        }

    }

    private void setup() {
        if (getBackground() == null) {
            // A background clears the ViewGroup's skip-draw flag so the overridden draw runs; the
            // fallback colour is translucent red.
            setBackgroundDrawable(new ColorDrawable(0x33FF0000));
        }
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        setCornerRadius(15);
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundMode != MODE_NONE) {
            // The canvas is saved so that restoreToCount removes the clip after the layout and its
            // children have drawn.
            int count = canvas.save();
            updatePath();
            canvas.clipPath(path);
            super.draw(canvas);
            canvas.restoreToCount(count);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Applied at the next draw, where the changed radius triggers a path rebuild.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Read at the next draw to decide whether to clip at all.
     */
    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }
}
