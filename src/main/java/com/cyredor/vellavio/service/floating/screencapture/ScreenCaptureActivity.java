/*
 * Runs a transparent, undimmed activity that performs one task chosen by the "type" extra and then
 * finishes. The three tasks are asking for screen capture and handing the result to
 * FloatingService, asking for the record-audio permission, or showing the VIP purchase dialog. In
 * the purchase flow, a chosen plan first needs agreement in a dialog. The plan then either posts a
 * contract request and opens a WeChat mini program, or posts an order request and pays through
 * WxPayManager. After a successful payment, or on resume after returning from the mini program,
 * refreshVipConfig reloads the stored user data and finishes the activity. The loading dialog and
 * pay dialog are fields shared between these callbacks, which check that the activity is alive
 * before touching them.
 */
package com.cyredor.vellavio.service.floating.screencapture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseActivity;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.dialog.AgreementDialog;
import com.cyredor.vellavio.dialog.LoadingDialog;
import com.cyredor.vellavio.dialog.VipPlusDialog;
import com.cyredor.vellavio.dialog.VoiceCloneDialog;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.service.floating.SelectToSpeakService;

import app.wxpay.WxPayManager;

import com.cyredor.vellavio.event.EventMessage;

import com.cyredor.vellavio.utils.AnalyticsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import com.cyredor.vellavio.language.LocaleUtils;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;


import org.greenrobot.eventbus.EventBus;

import com.cyredor.vellavio.utils.PermissionRequest;

public class ScreenCaptureActivity extends BaseActivity {
    /**
     * Values passed to start2 and compared in initContent to choose the task.
     */
    public static String TYPE_MEDIA_PROJECTION = "mediaProjection";
    public static String TYPE_AUDIO_PERMISSION = "audio_permission";
    public static String TYPE_SHOW_VIP = "show_vip";
    private final int REQUEST_CODE = 100;
    private FragmentActivity activity;
    private VipPlusDialog payDialog;
    private LoadingDialog loadingDialog;

