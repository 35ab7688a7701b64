/*
 * Voice-level indicator that draws a centered text between two mirrored rows of 13 rounded bars.
 * amplitudes holds 13 bar heights in units of lineWidth, with index 0 nearest the center.
 * addAmplitude inserts a new height at the center and drops the outermost one, so the wave moves
 * outward. reset restores the starting shape and clears the text. Bar color, bar width, text size
 * and text color come from styled attributes with fallback values.
 */
package gpt.edu.vellavio.cn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import gpt.edu.vellavio.cn.R;

import java.util.LinkedList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class LineWaveVoiceView extends View {
    private static final String EMPTY_TEXT = "";
    private String text = EMPTY_TEXT;
    private int defaultLineWidth = 12;
    private int baseHeight = 4;
    private int maxHeight = 12;
    private float lineWidth;
    private float textSize;
    private int textColor;
    /**
     * Starting heights, 13 entries for the 13 bars drawn. onDraw reads indices 0..12, so the list
     * must keep exactly 13 items.
     */
    private int[] defaultHeights = {2, 3, 4, 3, 2, 2, 2, 2, 2, 3, 4, 3, 2};
    private Paint paint;
    private int lineColor;
    private RectF rightRect = new RectF( );
    private RectF leftRect = new RectF( );
    LinkedList<Integer> amplitudes = new LinkedList<>( );

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint( );
        fillAmplitudes(amplitudes, defaultHeights);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        lineColor = typedArray.getColor(R.styleable.LineWaveVoiceView_voiceLineColor, Color.parseColor("#2882f0"));
        lineWidth = typedArray.getDimension(R.styleable.LineWaveVoiceView_voiceLineWidth, defaultLineWidth);
        textSize = typedArray.getDimension(R.styleable.LineWaveVoiceView_voiceTextSize, 42);
        textColor = typedArray.getColor(R.styleable.LineWaveVoiceView_voiceTextColor, Color.parseColor("#333333"));
        typedArray.recycle( );
    }

    private void fillAmplitudes(List<Integer> amplitudes, int[] heights) {
        amplitudes.clear( );
        for (int height : heights) {
            amplitudes.add(height);
        }
    }

    public void addAmplitude(float amplitude) {
        // Height = baseHeight + round(amplitude * (maxHeight - 2)). For example, 0 gives 4, 0.5
        // gives 4 + 5 = 9, and 1 gives 14.
        int newAmp = baseHeight + Math.round(amplitude * (maxHeight - 2));
        amplitudes.add(0, newAmp);
        // Adding one item at the front and removing one from the end keeps the size at 13.
        amplitudes.removeLast( );
        postInvalidate( );
    }

    public synchronized void reset() {
        fillAmplitudes(amplitudes, defaultHeights);
        text = EMPTY_TEXT;
        postInvalidate( );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth( ) / 2;
        int centerY = getHeight( ) / 2;
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        float dividerWidth = DensityUtil.dip2px(-5);
        // Offsetting by -(ascent+descent)/2 centers the glyph box vertically on centerY.
        canvas.drawText(text, centerX - dividerWidth / 2, centerY - (paint.ascent( ) + paint.descent( )) / 2, paint);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        for (int i = 0; i < 13; i++) {//i=0代表最靠近中心的直线，i = 12代表最外围的直线
            // With width w and gap d, right bar i spans from centerX + d/2 + (2i+1)w to centerX +
            // d/2 + (2i+2)w, so each bar is w wide with a gap of w. The left bar mirrors it, and
            // both are amplitude*w tall around centerY. Example: w = 12, d = 0, i = 0, height 4
            // gives x 12..24 on the right, -24..-12 on the left, and y ±24.
            rightRect.left = centerX + dividerWidth / 2 + i * 2 * lineWidth + lineWidth;
            rightRect.top = centerY - amplitudes.get(i) * lineWidth / 2;
            rightRect.right = centerX + dividerWidth / 2 + (i * 2 + 2) * lineWidth;
            rightRect.bottom = centerY + amplitudes.get(i) * lineWidth / 2;
            leftRect.left = centerX - (2 * lineWidth + i * 2 * lineWidth + dividerWidth / 2);
            leftRect.top = centerY - amplitudes.get(i) * lineWidth / 2;
            leftRect.right = centerX - (lineWidth + i * 2 * lineWidth + dividerWidth / 2);
            leftRect.bottom = centerY + amplitudes.get(i) * lineWidth / 2;
            canvas.drawRoundRect(rightRect, DensityUtil.dip2px(6), DensityUtil.dip2px(6), paint);
            canvas.drawRoundRect(leftRect, DensityUtil.dip2px(6), DensityUtil.dip2px(6), paint);
        }
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        postInvalidate( );
    }

    public synchronized void setText(String text) {
        this.text = text;
        postInvalidate( );
    }

}
