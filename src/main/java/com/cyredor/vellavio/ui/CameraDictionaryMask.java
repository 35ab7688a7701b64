/*
 * Draws a camera overlay across the whole display. The overlay is either a thirds grid, or a
 * dimmed screen with a clear crop rectangle that can show an animated scan band. Touches inside
 * the rectangle move it, and touches on edge or corner bands resize it, by changing clipLeft,
 * clipTop, clipWidth and clipHeight, which the drawing code and getClipRegn read. onDraw picks the
 * mode from showGrid and scanning. startScan runs a background loop that posts redraw messages to
 * refreshHandler every 30 ms until stopScan clears scanning, and each redraw moves the band.
 * Screen-wide sizes come from the display metrics in dm, not from the view's measured size.
 */
package com.cyredor.vellavio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.AppUtils;

/**
 * 相机辞典遮罩层
 */
public class CameraDictionaryMask extends View {
    private Paint gridPaint = new Paint();//点阵画笔
    private Paint framePaint = new Paint();//外框画笔
    private Paint cornerPaint = new Paint();//角落画笔
    private Paint handlePaint = new Paint();//控制柄画笔
    private Paint maskPaint = new Paint();//遮罩层画笔
    private Paint scanPaint = new Paint();//扫描画笔
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP; ACTION_MOVE changes nothing unless it is true.
     */
    private boolean touching = false;//是否正在触摸屏幕
    private float lastX = 0;//最后一次 X 坐标
    private float lastY = 0;//最后一次 Y 坐标
    /**
     * True when the press began in the rectangle shrunk by cornerGap on every side, so the drag
     * moves the whole crop area.
     */
    private boolean touchInClip = false;//是否点击在裁剪区内
    /**
     * Holds "ul", "bl", "ll", "rl", "luc", "ruc", "lbc", "rbc" or "none" from getTouchRegion; any
     * value other than "none" also makes drawClipFrame show its inner grid.
     */
    private String touchRegion = "none";//点击位置值
    private float clipLeft;//裁剪区域左坐标
    private float clipTop;//裁剪区域上坐标
    private float clipWidth;//裁剪区域宽度
    private float clipHeight;//裁剪区域高度
    /**
     * Size of the grab bands. Edge bands reach cornerGap / 2 on each side of an edge line, and
     * corner squares are cornerGap wide inside the frame. It is also the corner bracket length and
     * twice the handle circle radius.
     */
    private float cornerGap;//手柄触摸区间
    private float titleHeight;//标题栏高度
    private float statusHeight;//状态栏高度
    private boolean showGrid;//是否显示点阵
    private boolean scanning;//是否正在扫描
    private DisplayMetrics dm;//匹配当前屏幕的参数
    /**
     * Pixels the scan band has moved below titleHeight; drawScanLine adds 10 on each draw and
     * resets it to 0 at the bottom.
     */
    private float scanOffset = 0;//扫描线偏移量
    /**
     * Created in a field initializer, so the no-argument Handler binds to the Looper of the thread
     * that constructs the view; message 0 from RefreshRunnable becomes invalidate() on that
     * thread.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //接受刷新消息重绘制扫描区域
            if (msg.what == 0) {
                invalidate();
            }
            super.handleMessage(msg);
        }
    };

    public CameraDictionaryMask(Context context) {
        super(context);
        init(context);
    }

    /**
     * Reads sizes from dimension resources and centres the crop rectangle on the full display; for
     * example, a 1080x1920 screen with a 600x300 px clip gives clipLeft 240 and clipTop 810.
     */
    private void init(Context context) {

        titleHeight = context.getResources().getDimension(R.dimen.activity_camera_dictionary_screen_title_height);
        statusHeight = context.getResources().getDimension(R.dimen.activity_camera_dictionary_screen_status_height);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(2);
        gridPaint.setColor(Color.WHITE);

        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(1);
        framePaint.setColor(Color.WHITE);

        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(3);
        cornerPaint.setColor(Color.WHITE);

        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);

        maskPaint.setColor(Color.argb(70, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);

        scanPaint.setColor(Color.BLUE);
        scanPaint.setStyle(Paint.Style.STROKE);
        scanPaint.setStrokeWidth(1);

        // Grid mode is on at start, so hideGrid must be called before the dim overlay and crop
        // frame appear.
        showGrid = true;
        scanning = false;


        clipWidth = context.getResources().getDimension(R.dimen.activity_camera_dictionary_screen_clip_width);
        clipHeight = context.getResources().getDimension(R.dimen.activity_camera_dictionary_screen_clip_height);
        clipLeft = (dm.widthPixels - clipWidth) / 2;
        clipTop = (dm.heightPixels - clipHeight) / 2;
        cornerGap = context.getResources().getDimension(R.dimen.activity_camera_dictionary_screen_clip_corner_gap);

    }

