/*
 * Builds a bottom-sheet dialog that signs a user in, or binds a phone number, by SMS code, WeChat
 * authorization or the one-click token flow. initView wires every control: the code button starts
 * a 60-second countdown after a successful send, and the phone flows require the agreement
 * checkbox to be ticked first. Each server reply that passes AppUtils.isApiState goes through
 * getUserData, which saves the raw JSON, updates AppConstants.accessToken and closes the dialog,
 * and then LoginCallback.onSuccess runs. Callers must set the DialogListener before any request
 * starts, because the loading spinner is driven through it without a null check.
 */
package com.cyredor.vellavio.dialog;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.listener.DialogListener;
import com.cyredor.vellavio.listener.LoginCallback;
import com.cyredor.vellavio.listener.onRequestListener;
import app.network.GsonUtils;
import com.cyredor.vellavio.network.XutilsHttp;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.phoneLogin.PhoneModel;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.RichTextUtil;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.ClickUtils;
import app.wxpay.ActionChain;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.ex.HttpException;

public class LoginDialog extends BottomDialog {

    final SplashActivity context;
    private CountDownTimer countDownTimer;
    private UIEdt phoneEdit, verificationCodeEdit;
    private UIText getVcodeTv, loginBtn, tagTv;
    private CheckBox checkbox;
    private PhoneModel phoneModel;
    private List<String> keys;
    private setTextClickListener textClickListener;
    private boolean isChange;
    private PrefsManager sharedPreferencesHelper;
    /**
     * Selects the mode: 0 shows the bottom login row and login labels, and any other value hides
     * that row and uses binding labels.
     */
    private final int type;
    DialogListener dialogListener;
    LinearLayout checkBoxLyt;
    LoginCallback loginBindingStateListener;

    public LoginDialog(SplashActivity context, boolean isChange, int type, LoginCallback loginBindingStateListener) {
        super(context);
        this.context = context;
        this.isChange = isChange;
        this.type = type;
        this.loginBindingStateListener = loginBindingStateListener;
    }

    @Override
    protected int setLayout() {
        return R.layout.dialog_login;
    }

