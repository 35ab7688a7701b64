/*
 * Builds small loading-hint views: an equaliser of four rounded bars whose heights pulse through
 * FloatingBallAnimator.pulseHeight, an ImageView that draws one rounded top-left corner outline,
 * and a tip fade sequence for a TextView. Sizes are given in dp and converted with DensityUtils.
 * The tip runs as a chain: showTip fades in over 300 ms, scheduleFadeOut waits 2 s, fadeOutView
 * fades out over 300 ms, and hideView sets INVISIBLE.
 */
package app.filter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.DensityUtils;

public class LoadingTipViews {

    /**
     * With 3 dp bars and gaps at density 2 (6 px each) the container is 4·6 + 3·6 = 42 px wide and
     * 20 dp high. Bars are bottom-aligned, so they grow upward.
     */
    public static View createLoadingBars(Context context) {
        FrameLayout loadingView = new FrameLayout(context);
        int barWidth = DensityUtils.dpToPx(context, 3.0f);
        int barMargin = DensityUtils.dpToPx(context, 3.0f);
        int minHeight = DensityUtils.dpToPx(context, 4.0f);
        int maxHeight = DensityUtils.dpToPx(context, 16.0f);

        // 设置容器大小
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(
                barWidth * 4 + barMargin * 3,  // 4个条子的总宽度加上间距
                DensityUtils.dpToPx(context, 20.0f)    // 总高度
        ));

        // 创建4个竖条
        for (int i = 0; i < 4; i++) {
            View bar = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            shape.setColor(ContextCompat.getColor(context, R.color.gradientEndColor));
            shape.setCornerRadius(DensityUtils.dpToPx(context, 1.5f));
            bar.setBackground(shape);

            // 设置初始高度
            int height = (int) (Math.random() * (maxHeight - minHeight)) + minHeight;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(barWidth, height);
            // Bar i starts at i·(width + gap); with 6 px each the left edges are 0, 12, 24 and 36
            // px.
            params.leftMargin = (barWidth + barMargin) * i;
            params.gravity = Gravity.START | Gravity.BOTTOM;
            bar.setLayoutParams(params);

            loadingView.addView(bar);

            // 启动动画
            FloatingBallAnimator.pulseHeight(bar, minHeight, maxHeight, 800, i * 100);
        }

        return loadingView;
    }

    /**
     * Returns a size × size ImageView whose drawable strokes a top edge and a left edge joined by
     * a quarter arc at the top-left corner, in textColor. setAlpha and setColorFilter do nothing,
     * so alpha or tint set on the drawable has no effect.
     */
    public static View createIconView(Context context, int size, int strokeWidth, int cornerRadius, int textColor) {
        Drawable backgroundDrawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                Paint borderPaint = new Paint();
                borderPaint.setColor(textColor);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setStrokeWidth(strokeWidth);
                borderPaint.setAntiAlias(true);
                Path path = new Path();
                // 路径考虑描边宽度
                float offset = strokeWidth / 2f;
                path.moveTo(cornerRadius, offset);
                path.lineTo(size - offset, offset);  // 调整右边位置
                path.moveTo(offset, cornerRadius);
                path.lineTo(offset, size - offset);  // 调整底边位置
                canvas.drawPath(path, borderPaint);
                // The arc spans 180° to 270°, from the left edge up to the top edge, inside the
                // top-left 2·cornerRadius square.
                RectF arcRect = new RectF(offset, offset, cornerRadius * 2 - offset, cornerRadius * 2 - offset);
                canvas.drawArc(arcRect, 180, 90, false, borderPaint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.TRANSLUCENT;
            }

            @Override
            public int getIntrinsicWidth() {
                return size;
            }

            @Override
            public int getIntrinsicHeight() {
                return size;
            }
        };

        ImageView imgView = new ImageView(context);
        imgView.setImageDrawable(backgroundDrawable);
        return imgView;
    }

    private static void hideView(TextView view) {
        view.setVisibility(View.INVISIBLE);
    }

    private static void fadeOutView(TextView view) {
        // Fades only while the view is attached; otherwise it is left untouched.
        if (view.getParent() != null) {
            view.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction(() -> hideView(view))
                    .start();
        }
    }

    private static void scheduleFadeOut(TextView view) {
        view.postDelayed(() -> fadeOutView(view), 2000);
    }

    /**
     * Null is ignored. Alpha is reset to 0 before the fade-in, so the tip always fades in from
     * fully transparent even if a call comes while it is already showing.
     */
    public static void showTip(TextView view) {
        if (view == null) return;
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .setDuration(300)
                .withEndAction(() -> scheduleFadeOut(view))
                .start();
    }

}