    /**
     * Every constructor sets dm, the dimensions and the paints, so a view inflated from XML
     * through these constructors draws the same way.
     */
    public CameraDictionaryMask(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraDictionaryMask(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 绘制点阵
     *
     * @param canvas
     */
    private void drawGrid(Canvas canvas) {
        // Horizontal lines sit at integer thirds of the height above the status bar, measured from
        // y 0, while vertical lines run from titleHeight down. With heightPixels 1920 and
        // statusHeight 60, w is 1860 and the horizontal lines fall at 620 and 1240; a width of
        // 1080 puts the vertical lines at 360 and 720.
        int w = Math.round(dm.heightPixels - statusHeight);
        for (int i = 0; i < 2; i++) {
            //水平网格
            canvas.drawLine(0, (w / 3) * (i + 1), dm.widthPixels, (w / 3) * (i + 1), gridPaint);
            //垂直网格
            canvas.drawLine((dm.widthPixels / 3) * (i + 1), titleHeight, (dm.widthPixels / 3) * (i + 1), dm.heightPixels - statusHeight, gridPaint);
        }
    }

    /**
     * Tests the interior shrunk by cornerGap on every side, using strict comparisons; with
     * clipLeft 240, clipWidth 600 and cornerGap 40, x must lie strictly between 280 and 800. This
     * area never overlaps the bands in getTouchRegion, so a single press cannot both move and
     * resize the rectangle.
     */
    private boolean isInClipArea(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (x > (clipLeft + cornerGap) && x < (clipLeft + clipWidth - cornerGap)
                && y > (clipTop + cornerGap) && y < (clipTop + clipHeight - cornerGap)) {
            AppUtils.log("in clip area");
            return true;
        }
        AppUtils.log("out clip area");
        return false;
    }

    /**
     * Returns the code of the band under the touch, checking the four edge bands first and then
     * the four corner squares. Edge bands cover an edge line ± cornerGap / 2 but skip a cornerGap
     * span at each end, and corner squares lie just inside the frame. Presses outside a corner, or
     * exactly on a strict boundary, give "none". With clipTop 810 and cornerGap 40, a top-edge hit
     * needs y strictly between 790 and 830.
     */
    private String getTouchRegion(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (x > (clipLeft + cornerGap) && x < (clipLeft + clipWidth - cornerGap)
                && y > (clipTop - cornerGap / 2) && y < (clipTop + cornerGap / 2)) {
            AppUtils.log("touch on up line");
            return "ul";
        }
        if (x > (clipLeft + cornerGap) && x < (clipLeft + clipWidth - cornerGap)
                && y > (clipTop + clipHeight - cornerGap / 2) && y < (clipTop + clipHeight + cornerGap / 2)) {
            AppUtils.log("touch on bottom line");
            return "bl";
        }
        if (x > (clipLeft - cornerGap / 2) && x < (clipLeft + cornerGap / 2)
                && y > (clipTop + cornerGap) && y < (clipTop + clipHeight - cornerGap)) {
            AppUtils.log("touch on left line");
            return "ll";
        }
        if (x > (clipLeft + clipWidth - cornerGap / 2) && x < (clipLeft + clipWidth + cornerGap / 2)
                && y > (clipTop + cornerGap) && y < (clipTop + clipHeight - cornerGap)) {
            AppUtils.log("touch on right line");
            return "rl";
        }

        if (x > clipLeft && x < (clipLeft + cornerGap) && y > clipTop && y < (clipTop + cornerGap)) {
            AppUtils.log("touch on left up corner");
            return "luc";
        }
        if (x > (clipLeft + clipWidth - cornerGap) && x < (clipLeft + clipWidth) && y > clipTop && y < (clipTop + cornerGap)) {
            AppUtils.log("touch on right up corner");
            return "ruc";
        }
        if (x > clipLeft && x < (clipLeft + cornerGap) && y > (clipTop + clipHeight - cornerGap) && y < (clipTop + clipHeight)) {
            AppUtils.log("touch on left bottom corner");
            return "lbc";
        }
        if (x > (clipLeft + clipWidth - cornerGap) && x < (clipLeft + clipWidth) && y > (clipTop + clipHeight - cornerGap) && y < (clipTop + clipHeight)) {
            AppUtils.log("touch on right bottom corner");
            return "rbc";
        }

        return "none";
    }

    /**
     * 绘制裁剪区域的边框、角、指示点
     *
     * @param canvas
     */
    private void drawClipFrame(Canvas canvas) {
        canvas.drawRect(clipLeft, clipTop, clipLeft + clipWidth, clipHeight + clipTop, framePaint);

        /*触摸时绘制网格*/
        if (!touchRegion.equals("none")) {
            float h = clipHeight / 4;
            float w = clipWidth / 3;
            for (int i = 0; i < 3; i++) {
                canvas.drawLine(clipLeft, clipTop + (i + 1) * h, clipLeft + clipWidth, clipTop + (i + 1) * h, gridPaint);
                if (i < 2) {
                    canvas.drawLine(clipLeft + (i + 1) * w, clipTop, clipLeft + (i + 1) * w, clipTop + clipHeight, gridPaint);
                }
            }
        }
        //上边框左部
        canvas.drawLine(clipLeft, clipTop, clipLeft + cornerGap, clipTop, cornerPaint);
        //左边框上部
        canvas.drawLine(clipLeft, clipTop, clipLeft, clipTop + cornerGap, cornerPaint);
        //上边框右部
        canvas.drawLine(clipLeft + clipWidth, clipTop, clipLeft + clipWidth - cornerGap, clipTop, cornerPaint);
        //右边框上部
        canvas.drawLine(clipLeft + clipWidth, clipTop, clipLeft + clipWidth, clipTop + cornerGap, cornerPaint);
        //下边框左部
        canvas.drawLine(clipLeft, clipTop + clipHeight, clipLeft + cornerGap, clipTop + clipHeight, cornerPaint);
        //左边框下部
        canvas.drawLine(clipLeft, clipTop + clipHeight, clipLeft, clipTop + clipHeight - cornerGap, cornerPaint);
        //下边框右部
        canvas.drawLine(clipLeft + clipWidth, clipTop + clipHeight, clipLeft + clipWidth - cornerGap, clipTop + clipHeight, cornerPaint);
        //右边框下部
        canvas.drawLine(clipLeft + clipWidth, clipTop + clipHeight, clipLeft + clipWidth, clipTop + clipHeight - cornerGap, cornerPaint);
        //绘制左边控制点
        canvas.drawCircle(clipLeft, clipTop + clipHeight / 2, cornerGap / 2, handlePaint);
        //绘制上边控制点
        canvas.drawCircle(clipLeft + clipWidth / 2, clipTop, cornerGap / 2, handlePaint);
        //绘制右边控制点
        canvas.drawCircle(clipLeft + clipWidth, clipTop + clipHeight / 2, cornerGap / 2, handlePaint);
        //绘制底部控制点
        canvas.drawCircle(clipLeft + clipWidth / 2, clipTop + clipHeight, cornerGap / 2, handlePaint);
    }

    /**
     * 绘制裁剪区域半透明遮罩透视
     *
     * @param canvas
     */
    private void drawDimOverlay(Canvas canvas) {
        //绘制上部分半透明背景
        canvas.drawRect(0, 0, dm.widthPixels, clipTop, maskPaint);
        //绘制下半部分半透明背景
        canvas.drawRect(0, clipTop + clipHeight, dm.widthPixels, dm.heightPixels, maskPaint);
        //绘制左边区域
        canvas.drawRect(0, clipTop, clipLeft, clipTop + clipHeight, maskPaint);
        //绘制右边区域
        canvas.drawRect(clipLeft + clipWidth, clipTop, dm.widthPixels, clipTop + clipHeight, maskPaint);
    }

    /**
     * 绘制扫描线
     *
     * @param canvas
     */
    private void drawScanLine(Canvas canvas) {
        int offset = 0;
        for (int i = 0; i < 50; i++) {
            scanPaint.setAlpha((i + 1) * 255 / 50);
            float y = offset + (scanOffset + titleHeight);
            canvas.drawLine(0, y, dm.widthPixels, y, scanPaint);
            offset = offset + 3;
            // Once a line passes the bottom of the area above the status bar, scanOffset drops to
            // 0. The rest of this pass is then drawn from the top, and the next frame starts 10 px
            // below titleHeight.
            if (y > (dm.heightPixels - statusHeight)) {
                scanOffset = 0;
            }
        }
        // Band speed follows the redraw rate: at one message every 30 ms, the band moves 10 px per
        // frame.
        scanOffset += 10;
    }

    /**
     * 显示点阵
     */
    public void showGrid() {
        showGrid = true;
        invalidate();
    }

    /**
     * 隐藏点阵
     */
    public void hideGrid() {
        showGrid = false;
        invalidate();
    }

    /**
     * 显示扫描
     */
    public void startScan() {
        // Resetting the offset starts the band just below titleHeight; scanning must be true
        // before the thread starts, because RefreshRunnable loops only while it holds.
        scanOffset = 0;
        scanning = true;
        //启动一条线程用来刷新扫描区域
        new Thread(new RefreshRunnable(refreshHandler)).start();
    }

    /**
     * 隐藏扫描
     */
    public void stopScan() {
        // Ends the RefreshRunnable loop after its current sleep; the invalidate makes onDraw drop
        // the band at once.
        scanning = false;
        invalidate();
    }

    /**
     * 获取裁剪区域
     *
     * @return
     */
    public RectF getClipRegn() {
        AppUtils.log(String.format("screenW:%d screenH:%d", dm.widthPixels, dm.heightPixels));
        // Returns a new RectF of the current crop rectangle, in the same coordinates used for
        // drawing and touch handling.
        return new RectF(clipLeft, clipTop, clipLeft + clipWidth, clipTop + clipHeight);
    }

    public DisplayMetrics getDisplayMetrics() {
        // Returns the same DisplayMetrics object this view reads, so changes made by a caller
        // affect later drawing.
        return this.dm;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The two modes exclude each other. Grid mode draws only the thirds grid; otherwise the
        // dim areas come first and the frame and band are painted over them.
        if (showGrid) {
            drawGrid(canvas);
        } else {
            drawDimOverlay(canvas);
            drawClipFrame(canvas);
            if (scanning == true) {
                drawScanLine(canvas);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While scanning, every touch is consumed and ignored, so the rectangle cannot change
        // during a scan.
        if (scanning == true)
            return true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;

                lastX = event.getX();
                lastY = event.getY();

                touchInClip = isInClipArea(event);
                touchRegion = getTouchRegion(event);

                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    // Deltas are taken from the previous event and lastX/lastY are updated at
                    // once, so each move applies only its own step.
                    float mx = event.getX() - lastX;
                    float my = event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();

                    // Edge drags move one side and keep the opposite one fixed. Dragging the top
                    // band up by 20 px gives my = -20, so clipTop falls by 20 and clipHeight grows
                    // by 20 while the bottom stays put. Corner drags combine the rules of their
                    // two edges.
                    if (touchInClip) {
                        clipLeft += mx;
                        clipTop += my;
                        invalidate();
                    } else {
                        //上中
                        if (touchRegion.equals("ul")) {
                            clipTop += my;
                            clipHeight -= my;
                            invalidate();
                        }
                        //下中
                        else if (touchRegion.equals("bl")) {
                            clipHeight += my;
                            invalidate();
                        }
                        //左中
                        else if (touchRegion.equals("ll")) {
                            clipLeft += mx;
                            clipWidth -= mx;
                            invalidate();
                        }
                        //右中
                        else if (touchRegion.equals("rl")) {
                            clipWidth += mx;
                            invalidate();
                        }
                        //左上点
                        else if (touchRegion.equals("luc")) {
                            clipLeft += mx;
                            clipWidth -= mx;
                            clipTop += my;
                            clipHeight -= my;
                            invalidate();
                        }
                        //右上点
                        else if (touchRegion.equals("ruc")) {
                            clipWidth += mx;
                            clipTop += my;
                            clipHeight -= my;
                            invalidate();
                        }
                        //左下点
                        else if (touchRegion.equals("lbc")) {
                            clipLeft += mx;
                            clipWidth -= mx;
                            clipHeight += my;
                            invalidate();
                        }
                        //右下点
                        else if (touchRegion.equals("rbc")) {
                            clipWidth += mx;
                            clipHeight += my;
                            invalidate();
                        }

                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // Resetting touchRegion to "none" before invalidate hides the inner grid once the
                // finger lifts.
                touchInClip = false;
                touchRegion = "none";
                touching = false;
                invalidate();
                break;
        }
        // Returning true, including for ACTION_DOWN, keeps the later MOVE and UP events of the
        // gesture coming to this view.
        return true;
    }

    // 线程刷新扫描实现
    private class RefreshRunnable implements Runnable {

        /**
         * Handler that receives the redraw messages; only message code 0 is sent.
         */
        private Handler h = null;

        public RefreshRunnable(Handler handler) {
            this.h = handler;
        }

        @Override
        public void run() {
            // Reads the outer view's scanning flag on every pass, so stopScan ends the loop. Each
            // pass posts one empty message and sleeps 30 ms, about 33 redraws per second.
            while (scanning) {
                h.sendEmptyMessage(0);
                try {
                    Thread.sleep(30);// 线程暂停30ms
                } catch (Exception e) {
                }
            }
        }
    }
}
