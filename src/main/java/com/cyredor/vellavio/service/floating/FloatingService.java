/*
 * Keeps a draggable floating button on screen that translates the text lying under it once the
 * user drops it. The service runs in the foreground and keeps the button docked, faded, at a
 * screen edge between uses. On drag end it first looks for text in accessibility nodes near the
 * button. If none is found, it captures the screen, either with the shared MediaProjection or with
 * an accessibility screenshot, and runs OCR on it. Every request passes a network and VIP check
 * before a dialog or overlay shows the result. The position recorded on each finger lift is shared
 * by the node lookup, the OCR lookup and the docking side.
 */
package com.cyredor.vellavio.service.floating;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.baiduOcrUtils.OcrBitmapHelper;
import com.cyredor.vellavio.baiduOcrUtils.OcrResult;
import com.cyredor.vellavio.baiduOcrUtils.Predictor;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.dialog.ResultDialog;
import com.cyredor.vellavio.dialog.TranslationDialog;
import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.helper.FloatHelper;
import com.cyredor.vellavio.helper.screencapture.ScreenCaptureManager;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;
import com.cyredor.vellavio.receiver.NetworkUtils;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.ui.SplashActivity;
import com.ven.assists.AssistsHelper;
import app.filter.AccessNodeUtils;
import com.cyredor.vellavio.utils.BitmapUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.StringUtils;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.UIText;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.HttpException;

/**
 * Not bindable, since onBind returns null. onCreate builds the float and enters the foreground,
 * and onStartCommand adds screen capture when it is given a capture grant.
 */
public class FloatingService extends Service {

    /**
     * Extra key under which onStartCommand expects the Intent returned by the screen-capture
     * permission request. Without that extra, the service runs with no MediaProjection.
     */
    public static final String ACTIVITY_RESULT_INTENT_KEY = "activityResultIntent";
    /**
     * EasyFloat tag for this float, used to toggle dragging, fetch the float view and dismiss it.
     */
    static public final String FLOATING_TAG = "translation_fab";
    /**
     * Id of the EventBus message carrying a boolean for whether the float is currently shown or
     * was created.
     */
    static public final int FLOATING_EVENT_ID = 78925;
    /**
     * Id of the foreground notification, also turned into the string id "17" of its channel.
     */
    static public final int NOTIFICATION_ID = 17;
    /**
     * Static, so every instance shares it. It is set in onStartCommand from the capture grant, and
     * dragEnd reads it to choose between projection capture and an accessibility screenshot.
     */
    static public MediaProjection mediaProjection;

    /**
     * Assigned to the service itself in onCreate, before anything else uses it; dialogs, activity
     * starts and OCR all use it.
     */
    public Context context;

    private ImageView floatImageView;//float图片
    private FrameLayout floatLayout;//float图片布局，逻辑判断需要
    private LottieAnimationView lottieView; //提交识别动画
    /**
     * Pixel distance the layout slides when docking, set to 20 dp once the float layout is
     * inflated.
     */
    private float iconMargin;
    /**
     * Main-thread handler for UI work and the auto-dock timers. onDestroy nulls it, so every use
     * checks for null and background work posted after destroy is dropped.
     */
    private Handler mainHandler;//创建handler发送线程
    private TranslationDialog translationDialog;//翻译中的dialog
    private ResultDialog resultDialog;//弹出框
    /**
     * Preferences wrapper holding the stored user JSON under "userData" and the
     * "float_translation" flag.
     */
    private PrefsManager spStorage;

    /**
     * Screen rectangle of the float icon, rebuilt on each finger lift. It is null until the first
     * lift, and getTextUnderFloat then throws, which dragEnd turns into an empty result.
     */
    private Rect floatBounds;
    /**
     * Top-left screen position of the float. X is also set after the first layout, but Y only on a
     * finger lift. These values choose the docking side and serve as the OCR lookup point.
     */
    private int floatScreenX, floatScreenY;


    /**
     * A single Runnable instance, so removeCallbacks on touch-down cancels exactly the auto-dock
     * posted earlier.
     */
    private final Runnable hideFloatRunnable = this::hideFloatToSide;

    /**
     * Prefers a non-empty phone number, then a non-empty WeChat openid, else "". The openid branch
     * is skipped when getWechat() is null.
     */
    private String getAccountId() {
        // Each later step re-reads and re-parses the stored JSON through getUserData instead of
        // using this local. The null checks guard each link of the chain before the phone or
        // openid is read.
        UserData userData = getUserData();
        String accountId = "";
        if (userData != null
                && getUserData().getData() != null
                && getUserData().getData().getUserInfo() != null) {

            if (getUserData().getData().getUserInfo().getPhone() != null
                    && getUserData().getData().getUserInfo().getPhone().getPhone() != null
                    && !getUserData().getData().getUserInfo().getPhone().getPhone().isEmpty()) {
                accountId = getUserData().getData().getUserInfo().getPhone().getPhone();

            } else if (getUserData().getData().getUserInfo().getWechat() != null
                    && getUserData().getData().getUserInfo().getWechat().getOpenid() != null
                    && !getUserData().getData().getUserInfo().getWechat().getOpenid().isEmpty()) {
                accountId = getUserData().getData().getUserInfo().getWechat().getOpenid();
            }
        }
        return accountId;
    }

