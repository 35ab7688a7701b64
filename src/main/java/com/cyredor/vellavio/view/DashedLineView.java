/*
 * Draws one horizontal dashed line across the view's full width, at a height that onMeasure forces
 * to exactly 10 pixels. init runs from every constructor and builds the paint and dash effect
 * once. onDraw reuses them and rebuilds only the path each frame.
 */
package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.cyredor.vellavio.R;

public class DashedLineView extends View {
    public DashedLineView(Context context) {
        super(context);
        init();
    }

    public DashedLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DashedLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private Paint paint; // 定义Paint画笔对象
    private PathEffect pathEffect; // 定义PathEffect对象
    private Path path; // 定义Path对象

    private void init() {
        paint = new Paint(); // 创建Paint对象
        paint.setColor(getContext().getColor(R.color.c_666666)); // 设置画笔颜色
        paint.setStrokeWidth(2f); // 设置画笔宽度为2像素
        paint.setStyle(Paint.Style.STROKE); // 设置画笔样式为描边
        // The interval array alternates drawn and skipped lengths in pixels, so each 10 px dash is
        // followed by a 5 px gap. Phase 0 starts the pattern with a dash at x = 0.
        pathEffect = new DashPathEffect(new float[] {10, 5}, 0); // 创建PathEffect对象
        paint.setPathEffect(pathEffect); // 将PathEffect对象应用到画笔上
        path = new Path(); // 创建Path对象
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getHeight() > 0) {
            // The path is rebuilt on each draw from the current width and height.
            path.reset();
            // getHeight() / 2 is integer division. With the 10 px height set in onMeasure, the
            // line sits at y = 5.
            path.moveTo(0, getHeight() / 2);
            path.lineTo(getWidth(), getHeight() / 2);
            canvas.drawPath(path, paint);
        }
    }

    /**
     * The parent's height spec is replaced with EXACTLY 10 px, so the view is always 10 px tall
     * while its width still follows the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置控件大小
        // 调用父类的onMeasure方法
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(10, MeasureSpec.EXACTLY));
    }

}
