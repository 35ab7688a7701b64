/*
 * Draws a full-screen camera overlay: either a plain rule-of-thirds grid, or a darkened surround
 * with a movable, resizable frame and an optional animated scan band. On ACTION_DOWN a touch is
 * classed as a move of the whole frame or a drag of one edge or corner. Each ACTION_MOVE then
 * applies the finger's delta to the shared clip fields and redraws. onDraw reads those same
 * fields, and getClipRegn returns them as a rectangle. While scanning is set, touches are consumed
 * but ignored, so the frame cannot change during a scan.
 */
package com.cyredor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import com.cyredor.vellavio.utils.AppUtils;

public class CameraDictionaryMask extends View {
    private Paint gridPaint = new Paint();
    private Paint maskPaint = new Paint();
    private Paint cornerPaint = new Paint();
    private Paint handlePaint = new Paint();
    private Paint outsidePaint = new Paint();
    private Paint scanPaint = new Paint();

    /**
     * Frame rectangle in view pixels, stored as origin plus size; every drag updates these, and
     * every draw and getClipRegn reads them.
     */
    private float clipLeft;
    private float clipTop;
    private float clipWidth;
    private float clipHeight;
    /**
     * Length of each corner mark and width of the touch zones around edges and corners; the edge
     * circles use half of it as their radius.
     */
    private float handleSize;

    /**
     * Gesture state set on ACTION_DOWN and cleared on ACTION_UP: the last pointer position for
     * incremental deltas, whether the press began inside the frame, and which edge or corner code
     * it hit.
     */
    private boolean touching = false;
    private float lastX = 0, lastY = 0;
    private boolean insideClip = false;
    private String touchRegion = "none";

    /**
     * When true, onDraw draws only the thirds grid and skips the surround, the frame and the scan
     * band.
     */
    private boolean gridOnly;
    /**
     * While true, the scan band is drawn and onTouchEvent ignores gestures.
     */
    private boolean scanning;

    /**
     * Assigned in the constructors from the context's resources; drawing and getClipRegn
     * dereference it, so it must be set before the first draw.
     */
    private DisplayMetrics screenMetrics;
    /**
     * Vertical margins in pixels: vertical grid lines and the scan band start at topOffset, and
     * both stop at the screen height minus bottomOffset.
     */
    private float topOffset, bottomOffset;

    /**
     * Distance in pixels below topOffset where the scan band starts; it grows by 10 per draw and
     * wraps back to 0.
     */
    private float scanOffset = 0;

