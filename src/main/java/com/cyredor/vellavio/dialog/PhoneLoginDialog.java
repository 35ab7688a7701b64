/*
 * Shows a login dialog that signs in, or binds a phone, by SMS code, with WeChat authorization and
 * a one-key token login as alternatives. initView wires the phone field, the code field and the
 * send-code button with its 60-second countdown. It also wires a submit area that opens the
 * agreement dialog until consent is recorded in agreed, plus the WeChat and one-key entries.
 * Server replies come back through helper classes in this package, which share this dialog's
 * loadingCallback, loginListener and activity. Every success path ends in saveUserData.
 * setLoadingCallback has to be called before any request, since each request path calls
 * showLoading on it.
 */
package com.cyredor.vellavio.dialog;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.utils.AppConfig;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;

import app.wxpay.ActionChain;
import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.utils.AnalyticsUtils;
import com.cyredor.vellavio.listener.DialogListener;
import com.cyredor.vellavio.listener.HttpCallback;
import com.cyredor.vellavio.listener.LoginCallback;
import com.cyredor.vellavio.ui.phoneLogin.LoginApi;

import java.util.HashMap;

import org.xutils.ex.HttpException;
import org.greenrobot.eventbus.EventBus;

/**
 * 手机登录
 */
public class PhoneLoginDialog extends BaseDialog {

    private UIEdt phoneEdit;
    private UIEdt codeEdit;
    /**
     * The countdown disables this button and shows the seconds left; its onFinish restores it.
     */
    private UIText sendCodeBtn;
    private UIText submitBtn;
    /**
     * Package helper callbacks read this activity to show messages and strings.
     */
    final SplashActivity activity;
    //用户数据
    private PrefsManager userPrefs;

    /**
     * Besides choosing labels, value 1 with a logged-in user sends the SMS path and the one-key
     * path to the bind endpoints instead of login.
     */
    final int loginType;//0：普通登录  1：绑定
    /**
     * Null until setLoadingCallback is called. Request paths show loading through it, and their
     * callbacks hide it on finish, cancel or no network.
     */
    DialogListener loadingCallback;
    /**
     * While false, the submit area and the WeChat entry open AgreementDialog first. Once set true
     * it is never reset for this instance.
     */
    boolean agreed = false;
    private LoginApi loginApi;
    /**
     * Built in initView; dismiss cancels it and resets the button, so the dialog can be shown
     * again.
     */
    CountDownTimer countDownTimer;
    /**
     * Gets onSuccess or onFailure only after a server reply. HTTP errors and no network do not
     * reach it.
     */
    LoginCallback loginListener;


    /**
     * Only stores the arguments. Views, loginApi and the countdown are created later in initView.
     */
    public PhoneLoginDialog(@NonNull SplashActivity activity, int loginType, LoginCallback loginListener) {
        super(activity);
        this.activity = activity;
        this.loginType = loginType;
        this.loginListener = loginListener;
    }

    /**
     * Keeps the raw reply under the userData key and copies the access token from the parsed
     * reply. It then shows the success message and posts a userInfo_refresh event carrying
     * AppConfig.launchCount. Finally it dismisses this dialog and calls
     * VoiceCloneDialog.fetchCloneInfo.
     */
    void saveUserData(String result) {
        userPrefs.put("userData", result);
        // If parsing returns null, the stored string is still kept but AppConfig.accessToken stays
        // unchanged.
        UserData userData = GsonUtils.getInstance().fromJson(result, UserData.class);
        if (userData != null) {
            AppConfig.accessToken = userData.getData().getAccess_token();
        }
        ExtKt.showMessage(activity, activity.getResources().getString(R.string.login_success));
        EventBus.getDefault().post(new EventMessage<>(AppConfig.launchCount, "userInfo_refresh"));
        dismiss();
        VoiceCloneDialog.fetchCloneInfo();
    }