    /**
     * Returns the unionid from getWechat() only when every link of the chain is non-null and the
     * value is non-empty; otherwise it returns "".
     */
    private String getUnionId() {
        String unionId = "";
        if (getUserData() != null
                && getUserData().getData() != null
                && getUserData().getData().getUserInfo() != null
                && getUserData().getData().getUserInfo().getWechat() != null
                && getUserData().getData().getUserInfo().getWechat().getUnionid() != null
                && !getUserData().getData().getUserInfo().getWechat().getUnionid().isEmpty()) {
            unionId = getUserData().getData().getUserInfo().getWechat().getUnionid();
        }
        return unionId;
    }

    /**
     * Parses the stored JSON on every call, with "" as the default when nothing is stored, so
     * callers always see the latest saved user data. Callers null-check the result.
     */
    private UserData getUserData() {
        String json = (String) spStorage.get("userData", "");
        return GsonUtils.getInstance().fromJson(json, UserData.class);
    }

    /**
     * False whenever the user data, its data or its vip object is missing; otherwise the stored
     * isVip flag.
     */
    private boolean isVip2() {
        boolean isVip = false;
        if (getUserData() != null
                && getUserData().getData() != null
                && getUserData().getData().getVip() != null) {
            isVip = getUserData().getData().getVip().isVip();
        }
        return isVip;
    }

    /**
     * Only a dialog that is still showing is dismissed first; the field is then always replaced by
     * a new dialog for this content.
     */
    private void showTranslationDialog(String content) {
        if (translationDialog != null) {
            if (translationDialog.isShowing()) {
                translationDialog.dismiss();
                translationDialog = null;
            }
        }
        translationDialog = new TranslationDialog(context);
        translationDialog.setDialogCancelable(true);
        translationDialog.setText(content);
        translationDialog.setUnionId(getUnionId());
        translationDialog.setAccountId(getAccountId());
        translationDialog.show();
        //隐藏lottieView动画
        if (lottieView != null) {
            lottieView.setVisibility(View.GONE);
            lottieView.cancelAnimation();
        }
        EasyFloat.Companion.dragEnable(true, FLOATING_TAG);

    }


    /**
     * 悬浮图标隐藏到侧边
     */
    private void hideFloatToSide() {
        // Kept as a method so hideFloatRunnable can be a method reference that the handler can
        // post and cancel.
        dockToSide(true);
    }

    /**
     * @param animate true 悬浮图标隐藏到侧边
     */
    private void dockToSide(boolean animate) {

        if (animate) {
            AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            // setFillAfter keeps the half-transparent look after the 500 ms fade ends, until the
            // un-dock path clears it.
            floatLayout.startAnimation(animation);
            if (floatScreenX < DensityUtil.getScreenWidth() / 2 - floatLayout.getWidth() / 2) {
                slideView(floatLayout, true, 1, iconMargin);
            } else {
                slideView(floatLayout, true, 2, iconMargin);
            }
        } else {

            // Removes the kept 50% fade, then slides the layout back from the same side to offset
            // 0.
            floatLayout.clearAnimation();
            slideView(floatLayout, false, floatScreenX < DensityUtil.getScreenWidth() / 2 - floatLayout.getWidth() / 2 ? 1 : 2, iconMargin);
        }
    }