    private void showPayDialog() {
        // Closing this dialog in any way ends the activity through onPayDialogDismissed, so the
        // activity only lives as long as the purchase UI.
        payDialog = new VipPlusDialog(activity);
        payDialog.show();

        // 设置套餐选择监听器
        payDialog.setListener(new VipPlusDialog.Callback2() {
            @Override
            public void onConfirm() {
                // Confirming with no plan selected just ends the activity.
                if (payDialog.getSelectedPlan() == null) {
                    finish();
                    return;
                }
                // Plans whose pay type contains "pure_contract" use the contract endpoint and mini
                // program; all other plans use the order-and-pay path.
                if (payDialog.getSelectedPlan().getPay_type().contains("pure_contract")) {
                    // Until the user accepts the agreement, confirming only shows the agreement
                    // dialog; accepting sets keepOpen and calls onConfirm again, which then takes
                    // the network branch.
                    if (!payDialog.getKeepOpen()) {
                        // 创建协议对话框并显示
                        AgreementDialog contractDialog = new AgreementDialog(activity, AgreementDialog.AgreementType.CONTRACT
                        );
                        contractDialog.show();

                        // 设置取消按钮的点击事件
                        contractDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> contractDialog.dismiss());
                        // 设置确定按钮的点击事件
                        contractDialog.findViewById(R.id.btn_subscribe).setOnClickListener(v -> {
                            payDialog.setKeepOpen(true); // 用户已同意协议，设置为保持打开
                            onConfirm();
                            contractDialog.dismiss();
                        });
                    } else {
                        // showLoading closes any earlier loader first, and onFinish closes this
                        // one once the request completes.
                        showLoading();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("device_type", "ANDROID");
                        map.put("openid", getUserIdentifier());
                        map.put("appid", "YOUR_WECHAT_APP_ID");
                        map.put("product_id", payDialog.getSelectedPlan().getId());
                        // A successful response must carry data.miniprogram_username and
                        // data.miniprogram_path; the mini program is opened with them, and
                        // AppConstants.returnedFromMiniProgram is checked in onResume.
                        XutilsHttpClient.getInstance().post("https://api.service.example/api/wechat/pure_contract", map, new XutilsHttpClient.RequestCallback() {
                            @Override
                            public void onSuccess2(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                                    String miniprogram_username = jsonObject.getString("miniprogram_username");
                                    String miniprogram_path = jsonObject.getString("miniprogram_path");
                                    // 调用小程序
                                    WxPayManager.create().launchMiniProgram(miniprogram_username, miniprogram_path);

                                } catch (JSONException e) {
                                    // A response without the expected data fields is logged here, on
                                    // the callback thread.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinish() {
                                dismissLoading();
                            }

                            @Override
                            public void onNoNetwork() {

                            }

                            @Override
                            public void onHttpError(HttpException ex) {

                            }

                        });
                    }
                } else {
                    // Same agreement gate as the contract branch, but with the VIP agreement text.
                    if (!payDialog.getKeepOpen()) {
                        // 创建协议对话框并显示
                        AgreementDialog contractDialog = new AgreementDialog(activity, AgreementDialog.AgreementType.VIP
                        );
                        contractDialog.show();

                        // 设置取消按钮的点击事件
                        contractDialog.findViewById(R.id.btn_cancel).setOnClickListener(v -> contractDialog.dismiss());
                        // 设置确定按钮的点击事件
                        contractDialog.findViewById(R.id.btn_subscribe).setOnClickListener(v -> {
                            payDialog.setKeepOpen(true); // 用户已同意协议，设置为保持打开
                            onConfirm();
                            contractDialog.dismiss();
                        });
                    } else {
                        // 显示加载指示器
                        showLoading();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("device_type", "ANDROID");
                        map.put("appid", "YOUR_WECHAT_APP_ID");
                        map.put("openid", getUserIdentifier());
                        map.put("product_id", payDialog.getSelectedPlan().getId());
                        // The whole "data" object of the order response is passed unchanged to
                        // pay.
                        XutilsHttpClient.getInstance().post("https://api.service.example/api/wechat/unified_order_v3", map, new XutilsHttpClient.RequestCallback() {
                            @Override
                            public void onSuccess2(String result) {

                                try {
                                    // 获取 data 下的内容
                                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                                    WxPayManager.create()
                                            .setWxAppTag("用户参数，设置什么，任意回调的transaction参数就是什么，不设置则为null")
                                            .setAuthCallback(msg -> {
                                                // The plan is checked again because this callback
                                                // runs later, after the payment; the price is
                                                // rounded to whole units for tracking, e.g. 19.9
                                                // becomes 20.
                                                if (payDialog.getSelectedPlan() != null){
                                                    AnalyticsUtils.trackPayment(
                                                            "单笔交易(微信支付)", payDialog.getSelectedPlan().getProduct_name_zh(),
                                                            payDialog.getSelectedPlan().getProduct_name_zh(), payDialog.getSelectedPlan().getId(), "wechat",
                                                            "¥", true, (int)Math.round(payDialog.getSelectedPlan().getPrice().doubleValue()));
                                                }
                                                ExtKt.showMessage(App.getAppContext(), getResources().getString(R.string.payment_success));
                                                ThreadUtils.runOnMainThreadDelayed(ScreenCaptureActivity.this::refreshVipConfig, 1500);

                                            })
                                            .setShareCallback(msg -> {
                                                ExtKt.showMessage(App.getAppContext(), getResources().getString(R.string.payment_cancel));
                                            })
                                            .setMiniProgramCallback(msg -> {
                                                ExtKt.showMessage(App.getAppContext(), getResources().getString(R.string.payment_fail));

                                            })
                                            .setPayCallback((code, msg, data) -> {
                                                ExtKt.showMessage(App.getAppContext(), getResources().getString(R.string.payment_error));
                                            })
                                            .pay(jsonObject.toString());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinish() {
                                dismissLoading();
                            }

                            @Override
                            public void onNoNetwork() {

                            }

                            @Override
                            public void onHttpError(HttpException ex) {

                            }
                        });
                    }

                }
            }
        });

        // Dismissing clears the field and finishes, which also covers leaving after a successful
        // payment.
        payDialog.setOnDismissListener(dialog -> onPayDialogDismissed(dialog));
    }

    private void applyLocale(Activity activity) {
        // Chinese is the default unless the user has chosen a language; the chosen locale then
        // replaces it.
        Locale locale = Locale.CHINA;

        if (LocaleUtils.isLocaleSelected()) {
            locale = LocaleUtils.getSelectedLocale();
        }

        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        Locale chineseLocale = Locale.CHINESE;
        // The layout direction always comes from the Chinese locale, whatever locale was applied
        // above.
        config.setLayoutDirection(chineseLocale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private String getUserIdentifier() {
        // Reads the JSON that refreshVipConfig stores under "userData"; an empty string means
        // nothing has been stored yet.
        String userDataStr = (String) PrefsManager.getInstance(App.getAppContext()).get("userData", "");
        if (userDataStr.isEmpty()) return "112233";
        UserData userData = GsonUtils.getInstance().fromJson(userDataStr, UserData.class);
        String openId;
        if (userData != null && userData.getData() != null
                && userData.getData().getUserInfo() != null) {
            // A non-empty phone number is used first, then a non-empty WeChat openid; when both
            // are missing or the data cannot be reached, the same fixed fallback value is
            // returned.
            if (userData.getData().getUserInfo().getPhone() != null && userData.getData().getUserInfo().getPhone().getPhone() != null && !userData.getData().getUserInfo().getPhone().getPhone().isEmpty()) {
                openId = userData.getData().getUserInfo().getPhone().getPhone();
            } else if (userData.getData().getUserInfo().getWechat() != null && userData.getData().getUserInfo().getWechat().getOpenid() != null && !userData.getData().getUserInfo().getWechat().getOpenid().isEmpty()) {
                openId = userData.getData().getUserInfo().getWechat().getOpenid();
            } else openId = "112233";
        } else {
            openId = "112233";
        }
        return openId;
    }

    /**
     * 隐藏加载指示器
     */
    private void dismissLoading() {
        // Does nothing if no loader is showing or the activity is going away; the field is cleared
        // so a later showLoading starts from scratch.
        if (loadingDialog != null && loadingDialog.isShowing() && isActivityAlive()) {
            loadingDialog.dismissDelayed();
            loadingDialog = null;
        }
    }

    /**
     * 显示加载指示器
     */
    private void showLoading() {
        // 确保之前的对话框已关闭
        dismissLoading();

        // 创建新的对话框
        if (isActivityAlive()) {
            // The loader cannot be closed by tapping outside it, so it stays up until the
            // request's onFinish.
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.setCanceledOnTouchOutsideFlag(false);
            loadingDialog.startAndShow();
        }
    }

    private boolean isActivityAlive() {
        return !isDestroyed() && !isFinishing();
    }

    private void onPayDialogDismissed(android.content.DialogInterface dialog) {
        payDialog = null;
        finish();
    }

    private void onRecordPermissionGranted() {
        // Records the granted permission on SelectToSpeakService's companion before leaving.
        SelectToSpeakService.Companion.setHasRecordPermission(true);
        finish();
    }

    private void onRecordPermissionDenied(List<String> permissions) {
        // 打开系统设置
        PermissionRequest.openSettings(ScreenCaptureActivity.this);
        finish();
    }

    /**
     * 刷新Access数据
     */
    private void refreshVipConfig() {
        // The invite code is sent only when one is stored; otherwise the request goes out with a
        // null parameter map.
        String inviteCode = (String) PrefsManager.getInstance(App.getAppContext()).get("invite_code", "");

        HashMap<String, Object> map = null;
        if (!inviteCode.isEmpty()) {
            map = new HashMap<>();
            map.put("invite_code", inviteCode);
        }
        XutilsHttpClient.getInstance().get("https://api.service.example/api/vip_conf/retrieve", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                if (GeneralUtils.isSuccessCode(result)) {
                    // The whole response replaces the stored "userData", which getUserIdentifier
                    // reads on the next purchase.
                    PrefsManager.getInstance(App.getAppContext()).put("userData", result);
                    try {
                        // 获取 data 下的内容
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // The new access token is stored globally before the refresh event is
                        // posted, so listeners see the updated token.
                        AppConstants.accessToken = dataObj.getString("access_token");
                        EventBus.getDefault().post(new EventMessage<>(AppConstants.launchCount, "userInfo_refresh"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These two calls also run when parsing the token fails, as long as the
                    // response code counts as success.
                    VoiceCloneDialog.fetchCloneInfo();
                    MusicClonePage.getProductList();
                } else {
                    ExtKt.showMessage(App.getAppContext(), getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onNoNetwork() {
            }

            @Override
            public void onHttpError(HttpException ex) {
            }

            @Override
            public void onFinish() {
                // onFinish ends the activity whatever the outcome, including network and HTTP
                // errors.
                finish();
            }
        });
    }

    public static void start2(@NonNull Context context, String type) {
        // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, so callers such as
        // services can use this method too.
        Intent intent = new Intent(context.getApplicationContext(), ScreenCaptureActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    private void requestScreenCapture() {
        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        //请求屏幕录制权限
        MediaProjectionManager manager = (MediaProjectionManager) getApplicationContext()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = manager.createScreenCaptureIntent();
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public int getLayoutId() {
        // No layout is inflated; the activity only hosts dialogs and system prompts.
        return 0;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        activity = this;
        // A transparent background and zero dim keep the screen under this activity visible while
        // its prompt shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setDimAmount(0f);

        // A missing intent ends the activity at once; a missing or unknown type starts none of the
        // three tasks.
        if (getIntent() != null) {
            String type = getIntent().getStringExtra("type");
            if (type != null) {
                if (type.equals(TYPE_MEDIA_PROJECTION)) {
                    requestScreenCapture();
                } else if (type.equals(TYPE_AUDIO_PERMISSION)) {
                    new PermissionRequest()
                            .from(this)
                            .onGranted(() -> {
                                onRecordPermissionGranted();
                            })
                            .onDenied(permissions -> {
                                onRecordPermissionDenied(permissions);
                            }).rationale("android.permission.RECORD_AUDIO", "ئۈن تەرجىمە\n音频翻译", "ئاۋاز پەرىقلەندۈرۈش ئۈچۈن مىكروفون ھوقوقىنى بېرىڭ\n为了语音识别，请授权录音权限");
                } else if (type.equals(TYPE_SHOW_VIP)) {
                    showPayDialog();
                }
            }
        } else {
            finish();
        }
        // Runs after the task has been started, so it changes the resources of an activity that is
        // already showing its prompt.
        applyLocale(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an approved capture request starts FloatingService; a refusal or any other result
        // just ends the activity.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            Intent intent = new Intent(this, FloatingService.class);
            // 申请屏幕录制权限成功，将其返回的 Intent 对象传递给 FloatingService
            intent.putExtra("activityResultIntent", data);
            startService(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity; it also triggers
        // onPayDialogDismissed.
        if (payDialog != null && payDialog.isShowing()) payDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the refresh starts so that later resumes do not refresh again.
        if (AppConstants.returnedFromMiniProgram) {
            refreshVipConfig();

            AppConstants.returnedFromMiniProgram = false;
        }
    }
}
