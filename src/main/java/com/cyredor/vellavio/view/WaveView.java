package com.cyredor.vellavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water filling a circle or a square up to a level, drawn as two sine waves (a pale one behind,
 * a stronger one in front) with an optional border. The waves move when the shift ratio changes
 * (see WaveHelper).
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private static final int DEFAULT_BEHIND_WAVE_COLOR = Color.parseColor("#28FFFFFF");
    private static final int DEFAULT_FRONT_WAVE_COLOR = Color.parseColor("#3CFFFFFF");

    private final Paint behindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();

    private ShapeType shapeType = ShapeType.CIRCLE;
    /** 0 is empty, 1 is full. */
    private float waterLevelRatio = 0.5f;
    /** Wave height as a part of the view height. */
    private float amplitudeRatio = 0.05f;
    /** Horizontal offset of the waves as a part of one wave length, 0 to 1. */
    private float waveShiftRatio = 0f;
    private int borderWidth = 0;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        behindPaint.setStyle(Paint.Style.FILL);
        behindPaint.setColor(DEFAULT_BEHIND_WAVE_COLOR);
        frontPaint.setStyle(Paint.Style.FILL);
        frontPaint.setColor(DEFAULT_FRONT_WAVE_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderWidth = Math.max(0, width);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindPaint.setColor(behindWaveColor);
        frontPaint.setColor(frontWaveColor);
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = Math.max(0f, Math.min(1f, waterLevelRatio));
        invalidate();
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float half = borderWidth / 2f;
        clipPath.reset();
        if (shapeType == ShapeType.CIRCLE) {
            float radius = Math.min(width, height) / 2f - borderWidth;
            clipPath.addCircle(width / 2f, height / 2f, Math.max(0f, radius), Path.Direction.CW);
        } else {
            clipPath.addRect(borderWidth, borderWidth, width - borderWidth, height - borderWidth, Path.Direction.CW);
        }

        canvas.save();
        canvas.clipPath(clipPath);
        // The back wave runs a quarter length ahead of the front one, so the two never line up.
        drawWave(canvas, behindPaint, width, height, waveShiftRatio + 0.25f);
        drawWave(canvas, frontPaint, width, height, waveShiftRatio);
        canvas.restore();

        if (borderWidth > 0) {
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - half, borderPaint);
            } else {
                canvas.drawRect(half, half, width - half, height - half, borderPaint);
            }
        }
    }

    /**
     * One wave length spans the view width; the area under the curve is filled.
     */
    private void drawWave(Canvas canvas, Paint paint, int width, int height, float shift) {
        float waterTop = height * (1f - waterLevelRatio);
        float amplitude = height * amplitudeRatio;
        double angular = 2 * Math.PI / width;
        double offset = 2 * Math.PI * shift;
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 2) {
            float y = (float) (waterTop + amplitude * Math.sin(angular * x + offset));
            wavePath.lineTo(x, y);
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, paint);
    }
}