    /**
     * Looks for accessibility text close to the centre of floatBounds. Only nodes whose rectangle
     * lies within half the icon width of that centre count. For example, a 120 px icon accepts
     * nodes up to 60 px away, and the closest accepted node with usable text wins.
     */
    private String getTextUnderFloat() {
        int fx = floatBounds.left + floatBounds.width() / 2;
        int fy = floatBounds.top + floatBounds.height() / 2;
        float maxDistance = floatBounds.width() / 2;
        String r = null;
        // Sentinel larger than any accepted distance, so the first in-range node always passes.
        float min_d = 9999;

        List<AccessibilityNodeInfo> list = AssistsHelper.helper.findNodes(null, null, null, null);
        for (int i = 0; i < list.size(); i++) {
            AccessibilityNodeInfo source = list.get(i);
            String s = "i=; " + source.toString() + " 包名 : " + source.getPackageName().toString();
            // Skips nodes whose simple class name is a container or image type, plus four more
            // class names when the node belongs to one specific package.
            if (getSimpleClassName(source).equals("WebView") ||
                    getSimpleClassName(source).equals("FrameLayout") ||
                    getSimpleClassName(source).equals("ImageView") ||
                    getSimpleClassName(source).equals("Image") ||
                    (source.getPackageName().toString().contains("com.ss.android.ugc.aweme")
                            &&
                            (
                                    getSimpleClassName(source).equals("ViewPager") ||
                                            getSimpleClassName(source).equals("LynxFlattenUI") ||
                                            getSimpleClassName(source).equals("SeekBar") ||
                                            getSimpleClassName(source).equals("ViewGroup"))
                    )


            ) {
                continue;
            }

            Rect rect = new Rect();
            source.getBoundsInScreen(rect);
            float value = distanceToRect(rect, fx, fy);
            if (value <= maxDistance) {
                // While r is still null, every in-range node is examined whatever its distance.
                // min_d is updated even when the node gives no text. For example, A at 10 px with
                // text sets r; B at 5 px without text lowers min_d to 5; C at 8 px with text is
                // then skipped, and r stays A.
                if (value <= min_d || r == null) {
                    min_d = value;
                    // How text is taken from the node depends on the package that owns it.
                    switch (source.getPackageName().toString()) {

                        case "com.ss.android.ugc.aweme":
                            // Non-blank node text wins. Otherwise the content description is used,
                            // except on plain View nodes.
                            if (source.getText() != null && source.getText().toString().trim().length() > 0) {
                                r = source.getText().toString();
                            } else if (source.getContentDescription() != null && !getSimpleClassName(source).equals("View")) {
                                r = source.getContentDescription().toString();

                            }

                            // For UIView nodes, strips a fixed marker, drops a two-character
                            // prefix, and cuts the string at the first of three fixed suffix
                            // markers. Because the check is indexOf > 1, a marker at position 0 or
                            // 1 is left in place.
                            if (getSimpleClassName(source).equals("UIView")) {
                                if (r != null) {
                                    r = r.replace("，按钮", "");
                                    if (r.startsWith("置顶")) {
                                        r = r.substring(2);

                                    }

                                    if (r.indexOf("，热") > 1) {
                                        r = r.substring(0, r.indexOf("，热"));
                                    }

                                    if (r.indexOf("，已选中") > 1) {
                                        r = r.substring(0, r.indexOf("，已选中"));
                                    }

                                    if (r.indexOf("，未选中") > 1) {
                                        r = r.substring(0, r.indexOf("，未选中"));
                                    }
                                }
                            }

                            break;


                        case "com.tencent.mm":
                            // For this package the node text is used when it is non-blank; the
                            // description branch below needs further conditions on class and
                            // value.
                            if (source.getText() != null && source.getText().toString().trim().length() > 0) {
                                r = source.getText().toString();

                            } else if (source.getContentDescription() != null) {
                                if (source.getContentDescription().toString().trim().length() > 0 && !getSimpleClassName(source).equals("RelativeLayout")) {
                                    if (source.getContentDescription().toString().equals("视频") && !getSimpleClassName(source).equals("View") && source.getContentDescription().toString().equals("图片")) {
                                        r = source.getContentDescription().toString();
                                    }
                                }
                            }
                            break;
                        default:
                            // Any other package counts only non-blank node text; content
                            // descriptions are ignored.
                            if (source.getText() != null && source.getText().toString().trim().length() > 0) {
                                r = source.getText().toString();
                            }
                            break;
                    }
                }
            }
        }
        // Null when no in-range node gave text; dragEnd maps null to "".
        return r;
    }

