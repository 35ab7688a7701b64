// Stand-in for SmartRefreshLayout 1.x header (com.scwang.smartrefresh.header): not served by any registry; a header that draws a growing arc while pulled and a spinning arc while refreshing.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * A 60dp-high header drawing one arc in the scheme colours; while refreshing it spins and steps
 * through the colours once a second.
 */
public class MaterialHeader extends View implements RefreshHeader {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int[] colors = {0xFF2196F3};
    private float percent;
    private boolean spinning;
    private long spinStart;

    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColorSchemeColors(int... colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors.clone();
            invalidate();
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPulling(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void onRefreshing(boolean refreshing) {
        spinning = refreshing;
        spinStart = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(60 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 12 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Draws only a bare arc centred in the header; the library's MaterialHeader shows its
        // spinner on a shadowed circular disc.
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        if (spinning) {
            long elapsed = SystemClock.uptimeMillis() - spinStart;
            float turn = (elapsed % 1000) / 1000f;
            float sweep = 60 + 200 * (float) Math.abs(Math.sin(Math.PI * turn));
            paint.setColor(colors[(int) ((elapsed / 1000) % colors.length)]);
            canvas.drawArc(arcBounds, turn * 360 - 90, sweep, false, paint);
            postInvalidateOnAnimation();
        } else if (percent > 0) {
            float p = Math.min(percent, 1f);
            paint.setColor(colors[0]);
            paint.setAlpha(Math.round(255 * Math.max(0.3f, p)));
            canvas.drawArc(arcBounds, -90 + percent * 180, p * 300, false, paint);
            paint.setAlpha(255);
        }
    }
}