    public CameraDictionaryMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenMetrics = context.getResources().getDisplayMetrics();
    }

    public CameraDictionaryMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * A message whose what is 0 triggers a redraw; other codes only reach the base handler. It is
     * built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int oper = msg.what;
            if (oper == 0) {
                invalidate();
            }
            super.handleMessage(msg);
        }
    };

    private void drawGrid(Canvas canvas) {
        // 画三等分网格线
        int height = Math.round(screenMetrics.heightPixels - bottomOffset);
        for (int i = 0; i < 2; i++) {
            canvas.drawLine(0, height /3 * (i + 1), screenMetrics.widthPixels, height / 3 * (i + 1), gridPaint);
            canvas.drawLine(screenMetrics.widthPixels / 3 * (i + 1), topOffset, screenMetrics.widthPixels / 3 * (i + 1), screenMetrics.heightPixels - bottomOffset, gridPaint);
        }
    }

    private boolean isInsideClip(MotionEvent motionEvent) {
        boolean result = false;
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        // Strict bounds inset by handleSize on every side leave the corner squares and edge bands
        // to getTouchRegion; for example, clipLeft 100, clipWidth 400 and handleSize 40 accept x
        // only in (140, 460).
        if (x > clipLeft + handleSize && x < clipLeft + clipWidth - handleSize
                && y > clipTop + handleSize && y < clipTop + clipHeight - handleSize) {
            AppUtils.log("in clip area");
            result = true;
        } else {
            AppUtils.log("out clip area");
        }
        return result;
    }

    /**
     * Returns ul, bl, ll or rl for a band handleSize wide centred on the top, bottom, left or
     * right edge, minus its handleSize-long ends. Returns luc, ruc, lbc or rbc for the handleSize
     * square just inside a corner, and none otherwise. The zones overlap neither each other nor
     * the area isInsideClip accepts. All bounds are strict, so a point exactly on a zone boundary,
     * or just outside a corner, gives none.
     */
    private String getTouchRegion(MotionEvent motionEvent) {
        String result = "none";
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        if (x > clipLeft + handleSize && x < clipLeft + clipWidth - handleSize
                && y > clipTop - handleSize / 2.0F && y < clipTop + handleSize / 2.0F) {
            AppUtils.log("touch on up line");
            result = "ul";
        } else if (x > clipLeft + handleSize && x < clipLeft + clipWidth - handleSize
                && y > clipTop + clipHeight - handleSize / 2.0F && y < clipTop + clipHeight + handleSize / 2.0F) {
            AppUtils.log("touch on bottom line");
            result = "bl";
        } else if (x > clipLeft - handleSize / 2.0F && x < clipLeft + handleSize / 2.0f
                && y > clipTop + handleSize && y < clipTop + clipHeight - handleSize) {
            AppUtils.log("touch on left line");
            result = "ll";
        } else if (x > clipLeft + clipWidth - handleSize / 2.0F && x < clipLeft + clipWidth + handleSize / 2.0F
                && y > clipTop + handleSize && y < clipTop + clipHeight - handleSize) {
            AppUtils.log("touch on right line");
            result = "rl";
        } else if (x > clipLeft && x < clipLeft + handleSize && y > clipTop && y < clipTop + handleSize) {
            AppUtils.log("touch on left up corner");
            result = "luc";
        } else if (x > clipLeft + clipWidth - handleSize && x < clipLeft + clipWidth  && y > clipTop && y < clipTop + handleSize) {
            AppUtils.log("touch on right up corner");
            result = "ruc";
        } else if (x > clipLeft && x < clipLeft + handleSize && y > clipTop + clipHeight - handleSize && y < clipTop + clipHeight ) {
            AppUtils.log("touch on left bottom corner");
            result = "lbc";
        } else if (x > clipLeft + clipWidth - handleSize && x < clipLeft + clipWidth  && y > clipTop + clipHeight - handleSize && y < clipTop + clipHeight ) {
            AppUtils.log("touch on right bottom corner");
            result = "rbc";
        }
        return result;
    }

    private void drawClipFrame(Canvas canvas) {
        // The fill is drawn first so the guide lines, corner marks and circles below land on top
        // of it.
        canvas.drawRect(clipLeft, clipTop, clipLeft + clipWidth, clipTop + clipHeight, maskPaint);

        //  绘制网格线
        if (!touchRegion.equals("none")) {
            // The row spacing is height / 4, giving three horizontal lines; the column spacing is
            // width / 3, giving two vertical lines.
            float rowSpacing = clipHeight/ 4;
            float columnSpacing = clipWidth / 3;
            // Guide lines show only while an edge or corner is dragged, because a whole-frame move
            // leaves touchRegion at none.
            for (int i = 0; i < 3; i++) {
                canvas.drawLine(clipLeft, clipTop + (i + 1) * rowSpacing, clipLeft + clipWidth, clipTop + (i + 1) * rowSpacing, gridPaint);
                if(i < 2) {
                    canvas.drawLine(clipLeft + (i + 1) * columnSpacing, clipTop, clipLeft + (i + 1) * columnSpacing, clipTop + clipHeight, gridPaint);
                }
            }
        }

        // 边框和四个角
        canvas.drawLine(clipLeft, clipTop, clipLeft + handleSize, clipTop, cornerPaint);
        canvas.drawLine(clipLeft, clipTop, clipLeft, clipTop + handleSize, cornerPaint);

        // Every corner gets the same pair of handleSize-long strokes running inward along its two
        // edges, forming an L; this pair is the top-right one.
        canvas.drawLine(clipLeft + clipWidth, clipTop, clipLeft + clipWidth - handleSize, clipTop, cornerPaint);
        canvas.drawLine(clipLeft + clipWidth, clipTop, clipLeft + clipWidth, clipTop + handleSize, cornerPaint);

        canvas.drawLine(clipLeft, clipTop + clipHeight, clipLeft + handleSize, clipTop + clipHeight, cornerPaint);
        canvas.drawLine(clipLeft, clipTop + clipHeight, clipLeft, clipTop + clipHeight - handleSize, cornerPaint);

        canvas.drawLine(clipLeft + clipWidth, clipTop + clipHeight, clipLeft + clipWidth - handleSize, clipTop + clipHeight, cornerPaint);
        canvas.drawLine(clipLeft + clipWidth, clipTop + clipHeight, clipLeft + clipWidth, clipTop + clipHeight - handleSize, cornerPaint);

        // 中点小圈
        canvas.drawCircle(clipLeft, clipTop + clipHeight /2.0F, handleSize / 2.0F, handlePaint);
        // Each circle sits on an edge midpoint with radius handleSize / 2, matching the half-width
        // of that edge's touch band in getTouchRegion.
        canvas.drawCircle(clipLeft+ clipWidth / 2.0F, clipTop , handleSize / 2.0F, handlePaint);
        canvas.drawCircle(clipLeft + clipWidth, clipTop + clipHeight / 2.0F, handleSize / 2.0F, handlePaint);
        canvas.drawCircle(clipLeft + clipWidth / 2.0F, clipTop + clipHeight, handleSize / 2.0F, handlePaint);
    }

    private void drawOutsideMask(Canvas canvas) {
        // Four non-overlapping bands surround the frame: full-width strips above and below it,
        // plus left and right strips limited to the frame's height, so a translucent outsidePaint
        // is never applied twice. They use the full screen height and ignore bottomOffset.
        canvas.drawRect(0, 0, screenMetrics.widthPixels, clipTop, outsidePaint);
        canvas.drawRect(0, clipTop + clipHeight, screenMetrics.widthPixels, screenMetrics.heightPixels, outsidePaint);
        canvas.drawRect(0, clipTop, clipLeft, clipTop + clipHeight, outsidePaint);
        canvas.drawRect(clipLeft + clipWidth, clipTop, screenMetrics.widthPixels, clipTop + clipHeight, outsidePaint);
    }

    private void drawScanLine(Canvas canvas) {
        int scan_interval = 3;
        int scan_line_count = 50;
        int speed = 10;
        int cur_y = 0;
        for (int i = 0; i < scan_line_count; i++) {
            scanPaint.setAlpha((i + 1) * 255 / scan_line_count);
            float lineY = cur_y + (scanOffset + topOffset);
            canvas.drawLine(0, lineY, screenMetrics.widthPixels, lineY, scanPaint);
            cur_y += scan_interval;
            // Once a line passes the bottom limit, scanOffset resets inside the loop, so the rest
            // of this frame's lines are already drawn from topOffset again.
            if(lineY > (screenMetrics.heightPixels - bottomOffset)) {
                scanOffset = 0;
            }
        }
        // Advances 10 px per onDraw call, so the band moves only when something else causes a
        // redraw, such as the handler's what-0 message.
        scanOffset += speed;
    }

    public RectF getClipRegn() {
        // The rectangle is in this view's pixel coordinates; a new RectF is built on each call, so
        // callers may change it without touching the frame.
        AppUtils.log(String.format("screenW:%d screenH:%d", screenMetrics.widthPixels, screenMetrics.heightPixels));
        return new RectF(clipLeft, clipTop, clipLeft + clipWidth, clipTop + clipHeight);
    }

    public DisplayMetrics getDisplayMetrics() {
        return screenMetrics;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Grid mode draws nothing else; otherwise the surround goes first, the frame over it, then
        // the scan band on top.
        if (gridOnly) {
            drawGrid(canvas);
        } else {
            drawOutsideMask(canvas);
            drawClipFrame(canvas);
            if(scanning) {
                drawScanLine(canvas);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While scanning, every event is still consumed by returning true, but the frame stays
        // put.
        if(!scanning) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    lastX = event.getX();
                    lastY = event.getY();
                    // Both classifications are made once per press and never both match; MOVE
                    // checks insideClip first.
                    insideClip = isInsideClip(event);
                    touchRegion = getTouchRegion(event);
                    break;
                case MotionEvent.ACTION_UP:
                    insideClip = false;
                    // Resetting to none also hides the frame's guide lines, which is why this case
                    // redraws.
                    touchRegion = "none";
                    touching = false;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touching) {
                        // Deltas are measured from the previous event, not from the press, so each
                        // move applies only the change since the last one.
                        float deltaX = event.getX() - lastX;
                        float deltaY = event.getY() - lastY;
                        lastX = event.getX();
                        lastY = event.getY();

                        if (insideClip) {
                            clipLeft = clipLeft + deltaX;
                            clipTop = clipTop + deltaY;
                            invalidate();
                        } else if (touchRegion.equals("ul")) {
                            // Dragging the top edge moves clipTop and changes the height by the
                            // opposite amount, which keeps the bottom fixed: top 200, height 300
                            // and deltaY -20 give top 180 and height 320, with the bottom still at
                            // 500. The left edge and the corners on the top or left follow the
                            // same rule.
                            clipTop = clipTop + deltaY;
                            clipHeight = clipHeight + (-deltaY);
                            invalidate();
                        } else if (touchRegion.equals("bl")) {
                            // Bottom and right edges change only the size, since the origin stays
                            // where it is.
                            clipHeight = clipHeight + deltaY;
                            invalidate();
                        } else if (touchRegion.equals("ll")) {
                            clipLeft = clipLeft + deltaX;
                            clipWidth = clipWidth + (-deltaX);
                            invalidate();
                        } else if (touchRegion.equals("rl")) {
                            clipWidth = clipWidth + deltaX;
                            invalidate();
                        } else if (touchRegion.equals("luc")) {
                            clipLeft = clipLeft + deltaX;
                            clipWidth = clipWidth + (-deltaX);
                            clipTop = clipTop + deltaY;
                            clipHeight = clipHeight + (-deltaY);
                            invalidate();
                        } else if (touchRegion.equals("ruc")) {
                            clipWidth = clipWidth + deltaX;
                            clipTop = clipTop + deltaY;
                            clipHeight = clipHeight + (-deltaY);
                            invalidate();
                        } else if (touchRegion.equals("lbc")) {
                            clipLeft = clipLeft + deltaX;
                            clipWidth = clipWidth + (-deltaX);
                            clipHeight = clipHeight + (deltaY);
                            invalidate();
                        } else if (touchRegion.equals("rbc")) {
                            clipWidth = clipWidth + deltaX;
                            clipHeight = clipHeight + (deltaY);
                            invalidate();
                        }
                    }
                    break;
            }
        }
        return true;
    }
}