    /**
     * Clamps the point to the rectangle and returns the straight-line distance, so any point
     * inside gives 0. For example, the rectangle (0,0,100,50) and the point (130,90) clamp to
     * (100,50), giving dx 30, dy 40 and a distance of 50. Points on the right or bottom edge fail
     * contains but still clamp to distance 0.
     */
    private float distanceToRect(Rect rect, int px, int py) {
        if (rect.contains(px, py)) return 0;
        int x = rect.left;
        if (px >= rect.left) {
            x = Math.min(px, rect.right);
        }
        int y = rect.top;
        if (py >= rect.top) {
            y = Math.min(py, rect.bottom);
        }
        int dx = Math.abs(x - px);
        int dy = Math.abs(y - py);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the text after the last dot. A name with no dot yields lastIndexOf -1 and so the
     * whole name. A null class gives "", so the equals checks in getTextUnderFloat cannot throw.
     */
    public String getSimpleClassName(AccessibilityNodeInfo source) {
        if (source.getClassName() != null) {
            StringBuilder className = new StringBuilder(source.getClassName().toString());
            return className.substring(className.lastIndexOf(".") + 1);
        }
        return "";
    }

    /**
     * The y coordinate comes before x in the parameter list, and findNearestText passes them in
     * that order. Sides give the gap on one axis, and corners give the Euclidean distance
     * truncated to int. For example, a box at left 10, top 10, 20 by 20 with the point (0,0) takes
     * the left-top branch: sqrt(100 + 100) = 14.
     */
    private int rectDistanceToPoint(int left, int top, int width, int height, int touch_y, int touch_x) {
        int d;
        int right = left + width;
        int bottom = top + height;
        if (left <= touch_x && right >= touch_x && top <= touch_y && touch_y <= bottom) {
            //in
            d = 0;
        } else if (left >= touch_x && top <= touch_y && touch_y <= bottom) {
            //left
            d = left - touch_x;
        } else if (touch_x >= left && touch_x <= right && touch_y >= bottom) {
            //bottom
            d = touch_y - top - height;
        } else if (touch_x >= right && touch_y >= top && touch_y <= bottom) {
            //right
            d = touch_x - left - width;
        } else if (touch_y <= top && touch_x >= left && touch_x <= right) {
            //top
            d = top - touch_y;
        } else if (touch_y < top && touch_x < left) {
            //left-top
            d = (int) Math.sqrt((left - touch_x) * (left - touch_x) + (top - touch_y) * (top - touch_y));
        } else if (touch_y > bottom && touch_x < left) {
            // Left-bottom corner: horizontal gap to the left edge and vertical gap below the
            // bottom edge.
            d = (int) Math.sqrt((left - touch_x) * (left - touch_x)
                    + (touch_y - top - height) * (touch_y - top - height));
        } else if (touch_y > bottom) {
            //right-bottom
            d = (int) Math.sqrt((touch_x - left - width) * (touch_x - left - width)
                    + (touch_y - top - height) * (touch_y - top - height));
        } else {
            // Only the right-top corner is left at this point: gap past the right edge and gap
            // above the top.
            d = (int) Math.sqrt((touch_x - left - width) * (touch_x - left - width)
                    + (top - touch_y) * (top - touch_y));

        }

        return d;
    }

    /**
     * Returns the first block that contains the point at once. Otherwise it keeps the nearest
     * block, and the later block wins a tie because the test is <=. That block is accepted only if
     * half its distance (integer division) is at most its getMinSide(). For example, a distance of
     * 30 with a min side of 20 gives 15 and is accepted, while 50 gives 25 and returns "". No
     * blocks also gives "".
     */
    public String findNearestText(OcrResult ocrResult, int canvas_x, int canvas_y) {
        int min = 9999;
        OcrResult.OcrTextBlock result = null;
        for (OcrResult.OcrTextBlock block : ocrResult.getTextBlocks()) {
            int d = rectDistanceToPoint(block.getX(), block.getY(),
                    block.getWidth(), block.getHeight(), canvas_y, canvas_x);
            if (d == 0) {
                return block.getText();
            } else if (d <= min) {
                min = d;
                result = block;
            }
        }

        if (result != null && min / 2 <= result.getMinSide()) {
            return result.getText();
        }
        return "";
    }

    /**
     * On Android O and later the channel must exist before the notification is posted. Creating it
     * again with the same id on each call leaves the existing channel in place.
     */
    private Notification createForegroundNotification() {
        String channelId = "" + NOTIFICATION_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Acme翻译";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.app_logo)//设置通知图标
                .setContentTitle("正在使用屏幕翻译悬浮窗")
                .setPriority(1);
        //绑定Action
        Intent resultIntent = new Intent(this, SplashActivity.class);
        // Tapping the notification opens SplashActivity. Android 12 and later reject a
        // PendingIntent without a mutability flag, hence FLAG_IMMUTABLE.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, resultIntent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        builder.setContentIntent(contentIntent);
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The status values used here are 0 when no text was found or OCR failed, 1 when no capture
     * method is available, and 2 when offline. ResultDialog.setType interprets them.
     */
    private void showResultDialog(int status) {
        if (resultDialog != null) {
            if (resultDialog.isShowing()) {
                resultDialog.dismiss();
                resultDialog = null;
            }
        }
        resultDialog = new ResultDialog(context);
        resultDialog.setDialogCancelable(true);
        resultDialog.setType(status);
        resultDialog.show();
    }

    private void translateText(String content) {
        // The dialog appears only if checkVipAndRun lets the request through; offline or
        // fee-required cases never reach it.
        checkVipAndRun(() -> showTranslationDialog(content), content);
    }

    /**
     * Animates the view's X from 0 to the offset, or back from the offset to 0, with the
     * platform's default duration. iconNotMoving 1 means the left edge and a negative offset: with
     * ix 60, isRight true goes from 0 to -60 and false goes from -60 to 0.
     */
    public void slideView(View view, boolean isRight, int iconNotMoving, float ix) {
        ValueAnimator translateAnimator;
        if (isRight) {
            translateAnimator = ValueAnimator.ofFloat(0, iconNotMoving == 1 ? -ix : ix);
            translateAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                view.setX(value);
            });
        } else {
            translateAnimator = ValueAnimator.ofFloat(iconNotMoving == 1 ? -ix : ix, 0);
            translateAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                view.setX(value);
            });

        }

        translateAnimator.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because the float callbacks, dialogs and OCR all take this context.
        context = this;
        mainHandler = new Handler(Looper.getMainLooper());
        spStorage = PrefsManager.getInstance(context);
        // Everything up to show() configures the single float; its callbacks drive the whole
        // capture and translate flow.
        EasyFloat.with(context)
                .setLayout(R.layout.float_translation_lyt, view -> {
                    floatImageView = view.findViewById(R.id.floatView);
                    lottieView = view.findViewById(R.id.lottieV);
                    floatLayout = view.findViewById(R.id.floatLyt);
                    //悬浮图标左右移动距离
                    iconMargin = DensityUtil.dip2px(20);

                    //添加布局完成监听
                    floatLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Reads the on-screen position through ThreadUtils, then schedules the
                            // first dock on the main handler if the service has not been
                            // destroyed.
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    //完成时获取绝对位置
                                    int[] location = new int[2];
                                    floatLayout.getLocationOnScreen(location);
                                    floatScreenX = location[0];
                                    if (mainHandler != null) {
                                        mainHandler.postDelayed(hideFloatRunnable, 3000);
                                    }

                                }
                            });
                            //监听一次就移除
                            floatLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
                })
                .setShowPattern(ShowPattern.ALL_TIME)
                .setTag(FLOATING_TAG)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)//悬浮窗自动贴边模式
                .setAnimator(new DefaultAnimator())
                .setDragEnable(true)
                .setGravity(Gravity.END | Gravity.CENTER)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void show(@NotNull View view) {
                        // Each visibility change cancels FloatHelper's auto-hide, broadcasts the
                        // new state and mirrors it in the "float_translation" preference.
                        FloatHelper.cancelAutoHide();
                        EventBus.getDefault().post(new EventMessage<>(FLOATING_EVENT_ID, true));
                        spStorage.put("float_translation", true);
                    }

                    @Override
                    public void hide(@NotNull View view) {
                        FloatHelper.cancelAutoHide();
                        EventBus.getDefault().post(new EventMessage<>(FLOATING_EVENT_ID, false));
                        spStorage.remove("float_translation");
                    }

                    @Override
                    public void dismiss() {
                        FloatHelper.cancelAutoHide();
                        // Leaves the foreground and frees capture and OCR resources; onDestroy
                        // releases the same ones again.
                        stopForeground(true);
                        ScreenCaptureManager.getInstance().release();
                        OcrBitmapHelper.release();
                    }

                    @Override
                    public void touchEvent(@NotNull View view, @NotNull MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {//手指抬起时记录位置
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            // The rectangle combines the touched view's location with the icon's
                            // own size; getTextUnderFloat and startOcrRecognize take its centre.
                            floatBounds = new Rect(location[0], location[1], location[0] + floatImageView.getWidth(), location[1] + floatImageView.getHeight());
                            floatScreenX = location[0];
                            floatScreenY = location[1];
                            if (mainHandler != null) {
                                // Each lift arms a 10 s dock; the next touch-down removes every
                                // pending copy of the runnable before it can run.
                                mainHandler.postDelayed(hideFloatRunnable, 10000);
                            }
                        }

                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            if (mainHandler != null)
                                mainHandler.removeCallbacks(hideFloatRunnable);//删除这个自动隐藏悬浮窗的操作，重新自动隐藏10s

                            // Un-docks at once, so the icon is fully visible and opaque while the
                            // user drags it.
                            dockToSide(false);
                        }
                    }

                    @Override
                    public void drag(@NotNull View view, @NotNull MotionEvent motionEvent) {

                    }

                    @Override
                    public void dragEnd(@NotNull View view) {
                        // Without accessibility nothing is captured; the else branch only asks for
                        // the service to be turned on.
                        if (AssistsHelper.helper.isAccessibilityOn()) {
                            // 截图识别文本
                            Observable
                                    .<String>create(emitter ->
                                    {
                                        try {
                                            String str_ = getTextUnderFloat();
                                            // Null and any thrown error, such as floatBounds still
                                            // being null, both become "", so the flatMap tests one
                                            // empty case.
                                            if (str_ == null) str_ = "";
                                            emitter.onNext(str_);
                                        } catch (Exception e) {
                                            emitter.onNext("");
                                        }
                                        emitter.onComplete();
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .flatMap(new Function<String, ObservableSource<Bitmap>>() {
                                        @Override
                                        public ObservableSource<Bitmap> apply(@NonNull String str) {
                                            if (str.isEmpty()) {
                                                // Projection path: a frame becomes a Bitmap for OCR.
                                                // If no frame is available, capture is released and
                                                // the stream ends with nothing emitted.
                                                if (mediaProjection != null) {
                                                    Image image = ScreenCaptureManager.getInstance().acquireImage();
                                                    if (null != image) {
                                                        Bitmap bitmap = ScreenCaptureManager.getInstance().toBitmap(image);
                                                        return Observable.just(bitmap);
                                                    }
                                                    ScreenCaptureManager.getInstance().release();
                                                    return Observable.empty();

                                                }
                                                // The accessibility screenshot arrives later in
                                                // startOcrRecognize, so this stream ends now. Only
                                                // when neither method is available does result
                                                // dialog 1 appear.
                                                if (captureWithAccessibility()) return Observable.empty();
                                                if (mainHandler != null) {
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showResultDialog(1);
                                                        }
                                                    });
                                                }

                                            } else {
                                                if (mainHandler != null) {
                                                    mainHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Text was found without any capture, so it goes
                                                            // straight to the VIP check and the dialog on the
                                                            // main thread.
                                                            translateText(str);
                                                        }
                                                    });
                                                }
                                            }
                                            // Every branch that does not emit a Bitmap ends here,
                                            // and onComplete then restores the float.
                                            return Observable.empty();
                                        }
                                    })
                                    .subscribeOn(Schedulers.io())
                                    .flatMap(new Function<Bitmap, ObservableSource<Predictor>>() {
                                        @Override
                                        public ObservableSource<Predictor> apply(@NonNull Bitmap bitmap) {
                                            // Empty bitmaps are dropped. Otherwise the OCR helper
                                            // is set up with the frame, and its predictor goes
                                            // downstream still on a background thread.
                                            if (!BitmapUtils.isBitmapEmpty(bitmap)) {
                                                Predictor.activeMode = Predictor.defaultMode;
                                                OcrBitmapHelper.init(context, bitmap);
                                                return Observable.just(OcrBitmapHelper.getPredictor());
                                            }

                                            return Observable.empty();

                                        }
                                    })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<Predictor>() {

                                        @Override
                                        public void onNext(@NonNull Predictor result) {
                                            // A predictor without a result produces no dialog at
                                            // all; onComplete only restores the float.
                                            if (result.getResult() != null) {
                                                // Looks up at the float's top-left corner as
                                                // recorded on the last finger lift, not at its
                                                // centre.
                                                String words = findNearestText(result.getResult(), floatScreenX, floatScreenY);
                                                if (words == null || words.trim().isEmpty()) {
                                                    if (mainHandler != null) {
                                                        mainHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showResultDialog(0);
                                                            }
                                                        });
                                                    }
                                                } else {
                                                    translateText(words);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            // RxJava calls either onError or onComplete, never
                                            // both, so exactly one of them restores the animation
                                            // and dragging.
                                            if (lottieView != null) {
                                                lottieView.setVisibility(View.GONE);
                                                lottieView.cancelAnimation();
                                            }

                                            EasyFloat.Companion.dragEnable(true, FLOATING_TAG);

                                            showResultDialog(0);
                                        }

                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {
                                            //点击translation悬浮窗后，显示翻译中的lottie动画
                                            if (lottieView != null) {
                                                lottieView.setVisibility(View.VISIBLE);
                                                lottieView.playAnimation();
                                            }

                                            //translation悬浮窗禁止滑动事件
                                            EasyFloat.Companion.dragEnable(false, FLOATING_TAG);
                                        }

                                        @Override
                                        public void onComplete() {
                                            //正常隐藏translation翻译中的lottie动画
                                            if (lottieView != null) {
                                                lottieView.setVisibility(View.GONE);
                                                lottieView.cancelAnimation();
                                            }

                                            //正常translation悬浮窗允许滑动事件
                                            EasyFloat.Companion.dragEnable(true, FLOATING_TAG);
                                        }

                                    });
                        } else {//无障碍服务
                            AssistsHelper.helper.openAccessibility();

                        }
                    }

                    @Override
                    public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
                        FloatHelper.cancelAutoHide();
                        // Persists and broadcasts whether EasyFloat managed to create the float,
                        // for example false when the overlay permission is missing.
                        spStorage.put("float_translation", isCreated);
                        EventBus.getDefault().post(new EventMessage<>(FLOATING_EVENT_ID, isCreated));
                    }
                }).show();
        // From Android 14 the type is given, since mediaProjection may only be claimed once capture is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIFICATION_ID, createForegroundNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        } else startForeground(NOTIFICATION_ID, createForegroundNotification());
        // Keep-alive: an alarm, a job and a daemon bring the float back if the system stops it.
        AlarmKeepAliveManager.scheduleAlarm(this);
        KeepAliveJob.scheduleJob(this);
        // The daemon service is started even when this service was itself recreated by the
        // keep-alive mechanisms.
        startService(new Intent(this, DaemonService.class));
    }


    @Override
    public void onDestroy() {
        // The float may already be gone through its dismiss callback, so dismiss is called only if
        // it is still present.
        if (EasyFloat.getFloatView(FLOATING_TAG) != null) {
            EasyFloat.dismiss(FLOATING_TAG);
        }
        if (mainHandler != null) {
            //销毁所有消息队列
            mainHandler.removeCallbacksAndMessages(null);
            // Nulling the handler marks the service as destroyed for the background callbacks in
            // startOcrRecognize and dragEnd.
            mainHandler = null;
        }
        stopForeground(true);
        ScreenCaptureManager.getInstance().release();
        if (translationOverlay != null) translationOverlay.dismiss();
        // Clears the flag, so anything reading preferences after destroy sees the float as not
        // shown.
        spStorage.remove("float_translation");
        OcrBitmapHelper.release();
        AlarmKeepAliveManager.cancelAlarm(this);
        KeepAliveJob.cancelJob(this);
        super.onDestroy();
    }


    /**
     * Offline means dialog 2 and no callback. A VIP user runs the callback at once. For anyone
     * else the usage is reported to the server, and the callback runs only when the reply's
     * data.is_fee is false.
     */
    protected void checkVipAndRun(Runnable callback, String content) {

        if (NetworkUtils.getNetworkType(App.getInstance()).equals(NetworkType.NETWORK_NO)) {
            showResultDialog(2);
            return;
        }

        if (isVip2()) {
            callback.run();
            return;
        }
        //非VIP用户
        HashMap<String, Object> params = new HashMap<>();
        // The server receives the feature key, is_other false and the text to be translated.
        params.put("key", "floatTranslation");
        params.put("is_other", false);
        params.put("content", content);
        XutilsHttpClient.getInstance().post("https://uc.edu.example/api/v2/vip/user_habit", params, new XutilsHttpClient.RequestCallback() {

            @Override
            public void onError(HttpException e) {
                // Only code 40001 reacts, by reopening SplashActivity; any other error leaves the
                // request without feedback.
                if (e.getCode() == 40001) {
                    Intent intent = new Intent(context, SplashActivity.class);
                    // A Service context has no task of its own, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onFinish() {
                // Reset after every request, whether it succeeded or failed.
                BaseFragment.isPageType = "";
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                // A reply that is not JSON, or one missing data or is_fee, does nothing beyond the
                // printed stack trace.
                if (StringUtils.isJson(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONObject data = object.getJSONObject("data");
                        if (!data.getBoolean("is_fee")) {
                            callback.run();
                            return;
                        }
                        //判断是否是vip用户
                        if (!isVip2()) {
                            Intent intent = new Intent(context, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isShowVipPage", true);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    //收到截图的Intent，代表服务可以执行截图了，获取权限
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation returns START_STICKY, so the system may restart the service with
        // a null intent; this check covers that case.
        if (null != intent) {
            Intent resultIntent = intent.getParcelableExtra(ACTIVITY_RESULT_INTENT_KEY);
            if (null != resultIntent) {
                MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                if (manager != null) {
                    // A projection needs the service in the foreground as mediaProjection type (Android 10+).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(NOTIFICATION_ID, createForegroundNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
                    mediaProjection = manager.getMediaProjection(Activity.RESULT_OK, resultIntent);
                }

                // Capture is started whenever a grant Intent arrived, even if no manager was
                // available to create the projection.
                ScreenCaptureManager.getInstance().startCapture();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }



    // ---- Translation through the accessibility service: screenshots (Android 11+) and nodes ----

    /**
     * TRANSLATE asks for a node's text once; REPLAY reads the same node again after its audio
     * ended and asks only if the text has changed since.
     */
    public enum TranslateState {
        TRANSLATE, REPLAY
    }

    /**
     * Screen position (top-left) of the float when the current translation started.
     */
    public float floatX, floatY;
    /**
     * True while an accessibility screenshot is on its way.
     */
    public boolean needCapture;
    /**
     * elapsedRealtime of the last screenshot request, used for the 5-second staleness check in
     * captureWithAccessibility.
     */
    private long captureRequestedAt;
    /**
     * Created lazily by showStableView or showTextOverlay and dismissed in onDestroy.
     */
    public TranslationOverlay translationOverlay;
    /**
     * Last text sent by translateNode; REPLAY compares against it.
     */
    private String lastNodeText;
    /**
     * Source text of the last showStableView, reused by showTextOverlay as the original shown in
     * the card.
     */
    private String stableOriginal;

    /**
     * Snapshots the float position at request time, so results are placed beside where the float
     * was even if it moves afterwards.
     */
    private void markFloatPosition() {
        floatX = floatScreenX;
        floatY = floatScreenY;
    }

    /**
     * Without a MediaProjection, asks the accessibility service for a screenshot, which then goes
     * to startOcrRecognize. False when that is not possible (before Android 11 or with the
     * service off).
     */
    private boolean captureWithAccessibility() {
        // The instance is null when the accessibility service is not running.
        SelectToSpeakService service = SelectToSpeakService.Companion.getInstance();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || service == null) {
            return false;
        }
        // A failed screenshot leaves needCapture set, so a request older than 5 s no longer blocks.
        if (!needCapture || SystemClock.elapsedRealtime() - captureRequestedAt > 5000) {
            needCapture = true;
            captureRequestedAt = SystemClock.elapsedRealtime();
            markFloatPosition();
            service.takeScreenshot(Display.DEFAULT_DISPLAY, getMainExecutor(), new FullScreenshotCallback(this));
        }
        // True even when a pending request made it skip, so dragEnd shows no error dialog.
        return true;
    }

    /**
     * Recognises the screenshot off the main thread and translates the text found under the
     * float. The bitmap is copied first, since its buffer is closed once this returns.
     */
    public void startOcrRecognize(Bitmap bitmap) {
        // If the copy fails the method returns quietly, with no dialog shown.
        Bitmap frame = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (frame == null) {
            return;
        }
        // Uses the centre of floatBounds when known; otherwise it falls back to the top-left
        // recorded by markFloatPosition.
        int x = floatBounds != null ? floatBounds.centerX() : (int) floatX;
        int y = floatBounds != null ? floatBounds.centerY() : (int) floatY;
        // OCR runs on a ThreadUtils thread, and only the outcome is posted back to the main
        // handler.
        ThreadUtils.execute(() -> {
            Predictor.activeMode = Predictor.defaultMode;
            OcrBitmapHelper.init(context, frame);
            Predictor predictor = OcrBitmapHelper.getPredictor();
            // A missing predictor passes a null result to FloatUtils.findTextAt.
            Pair<String, Rect> found = FloatUtils.findTextAt(predictor != null ? predictor.getResult() : null, x, y);
            // The service was destroyed while OCR ran, so the result is dropped.
            if (mainHandler == null) {
                return;
            }
            mainHandler.post(() -> {
                if (found.first == null || found.first.trim().isEmpty()) {
                    showResultDialog(0);
                    return;
                }
                // A block covering the whole frame has no place of its own; its result goes to the card.
                AccessNodeUtils.foundBounds = found.second == null
                        || FloatUtils.isFullScreen(found.second, frame.getWidth(), frame.getHeight()) ? null : found.second;
                // The trimmed text still has to pass checkVipAndRun before anything is translated.
                requestTranslation(found.first.trim());
            });
        });
    }

    public void translateNode(AccessibilityNodeInfo node, TranslateState state) {
        // refresh() returns false when the node no longer exists, and then nothing is requested.
        if (node == null || !node.refresh()) {
            return;
        }
        String text = AccessNodeUtils.getNodeText(node);
        // Empty text is skipped. REPLAY is also skipped when the text has not changed, while
        // TRANSLATE always sends.
        if (text.isEmpty() || (state == TranslateState.REPLAY && text.equals(lastNodeText))) {
            return;
        }
        lastNodeText = text;
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        // Stores the node's screen bounds, so the result can be drawn over the node.
        AccessNodeUtils.foundBounds = bounds;
        markFloatPosition();
        requestTranslation(text);
    }

    /**
     * Screen translation request (after the VIP check); TranslateCallback shows what comes back.
     */
    private void requestTranslation(String text) {
        // The flag is set and the request sent only once checkVipAndRun allows it.
        // TranslateCallback receives the original text together with the service.
        checkVipAndRun(() -> {
            TranslationApi.isScreen = true;
            TranslationApi.getInstance().translateUgToZh(text, getUnionId(), getAccountId(), new TranslateCallback(this, text));
        }, text);
    }

    /**
     * Shows the result over the source text's screen area (bounds) when known, scrolling it when
     * it does not fit, and otherwise in a card beside the float at (x, y).
     */
    public void showStableView(String original, String result, int x, int y, Rect bounds) {
        // Does nothing once the service is destroyed, because onDestroy nulls mainHandler.
        if (mainHandler == null) {
            return;
        }
        if (translationOverlay == null) {
            translationOverlay = new TranslationOverlay(context);
        }
        stableOriginal = original;
        // Without a usable area, falls back to the card beside the float.
        if (bounds == null || bounds.isEmpty()) {
            translationOverlay.showText(original, result, EasyFloat.getFloatView(FLOATING_TAG), x, y);
            return;
        }
        // A copy, so the overlay and the listener share a rectangle separate from the caller's.
        Rect area = new Rect(bounds);
        UIText textView = translationOverlay.showStable(result, area);
        // TextLayoutListener receives the text view, the area and the result after showStable has
        // returned the view.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new TextLayoutListener(this, textView, area, result));
    }

    /**
     * The whole translation, with its source, in a card beside the float.
     */
    public void showTextOverlay(String text) {
        if (translationOverlay == null) {
            translationOverlay = new TranslationOverlay(context);
        }
        // Uses the original from the last showStableView, which is null if none has run, and the
        // float position saved by markFloatPosition.
        translationOverlay.showText(stableOriginal, text, EasyFloat.getFloatView(FLOATING_TAG), (int) floatX, (int) floatY);
    }
}
