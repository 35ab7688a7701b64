/*
 * Shows a list of account bindings (an optional social-login row and a phone row) and lets the
 * user bind or change each one. request() rebuilds the adapter's rows from the stored user data,
 * so every successful login or bind path ends by calling it again. initView must create the
 * adapter before that first call. The phone row goes through PhoneLoginDialog or the base
 * onDialogLogin. The other row runs an ActionChain "login" action, posts the returned code to a
 * bind or login endpoint, stores the reply with putUserData and refreshes. Phone successes also
 * post a "userInfo_refresh" EventMessage so other screens reload user info.
 */
package com.cyredor.vellavio.ui.user;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.BindingAccountData;
import com.cyredor.vellavio.dialog.PhoneLoginDialog;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.GeneralUtils;

import app.adapter.BindingAccountAdapter;

import app.wxpay.ActionChain;

import com.cyredor.vellavio.event.EventMessage;

import java.util.HashMap;

import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import org.greenrobot.eventbus.EventBus;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.listener.DialogListener;

import com.cyredor.vellavio.listener.LoginCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class BindingAccount extends BaseFragment {
    /**
     * Injected by xUtils from R.id.accountList; initView and getChangeLang both configure it.
     */
    @ViewInject(R.id.accountList)
    RecyclerView accountList;
    /**
     * Created in initView; request() dereferences it, so request must not run before initView
     * assigns it.
     */
    private BindingAccountAdapter bindingAccountAdapter;

    /**
     * Builds the social-login row. When getUnionId() is empty the row is unbound with no keys
     * text. Otherwise it is bound and shows the trimmed nickname from the stored user info as its
     * keys.
     */
    @NonNull
    private BindingAccountData getBindingAccountData() {
        BindingAccountData bindingAccountBind = new BindingAccountData();

        bindingAccountBind.setUnSelectionIcon(R.drawable.ic_wechat_forbidden_ic);
        bindingAccountBind.setIcon(R.drawable.ic_wechat_default);
        bindingAccountBind.setTitle("skin:wechat:text");
        if (getUnionId().isEmpty()) {
            bindingAccountBind.setState(false);
        } else {
            bindingAccountBind.setState(true);
            bindingAccountBind.setKeys(getUserBean().getData().getUserInfo().getWechat().getNickname().trim());
        }
        return bindingAccountBind;
    }

    /**
     * Creates a PhoneLoginDialog in mode 1 and shows it before returning, so a caller's
     * setLoadingCallback is attached to an already visible dialog. On success it toasts, posts
     * "userInfo_refresh" and rebuilds the rows; on error it only toasts.
     */
    @NonNull
    private PhoneLoginDialog getLoginDialog() {
        PhoneLoginDialog phoneLoginDialog = new PhoneLoginDialog(_mActivity, 1, new LoginCallback() {
            @Override
            public void onSuccess() {
                showToast(getResources().getString(R.string.content));
                EventBus.getDefault().post(new EventMessage<>(AppConstants.ERROR_CODE_SUCCESS, "userInfo_refresh"));
                request();

            }

            @Override
            public void onError() {
                showToast(getResources().getString(R.string.msg_err_api));
            }
        });
        phoneLoginDialog.show();
        return phoneLoginDialog;
    }

    /**
     * Factory with an empty argument bundle; the fragment reads no arguments.
     */
    public static BindingAccount newInstance() {
        Bundle args = new Bundle();
        BindingAccount fragment = new BindingAccount();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds all rows from current state. Example: with isInitialized false, an empty union id
     * and a stored phone number, the list becomes [social row unbound, phone row bound showing the
     * number]. With isInitialized true only the phone row is added.
     */
    private void request() {
        // Clearing the backing list first stops rows from piling up across the repeated calls made
        // after each login or bind.
        bindingAccountAdapter.getData().clear();
        if (!AppConstants.isInitialized) {
            BindingAccountData bindingAccountData = getBindingAccountData();
            bindingAccountAdapter.addData(bindingAccountData);
        }

        BindingAccountData bindingAccountBind = new BindingAccountData();
        bindingAccountBind.setUnSelectionIcon(R.drawable.ic_phone_forbidden_ic);
        bindingAccountBind.setIcon(R.drawable.ic_phone_default);
        bindingAccountBind.setTitle("skin:phone:text");
        bindingAccountBind.setState(true);
        // The phone row's state follows getPhoneNumber(): empty means unbound with no keys,
        // anything else means bound with the number shown as keys.
        if (getPhoneNumber().isEmpty()) {
            bindingAccountBind.setState(false);
        } else {
            bindingAccountBind.setState(true);
            bindingAccountBind.setKeys(getPhoneNumber());
        }
        bindingAccountAdapter.addData(bindingAccountBind);
    }

    /**
     * Applies the current locale's reading direction to the list whenever the language changes.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (LocaleUtils.isRtl()){
            accountList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else {
            accountList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Order matters here: the layout manager and adapter are set before request() fills rows, and
     * the click listener is attached last.
     */
    @Override
    public void initView() {
        setTitle("skin:wechat_binding:text");
        accountList.setLayoutManager(new LinearLayoutManager(_mActivity));
        bindingAccountAdapter = new BindingAccountAdapter();
        accountList.setAdapter(bindingAccountAdapter);
        request();
        bindingAccountAdapter.setOnChildClickListener(new BindingAccountAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(BaseQuickAdapter baseViewHolder2, View view, int position) {
                // Only taps on the operate_tv child react. Rows are told apart by title string, so
                // the phone row must keep the title "skin:phone:text" to reach the phone branch;
                // every other row falls to the social-login branch.
                if (view.getId() == R.id.operate_tv) {
                    if (bindingAccountAdapter.getData().get(position).getTitle().equals("skin:phone:text")) {
                        // With no phone number, the base login dialog in mode 1 binds one and a
                        // success refreshes the rows; its error case does nothing. With a number,
                        // PhoneLoginDialog opens and its loading events are forwarded to this
                        // fragment's loading dialog.
                        if (getPhoneNumber().isEmpty()) {
                            onDialogLogin(1, new LoginCallback() {
                                @Override
                                public void onSuccess() {
                                    EventBus.getDefault().post(new EventMessage<>(AppConstants.ERROR_CODE_SUCCESS, "userInfo_refresh"));
                                    request();
                                }

                                @Override
                                public void onError() {

                                }
                            });
                        } else {
                            PhoneLoginDialog dialog = getLoginDialog();
                            dialog.setLoadingCallback(new DialogListener() {
                                @Override
                                public void onLoadingHidden() {
                                    hideLoadingDialog();
                                }

                                @Override
                                public void onLoadingShown() {
                                    showLoadingDialog();

                                }
                            });
                        }


                    } else {
                                /*
                                 *  微信绑定
                                 * */
                        if (ClickUtils.isFastClick(2000L)) return;
                        // The fast-click check just above drops taps within 2000 ms so the chain
                        // is not started twice. The "login" action hands an authorization code to
                        // onSuccess. Error and cancel only show a toast, and exceptions are
                        // ignored.
                        ActionChain.getInstance()
                                .action("login")
                                .onSuccess((code, state) -> {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("device_type", "ANDROID");
                                    params.put("appid", "YOUR_WECHAT_APP_ID");
                                    params.put("code", code);
                                    String h;
                                    // The endpoint depends on login state: a logged-in user gets
                                    // "bind/app/wechat", which attaches the account to the current
                                    // user; otherwise "login/wechat" signs in with it.
                                    if (GeneralUtils.isLoggedIn()) {
                                        h = "bind/app/wechat";
                                    } else {
                                        h = "login/wechat";
                                    }
                                    // The loading dialog is shown before the post and hidden in
                                    // onNoNetwork and onFinish. onHttpError only toasts.
                                    showLoadingDialog();
                                    XutilsHttpClient.getInstance().post("https://account.example/api/" + h,
                                            params, new XutilsHttpClient.RequestCallback() {
                                                @Override
                                                public void onNoNetwork() {
                                                    hideLoadingDialog();
                                                }

                                                @Override
                                                public void onHttpError(HttpException ex) {
                                                    // The isAdded and !isDetached checks keep
                                                    // getResources from running on a fragment that left
                                                    // the screen while the request was in flight.
                                                    if (isAdded() && !isDetached()) {
                                                        showToast(getResources().getString(R.string.msg_err_api));
                                                    }
                                                }

                                                @Override
                                                public void onSuccess2(String result) {
                                                    if (isAdded() && !isDetached()) {
                                                        try {
                                                            JSONObject obj = new JSONObject(result);
                                                            // error_code picks the outcome. The success constant
                                                            // stores the reply via putUserData and then calls
                                                            // request(), so the rows pick up the new union id
                                                            // and nickname. 40043 shows the no_opened message,
                                                            // and any other code shows api_err_no_data. A
                                                            // missing field or malformed JSON throws
                                                            // JSONException, which is only logged and leaves the
                                                            // rows unchanged.
                                                            int errorCode = obj.getInt("error_code");
                                                            if (errorCode == AppConstants.ERROR_CODE_SUCCESS) {
                                                                putUserData(result);
                                                                request();
                                                            } else if (errorCode == 40043) {
                                                                showToast(getResources().getString(R.string.no_opened));
                                                            } else {
                                                                showToast(getResources().getString(R.string.api_err_no_data));
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFinish() {
                                                    hideLoadingDialog();
                                                }
                                            });
                                })
                                .onError((state) -> showToast(getResources().getString(R.string.wx_unable_to_start)))
                                .onCancel((state) -> {
                                    showToast(getResources().getString(R.string.cancel_sign_login));
                                })
                                .onException((state, type, error) -> {
                                }).execute();
                    }
                }

            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_binding_account;
    }


    /**
     * Network state changes do not alter this screen.
     */
    @Override
    public void onNetConnected(@NonNull NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