    public void setLoadingCallback(DialogListener loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /**
     * Looks up the views, sets labels by loginType and installs every listener. The countdown
     * timer and loginApi are created here, so SmsCodeCallback and the submit handler rely on this
     * having run.
     */
    @Override
    protected void initView() {
        userPrefs = PrefsManager.getInstance(activity);
        phoneEdit = findViewById(R.id.phone);
        codeEdit = findViewById(R.id.code);
        LinearLayout phignLogin = findViewById(R.id.phignLogin);
        LinearLayout wechatLogin = findViewById(R.id.wechatLogin);
        sendCodeBtn = findViewById(R.id.getCodeBtn);
        submitBtn = findViewById(R.id.loginBtn);
        LinearLayout agreeLayout = findViewById(R.id.argreeLayout);
        UIText otherLogin = findViewById(R.id.otherLogin);
        loginApi = new LoginApi();
        // In normal login the phignLogin block is hidden once AppConfig.isInitialized is true and
        // shown otherwise. Bind mode always hides it.
        if (loginType == 0) {
            if (AppConfig.isInitialized) {
                phignLogin.setVisibility(View.GONE);
            } else {
                phignLogin.setVisibility(View.VISIBLE);
            }
            submitBtn.setText(activity.getResources().getString(R.string.login));
            otherLogin.setText(activity.getResources().getString(R.string.phignLogin));
        } else {
            phignLogin.setVisibility(View.GONE);
            submitBtn.setText(activity.getResources().getString(R.string.bind_phone));
            otherLogin.setText(activity.getResources().getString(R.string.oldBindPhone));
        }
        findViewById(R.id.closeBtn).setOnClickListener(v -> dismiss());
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the text is exactly 11 characters long. It moves focus to the code
                // field and warns if the number equals the stored user phone; the warning does not
                // block sending a code.
                if (s.length() == 11) {
                    codeEdit.requestFocus();
                    String strPhone = GeneralUtils.getUserPhone(activity);
                    if (strPhone.equals(phoneEdit.getText().toString().trim())) {
                        ExtKt.showMessage(activity, activity.getResources().getString(R.string.phone_can_not_repeat));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //倒计时60s
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive about once a second for 60 s, and integer division gives whole
                // seconds, e.g. 59999 ms becomes "59 s ".
                sendCodeBtn.setClickable(false);
                sendCodeBtn.setText(millisUntilFinished / 1000 + " s ");
                sendCodeBtn.setTextColor(getContext().getResources().getColor(R.color.white));
                sendCodeBtn.setBackground(activity.getResources().getDrawable(R.drawable.login_get_code_dis_btn));
            }

            @Override
            public void onFinish() {
                // Also called directly by the dismiss listener to put the button back into its
                // clickable state.
                sendCodeBtn.setText(getContext().getResources().getText(R.string.getVerificationCode));
                sendCodeBtn.setClickable(true);
                sendCodeBtn.setTextColor(getContext().getResources().getColor(R.color.white));
                sendCodeBtn.setBackground(activity.getResources().getDrawable(R.drawable.login_get_code_btn));
            }
        };

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the background changes here. The submit handler itself only requires a
                // trimmed code of at least 6 characters.
                if (s.length() == 6) {
                    submitBtn.setBackground(activity.getResources().getDrawable(R.drawable.shape_blue_btn));
                } else {
                    submitBtn.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_btn));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed both for validation and for the request, so surrounding
                // spaces do not matter.
                if (GeneralUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    loadingCallback.showLoading();
                    loginApi.sendSmsCode(phoneEdit.getText().toString().trim(), new SmsCodeCallback(PhoneLoginDialog.this));
                } else {
                    ExtKt.showMessage(getContext(), getContext().getResources().getString(R.string.phone_format_wrong));
                }
            }
        });

        // Checks run in order: phone format, then code length, then consent, then the choice
        // between bind and SMS login. For example, "12345" is rejected as a code, while "1234567"
        // passes the length check.
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!GeneralUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    ExtKt.showMessage(getContext(), getContext().getString(R.string.phone_format_wrong));
                } else if (codeEdit.getText().toString().trim().isEmpty() || codeEdit.getText().toString().trim().length() < 6) {
                    ExtKt.showMessage(getContext(), getContext().getString(R.string.verification_code_error));
                } else {
                    if (!agreed) {
                        //点击登录，弹出同意协议
                        AgreementDialog agreementDialog = new AgreementDialog(activity, AgreementDialog.AgreementType.LOGIN);
                        agreementDialog.show();
                        agreementDialog.findViewById(R.id.cancelBt).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                agreementDialog.dismiss();
                            }
                        });
                        agreementDialog.findViewById(R.id.agreeBtn).setOnClickListener(v1 -> {
                            // agreed is set before performClick re-runs this same handler, so the
                            // login continues without another tap and the agreement dialog does
                            // not reopen.
                            agreed = true;
                            v.performClick();
                            agreementDialog.dismiss();
                        });
                        // No request is sent without consent; the agree button above resumes the
                        // flow.
                        return;
                    }
                    //短信验证码登录
                    loadingCallback.showLoading();
                    // loginType 1 without a logged-in user falls through to plain SMS login below.
                    if (loginType == 1 && GeneralUtils.isLoggedIn()) {//是绑定，并且本身用户已登录
                        String strPhone = GeneralUtils.getUserPhone(activity);
                        // Binding the number already on the account is refused before any request,
                        // so the loading shown above is hidden here by hand.
                        if (strPhone.equals(phoneEdit.getText().toString().trim())) {
                            ExtKt.showMessage(activity, activity.getResources().getString(R.string.phone_can_not_repeat));
                            loadingCallback.hideLoading();
                            return;
                        }
                        loginApi.bindPhone(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), new HttpCallback() {
                            @Override
                            public void onCancelled() {
                                loadingCallback.hideLoading();
                            }

                            @Override
                            public void onError(HttpException error) {
                                ExtKt.showMessage(activity, activity.getString(R.string.login_fail));
                            }

                            @Override
                            public void onSuccess(String result) {
                                // A true result from isSuccessCode is treated as success here and
                                // in every other callback.
                                if (GeneralUtils.isSuccessCode(result)) {
                                    saveUserData(result);
                                    loginListener.onSuccess();
                                } else {
                                    loginListener.onFailure();
                                }
                            }

                            @Override
                            public void onFinish() {
                                loadingCallback.hideLoading();
                            }
                        });
                        return;
                    }
                    loginApi.loginBySms(phoneEdit.getText().toString().trim(), codeEdit.getText().toString().trim(), new HttpCallback() {
                        @Override
                        public void onCancelled() {
                            loadingCallback.hideLoading();
                        }

                        @Override
                        public void onError(HttpException error) {
                            ExtKt.showMessage(activity, activity.getString(R.string.login_fail));
                        }

                        @Override
                        public void onSuccess(String result) {
                            if (GeneralUtils.isSuccessCode(result)) {
                                // Only SMS login records this analytics event; binding does not.
                                AnalyticsUtils.trackLogin("iphone", true);
                                saveUserData(result);
                                loginListener.onSuccess();
                            } else {
                                loginListener.onFailure();
                            }
                        }

                        @Override
                        public void onFinish() {
                            loadingCallback.hideLoading();
                        }
                    });
                }
            }
        });

        wechatLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isFastClick returns true, the agreement and login are skipped but the
                // dialog is still dismissed. Without consent the handler returns before dismiss,
                // so this dialog stays behind the agreement dialog.
                if (!ClickUtils.isFastClick()) {
                    //点击登录，弹出同意协议
                    if (!agreed) {
                        AgreementDialog agreementDialog = new AgreementDialog(activity, AgreementDialog.AgreementType.LOGIN);
                        agreementDialog.show();
                        agreementDialog.findViewById(R.id.cancelBt).setOnClickListener(new CancelClickListener(PhoneLoginDialog.this, agreementDialog));
                        agreementDialog.findViewById(R.id.agreeBtn).setOnClickListener(new AgreeClickListener(PhoneLoginDialog.this, agreementDialog));
                        return;
                    }
                    startOneKeyLogin();
                }
                dismiss();
            }
        });

        // tokenVerified is read once, during setup. INVISIBLE keeps the entry's space in the
        // layout while hiding it.
        if (OneClickLoginHelper.tokenVerified) {
            otherLogin.setVisibility(View.VISIBLE);
            otherLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new helper with this dialog's loginType and gives it a
                    // token listener bound to this dialog.
                    new OneClickLoginHelper(activity, loginType).setCallback(new OneKeyTokenListener(PhoneLoginDialog.this));
                }
            });
        } else {
            otherLogin.setVisibility(View.INVISIBLE);
        }

        //取消监听器
        setOnDismissListener(dialog -> {
            // Stops the countdown ticks from touching views after dismiss and resets the button,
            // so the dialog can be shown again and send a new code.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
            hideKeyboard(activity);
        });
    }

    //微信授权登录
    void startOneKeyLogin() {
        // Shared by the WeChat entry, AgreeClickListener and OneKeyTokenListener retry. A WeChat
        // code goes to loginWithWechat, while a token error or auth failure only shows a message.
        ActionChain.create()
                .setAction("login")
                .onWeChatCode(this::loginWithWechat)
                .onTokenError(this::showTokenError)
                .onAuthFailure(this::showAuthFailure)
                .onAuthResult(PhoneLoginDialog::onAuthResult)
                .execute();
    }

    private static void onAuthResult(int code, String msg, String details) {
    }

    private void loginWithWechat(String code, String userData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_type", "ANDROID");
        params.put("appid", "YOUR_WECHAT_APP_ID");
        params.put("code", code);
        String agent_code = BaseFragment.agent_code;
        // agent_code is added only when it is non-null and non-empty, matching the quick-login
        // request.
        if (agent_code != null && !agent_code.isEmpty()) {
            params.put("agent_code", BaseFragment.agent_code);
        }
        // Loading is shown just before the post, and WechatLoginCallback hides it on finish or no
        // network.
        loadingCallback.showLoading();
        XutilsHttpClient.getInstance().post("https://auth.example/api/login/wechat", params, new WechatLoginCallback(this));
    }

    private void showTokenError(String error) {
        ExtKt.showMessage(activity, activity.getString(R.string.oneKey_login_fail));
    }

    private void showAuthFailure(String detail) {
        ExtKt.showMessage(activity, activity.getString(R.string.phign_login));
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_phone_login;
    }
}