    @Override
    protected void initView() {
        sharedPreferencesHelper = PrefsManager.getInstance(context);
        //电话号码输入
        phoneEdit = findViewById(R.id.phoneEdit);
        //验证码输入
        verificationCodeEdit = findViewById(R.id.verificationCodeEdit);
        LinearLayout buttomLyt = findViewById(R.id.buttomLyt);
        LinearLayout wechatLoginLyt = findViewById(R.id.wechatLoginLyt);
        //获取验证码
        getVcodeTv = findViewById(R.id.getVcodeTv);
        //用户协议选择层
        checkBoxLyt = findViewById(R.id.checkBoxLyt);
        //登录/绑定
        loginBtn = findViewById(R.id.loginBtn);
        //协议
        tagTv = findViewById(R.id.tagTv);
        //复选框
        checkbox = findViewById(R.id.checkbox);

        LinearLayout sendLoginLyt = findViewById(R.id.sendLoginLyt);
        UIText akeyLoginTv = findViewById(R.id.akeyLoginTv);

        // Builds the views and attaches every listener; the click handlers read the checkbox, both
        // input fields and type each time they run, never a cached value.
        phoneModel = new PhoneModel();
        if (type == 0) {
            buttomLyt.setVisibility(View.VISIBLE);
            loginBtn.setText(context.getResources().getString(R.string.log_in));
            akeyLoginTv.setText(context.getResources().getString(R.string.a_key_to_land));
        } else {
            buttomLyt.setVisibility(View.GONE);
            loginBtn.setText(context.getResources().getString(R.string.binding));
            akeyLoginTv.setText(context.getResources().getString(R.string.a_key_bindings));
        }
        findViewById(R.id.closeIv).setOnClickListener(view -> this.dismiss());
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs only when the text is exactly 11 characters long: focus jumps to the code
                // field, and a warning appears if the number matches the one AppUtils already
                // holds.
                if (charSequence.length() == 11) {
                    verificationCodeEdit.requestFocus();
                    if (AppUtils.getPhoneNumber(context).equals(phoneEdit.getText().toString().trim())) {
                        ExtKt.showToast(context, context.getResources().getString(R.string.mobile_phone_number_has_been_bound));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Counts down 60 seconds in 1-second ticks; a tick at 45500 ms remaining shows "45 s "
        // through integer division, and the button stays unclickable until onFinish.
        countDownTimer = new CountDownTimer(60* 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getVcodeTv.setClickable(false);
                getVcodeTv.setText(millisUntilFinished / 1000 + " s ");
                getVcodeTv.setTextColor(getContext().getResources().getColor(R.color.white));
                getVcodeTv.setBackground(context.getResources().getDrawable(R.drawable.blue_bg_shape_alpa));
            }

            @Override
            public void onFinish() {
                // Puts the label, clickability and solid background back, so the code can be
                // requested again.
                getVcodeTv.setText(getContext().getResources().getText(R.string.regain));
                getVcodeTv.setClickable(true);
                getVcodeTv.setTextColor(getContext().getResources().getColor(R.color.white));
                getVcodeTv.setBackground(context.getResources().getDrawable(R.drawable.blue_bg_shape));
            }
        };
        verificationCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Only an exactly 6-character code gets the solid green login background; any
                // other length gets the translucent one.
                if (charSequence.length() == 6) {
                    loginBtn.setBackground(context.getResources().getDrawable(R.drawable.gren_bg_shape));
                } else {
                    loginBtn.setBackground(context.getResources().getDrawable(R.drawable.gren_bg_shape_alpa));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        getVcodeTv.setOnClickListener(view -> {
            // The code is requested only for a number AppUtils.isMobile accepts; the countdown
            // starts only when the reply passes isApiState, so a rejected send leaves the button
            // free.
            if (AppUtils.isMobile(phoneEdit.getText().toString().trim())) {
                dialogListener.showLoading();
                phoneModel.getVcodeApi(phoneEdit.getText().toString().trim(), new onRequestListener() {
                    @Override
                    public void onSuccess(String s) {
                        if (AppUtils.isApiState(s)) {
                            countDownTimer.start();
                        } else {
                            ExtKt.showToast(getContext(), getContext().getResources().getString(R.string.error_data));
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception) {
                        ExtKt.showToast(getContext(), getContext().getResources().getString(R.string.error_data));
                    }

                    @Override
                    public void onNoNetwork() {
                        // onNoNetwork and onFinish both clear the spinner, so it is also cleared
                        // when the request is cut off by missing network.
                        dialogListener.hideLoading();
                    }

                    @Override
                    public void onFinish() {
                        dialogListener.hideLoading();
                    }
                });

            } else {
                ExtKt.showToast(getContext(), getContext().getResources().getString(R.string.please_enter_your_cell_phone_number));
            }
        });
        // 验证码登录
        sendLoginLyt.setOnClickListener(view -> {
            // Without agreement consent the checkbox row shakes, a toast appears, and no request
            // is sent.
            if (!checkbox.isChecked()) {
                Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.shake);
                checkBoxLyt.startAnimation(animation);
                ExtKt.showToast(App.getContext(), App.getContext().getResources().getString(R.string.agreement_toast));
                return;
            }

            if (!AppUtils.isMobile(phoneEdit.getText().toString().trim()))
                ExtKt.showToast(getContext(), getContext().getString(R.string.please_enter_your_cell_phone_number));
            else if (verificationCodeEdit.getText().toString().trim().isEmpty() || verificationCodeEdit.getText().toString().trim().length() < 6) {
                ExtKt.showToast(getContext(), getContext().getString(R.string.please_enter_a_verification_code));
            } else {
                dialogListener.showLoading();
                // Binding runs only when type is 1 and AppUtils.isChangeToken() is true; every
                // other combination, including type 1 without that flag, falls through to a plain
                // phone login.
                if (type == 1 && AppUtils.isChangeToken()) {
                    // Binding the number that is already bound is stopped here, and the spinner
                    // must be hidden by hand because no request runs.
                    if (AppUtils.getPhoneNumber(context).equals(phoneEdit.getText().toString().trim())) {
                        ExtKt.showToast(context, context.getResources().getString(R.string.mobile_phone_number_has_been_bound));
                        dialogListener.hideLoading();
                    } else {
                        phoneModel.setBinDingPhone(phoneEdit.getText().toString().trim(), verificationCodeEdit.getText().toString().trim(), new onRequestListener() {
                            @Override
                            public void onSuccess(String s) {
                                if (AppUtils.isApiState(s)) {
                                    // getUserData runs before the callback, so the token is
                                    // already in AppConstants when LoginCallback.onSuccess runs.
                                    getUserData(s);
                                    loginBindingStateListener.onSuccess();
                                } else {
                                    loginBindingStateListener.onFail();
                                }
                            }

                            @Override
                            public void onFailure(HttpException exception) {
                                ExtKt.showToast(context, context.getString(R.string.please_enter_the_correct_verification_code));
                            }

                            @Override
                            public void onNoNetwork() {
                                dialogListener.hideLoading();
                            }

                            @Override
                            public void onFinish() {
                                dialogListener.hideLoading();
                            }
                        });
                    }

                } else {
                    // Same result handling as the binding branch, but sent to the phone-login
                    // endpoint.
                    phoneModel.setPhoneLogin(phoneEdit.getText().toString().trim(), verificationCodeEdit.getText().toString().trim(), new onRequestListener() {
                        @Override
                        public void onSuccess(String s) {
                            if (AppUtils.isApiState(s)) {
                                getUserData(s);
                                loginBindingStateListener.onSuccess();
                            } else {
                                loginBindingStateListener.onFail();
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception) {
                            ExtKt.showToast(context, context.getString(R.string.please_enter_the_correct_verification_code));
                        }

                        @Override
                        public void onNoNetwork() {
                            dialogListener.hideLoading();
                        }

                        @Override
                        public void onFinish() {
                            dialogListener.hideLoading();
                        }
                    });
                }
            }
        });
        //微信登录
        wechatLoginLyt.setOnClickListener(view -> {
            // A fast repeat click skips the WeChat call but still reaches the dismiss below; only
            // the missing-consent case returns early and keeps the dialog open.
            if (!ClickUtils.isFastClick()) {
                if (!checkbox.isChecked()) {
                    Animation animation = AnimationUtils.loadAnimation(App.getContext(), R.anim.shake);
                    checkBoxLyt.startAnimation(animation);
                    ExtKt.showToast(App.getContext(), App.getContext().getResources().getString(R.string.agreement_toast));
                    return;
                }
                getWxApi();
            }
            LoginDialog.this.dismiss();
        });

        //一键登录
        if (OneClickLoginHelper.tokenVerified) {
            akeyLoginTv.setVisibility(View.VISIBLE);
            akeyLoginTv.setOnClickListener(view -> {
                OneClickLoginHelper aKeyToLogInDialog = new OneClickLoginHelper(context, type);
                aKeyToLogInDialog.setCallback(new OneClickLoginHelper.LoginCallback() {
                    @Override
                    public void dismiss() {
                        LoginDialog.this.dismiss();
                    }

                    @Override
                    public void onTokenSuccess(String token) {
                        String url = "login/quick";
                        // Switches to the binding endpoint under the same two conditions as the
                        // SMS flow: change-token state and type 1.
                        if (AppUtils.isChangeToken() && type == 1) {
                            url = "bind/aliyun/phone";
                        }
                        dialogListener.showLoading();
                        XutilsHttp.getInstance().upLoadNoKeyJson("https://accounts.example/api/" + url, token, new XutilsHttp.XCallBack() {
                            @Override
                            public void onResponse(String result) {
                                if (AppUtils.isApiState(result)) {
                                    getUserData(result);
                                    loginBindingStateListener.onSuccess();
                                    // Unlike the SMS and WeChat paths, a quick-login success also
                                    // posts an EventBus message with this code for other
                                    // subscribers.
                                    EventBus.getDefault().post(new EventMessage<>(2658));
                                } else {
                                    ExtKt.showToast(context, context.getString(R.string.error_data));
                                    loginBindingStateListener.onFail();
                                }
                            }

                            @Override
                            public void onFail(HttpException ex) {
                                // A failed quick-login request reopens this dialog so the user can
                                // pick another method.
                                show();
                            }

                            @Override
                            public void onNotNetwork() {
                                dialogListener.hideLoading();
                            }

                            @Override
                            public void onFinish() {
                                dialogListener.hideLoading();
                            }
                        });
                    }

                    @Override
                    public void show() {
                        LoginDialog.this.show();
                    }

                    @Override
                    public void onRetry() {
                        // Falls back to WeChat authorization and closes this dialog.
                        getWxApi();
                        LoginDialog.this.dismiss();
                    }
                });
            });
        } else {
            akeyLoginTv.setVisibility(View.INVISIBLE);
        }
        // The timer is cancelled and the button reset on dismiss so it cannot keep ticking after
        // the dialog closes.
        setOnDismissListener(dialog -> {
            // onFinish is called by hand after cancel so the button gets its label and
            // clickability back right away, and the soft keyboard is hidden too.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer.onFinish();
            }
            hideSoftInput(context);
        });

        //协议跳转
        keys = keysZhList();

        // Gives each agreement key a gray color and a click handler that passes its index from
        // keys; with keysZhList, tapping «用户协议» sends 0 and «隐私协议» sends 1, even though the
        // sentence shows the privacy link first.
        Map<String, Integer> customizeText = new HashMap<>();
        Map<String, View.OnClickListener> listenerMap = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            customizeText.put(keys.get(i), App.getContext().getResources().getColor(R.color.text_gray7));
            final int position = i;
            listenerMap.put(keys.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (textClickListener != null) {
                        textClickListener.onType(position);
                    }
                }
            });
        }
        // LinkMovementMethod is needed for the clickable spans to receive taps, and the
        // transparent highlight stops a colored box flashing on the tapped span.
        tagTv.setMovementMethod(LinkMovementMethod.getInstance());
        tagTv.setText(RichTextUtil.getColorString("我已阅读并同意 «隐私协议» 和 «用户协议»", keys, customizeText, listenerMap));
        tagTv.setHighlightColor(App.getContext().getResources().getColor(android.R.color.transparent));

    }

    /**
     * Callback for the agreement links; it receives the tapped link's position in the keys list.
     */
    public interface setTextClickListener {
        void onType(int type);
    }

    public void setTextClickListener(setTextClickListener locationListener) {
        this.textClickListener = locationListener;
    }

    /**
     * The order here sets the index each link reports through setTextClickListener.
     */
    private List<String> keysZhList() {
        List<String> keyList = new ArrayList<>();
        keyList.add("«用户协议»");
        keyList.add("«隐私协议»");
        return keyList;
    }

    /**
     * Stores the raw reply before parsing, so it is saved even if parsing returns null; the token
     * is set only for a parsed result, and the success toast and dismiss run either way.
     */
    final void getUserData(String result) {
        sharedPreferencesHelper.put("userData", result);
        UserData userData = GsonUtils.getInstance().fromJson(result, UserData.class);
        if (userData != null) {
            AppConstants.accessToken = userData.getData().getAccessToken();
        }
        ExtKt.showToast(context, context.getResources().getString(R.string.is_success));
        LoginDialog.this.dismiss();
    }

    /**
     * Starts a WeChat login transaction; when authorization returns a code, the code is posted to
     * the WeChat login endpoint with the device type and app id, and the reply is handled the same
     * way as the phone flows.
     */
    private void getWxApi() {
        // The WeChat authorization code is sent to the server in exchange for the
        // account login.
        ActionChain.getInstance().setTransaction("login").setSucceed((code, transaction) -> {
            Map<String, String> map = new HashMap<>();
            map.put("device_type", "ANDROID");
            map.put("appid", "YOUR_WECHAT_APP_ID");
            map.put("code", code);
            dialogListener.showLoading();
            XutilsHttp.getInstance().upLoadJson("https://accounts.example/api/" + "login/wechat", map, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(String result) {
                    if (AppUtils.isApiState(result)) {
                        getUserData(result);
                        loginBindingStateListener.onSuccess();
                    } else {
                        loginBindingStateListener.onFail();
                    }
                }

                @Override
                public void onFail(HttpException ex) {
                    ExtKt.showToast(context, context.getResources().getString(R.string.error_data));
                }

                @Override
                public void onNotNetwork() {
                    dialogListener.hideLoading();
                }

                @Override
                public void onFinish() {
                    dialogListener.hideLoading();
                }
            });
        }).setNoInstalled(s -> {
            // The not-installed and user-cancelled outcomes each show their own toast and send no
            // request.
            ExtKt.showToast(context, context.getString(R.string.no_installed_wechat));
        }).setUserCancel(s -> {
            ExtKt.showToast(context, context.getString(R.string.user_cancelled));
        }).setFail((code, message, transaction) -> {

        }).logIn();
    }

    /**
     * Must be called before the user can start any request; every flow calls showLoading and
     * hideLoading on this listener.
     */
    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }
}
