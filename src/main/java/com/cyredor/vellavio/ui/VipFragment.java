/*
 * Runs the membership page: it shows the logged-in user's avatar, name and tier, loads the plans
 * on sale, lists the privileges each tier grants, and starts contract signing or payment for the
 * chosen plan. initView sets up two RecyclerViews and their click handlers. initData runs first
 * and again when the enter animation ends; it calls initUser, which picks one of three layouts
 * from isSVip and isVip and, for the two lower tiers, calls request to load plans. The chosen plan
 * is kept in vipBean, which the plan click handler, request and the pay button all share. After a
 * payment succeeds or the user comes back from a mini program, onUpdateUserInfo reloads the user
 * data and runs initUser again.
 */
package com.cyredor.vellavio.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.VipPlusBean;
import com.cyredor.vellavio.bean.VipPrivilegeData;
import com.cyredor.vellavio.dialog.AgreementDialog;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ImageLoader;
import com.cyredor.vellavio.utils.SpanUtils;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.adapter.VipPlanAdapter;

import app.wxpay.ActionChain;

import app.wxpay.WxPayManager;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.listener.LoginCallback;

import app.network.XutilsHttpClient;
import app.network.ServerSetting;

import app.network.GsonUtils;

import com.cyredor.vellavio.listener.PayCallback2;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.cyredor.vellavio.receiver.NetworkState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class VipFragment extends BaseFragment {
    /**
     * Shows the privilege sections built by privilegeData, one row per section, each holding its
     * own grid of privileges.
     */
    @ViewInject(R.id.center_list)
    RecyclerView centerList;
    @ViewInject(R.id.user_avatar)
    ImageView userAvatar;
    @ViewInject(R.id.user_info_lyt)
    RelativeLayout userInfoLyt;
    @ViewInject(R.id.user_name_tv)
    UIText userNameTv;
    @ViewInject(R.id.pay_lyt)
    LinearLayout payLyt;
    @ViewInject(R.id.expire_time_iv)
    TextView expireTimeIv;
    @ViewInject(R.id.vip_privileges_state_tv)
    UIText vipPrivilegesStateTv;
    @ViewInject(R.id.explain_tv)
    UIText explainTv;
    @ViewInject(R.id.vip_state_tv)
    UIText vipStateTv;
    @ViewInject(R.id.vip_lyt)
    LinearLayout vipLyt;
    @ViewInject(R.id.retrieve_member_tv)
    UIText retrieveMemberTv;
    @ViewInject(R.id.vip_iv)
    ImageView vipIv;
    @ViewInject(R.id.id_tv)
    TextView iDTv;
    @ViewInject(R.id.price_tv)
    TextView priceTv;
    @ViewInject(R.id.old_price_tv)
    UIText oldPriceTv;

    /**
     * Shows the plans on sale; request fills it only with plans whose is_plus flag is set.
     */
    @ViewInject(R.id.vip_plus_list)
    RecyclerView vipPlusList;
    @ViewInject(R.id.vip_tag_tv)
    UIText vipTagTv;
    @ViewInject(R.id.vip_type_tv)
    UIText vipTypeTv;
    private PrivilegeAdapter privilegeAdapter;
    private VipPlanAdapter vipPlusAdapter;
    /**
     * Becomes true once the user taps agree in either agreement dialog and is never reset, so
     * every later pay tap skips the dialog for both contract and regular plans.
     */
    private boolean isPolicy;
    /**
     * The plan the pay button acts on. It stays null until request finds the server's default plan
     * or the user taps a plan, and the pay tap does nothing while it is null.
     */
    private VipPlusBean.AllListDTO vipBean;


    /**
     * Builds the fragment with an empty arguments bundle; the page reads all its state from the
     * user data and the network instead of arguments.
     */
    public static VipFragment newInstance() {
        Bundle args = new Bundle();
        VipFragment fragment = new VipFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_vip;
    }

    /**
     * The privilege list is mirrored for Uyghur, which reads right to left, and set back to
     * left-to-right for other languages whenever the language changes.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (LocaleUtils.isUyghur()) {
            centerList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            centerList.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * onEnterAnimationEnd calls this again, so the user section and the plan request are rebuilt
     * each time the page finishes its enter transition.
     */
    @Override
    public void initData() {
        super.initData();
        initUser();
    }

    /**
     * Both lists turn off nested scrolling and use vertical linear layouts. The header-tap handler
     * relies on PrivilegeAdapter registering privilege_header as a child click view.
     */
    @Override
    public void initView() {
        centerList.setNestedScrollingEnabled(false);
        centerList.setLayoutManager(new LinearLayoutManager(getContext()));
        privilegeAdapter = new PrivilegeAdapter();
        centerList.setAdapter(privilegeAdapter);

        vipPlusAdapter = new VipPlanAdapter();
        vipPlusList.setLayoutManager(new LinearLayoutManager(getContext()));
        vipPlusList.setNestedScrollingEnabled(false);
        vipPlusList.setAdapter(vipPlusAdapter);

        // Tapping a plan makes it the pay target and redraws the price block. Every item in this
        // list passed the is_plus filter in request, so the plus privilege sections and the
        // selected tag style are applied without checking the flag.
        vipPlusAdapter.setOnItemClickListener((adapter, view, position) -> {
            vipBean = vipPlusAdapter.getItem(position);
            vipPlusAdapter.setSelectedItem(vipBean);
            // An exact match on pay type decides whether the struck-through old price is shown;
            // the pay button tests the same value with contains.
            if (vipBean.getPay_type().equals("pure_contract")) {
                oldPriceTv.setVisibility(View.VISIBLE);
                String oldPrice = getContext().getResources().getString(R.string.old_price_tag);
                // The old price comes back as a string and is parsed with Double.valueOf, so a
                // blank or non-numeric value throws NumberFormatException here.
                oldPriceTv.setText(String.format(oldPrice, GeneralUtils.formatNumber(Double.valueOf(vipBean.getOld_price()))));
            } else {
                oldPriceTv.setVisibility(View.GONE);
            }
            priceTv.setText("￥" + GeneralUtils.formatNumber(vipBean.getPrice()));
            privilegeAdapter.setNewData(privilegeData(true));
            explainTv.setText(getResources().getString(R.string.vip_hy_msg4_dg));
            vipPrivilegesStateTv.setText(getResources().getString(R.string.all_vip));
            vipTagTv.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            vipTagTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_vip_type_bg));

        });
        // Only section rows with an app name show the tappable header. A header whose name equals
        // R.string.app_wy opens the first companion app; any other header opens the second. In
        // each case the installed app is launched directly, and if the package is missing the
        // matching mini program is opened at the given page path.
        privilegeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (privilegeAdapter.getData().get(position).getApp_name().equals(getResources().getString(R.string.app_wy))) {
                if (GeneralUtils.isPackageInstalled(getContext(), "cn.vellavio.ime")) {
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("cn.vellavio.ime");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } else {
                    ActionChain.getInstance().openMiniProgram("YOUR_IME_MINI_PROGRAM_ID", "pages/index/index");
                }
            } else {
                if (GeneralUtils.isPackageInstalled(getContext(), "cn.vellavio.flim")) {
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("cn.vellavio.flim");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } else {
                    ActionChain.getInstance().openMiniProgram("YOUR_FILM_MINI_PROGRAM_ID", "pages/home/home");
                }
            }
        });

        // The user info row follows the same right-to-left rule as the privilege list, but it is
        // set only once here, not on a language change.
        if (LocaleUtils.isUyghur()) {
            userInfoLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            userInfoLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // The page-level old price is drawn with a line through it, the same as the old price
        // inside each privilege row.
        oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Runs initData again after the transition ends, so user data changed while the page was
     * hidden shows up on screen.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }

    /**
     * Network state changes have no effect on this page; each request reports a lost connection
     * through its own callback.
     */
    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * One handler for six views, bound by the xUtils Event annotation. The pay branch runs again
     * through performClick after an agreement is accepted, so it must work correctly when entered
     * twice.
     */
    @Event({R.id.back, R.id.pay_lyt, R.id.retrieve_member_tv, R.id.tmall_app, R.id.ai_btn, R.id.policy_tv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.pay_lyt:
                if (vipBean == null) {
                    return;
                }
                // A plus plan needs a phone number on the account. Without one the login dialog
                // opens and the tap ends there; a successful login does not resume payment, so the
                // user has to tap pay again.
                if (vipBean.getIs_plus() && getPhoneNumber().isEmpty()) {
                    onDialogLogin(1, new LoginCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail() {
                            showToast(getResources().getString(R.string.error_network));
                        }
                    });
                    return;
                }
                // Contract plans need the contract agreement first. After that, the server is
                // asked to start a contract, and its reply names the mini program where signing
                // takes place.
                if (vipBean.getPay_type().contains("pure_contract")) {
                    if (!isPolicy) {
                        AgreementDialog dialog = new AgreementDialog(_mActivity, AgreementDialog.AgreementType.CONTRACT);
                        dialog.show();
                        dialog.findViewById(R.id.agree_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.agree_bt).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isPolicy = true;
                                // performClick re-enters this handler with the same pay view.
                                // isPolicy is now true, so the second pass goes straight to the
                                // server request instead of showing the dialog again.
                                view.performClick();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // The loading dialog opened here is closed in onFinish.
                        showLoadingDialog();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("device_type", "ANDROID");
                        params.put("openid", getOpenId());
                        params.put("appid", "YOUR_WECHAT_APP_ID");
                        params.put("product_id", vipBean.getId());
                        params.put("unionid", getUnionId());
                        // Sends the device type, the app id, the user's openid and unionid and the
                        // plan id; the signing page opens only from a successful JSON reply.
                        XutilsHttpClient.getInstance().post("https://uc.learning.example/api/wechat/pure_contract", params, new XutilsHttpClient.RequestCallback() {
                            @Override
                            public void onNoNetwork() {

                            }

                            @Override
                            public void onSuccess2(String result) {
                                try {
                                    // The server answers with the mini-program user name and path
                                    // that the signing page is opened with. A missing field throws
                                    // JSONException, which is logged.
                                    JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                                    String userName = jsonObject.getString("miniprogram_username");
                                    String path = jsonObject.getString("miniprogram_path");
                                    WxPayManager.create().launchMiniProgram(userName, path);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinish() {
                                hideLoadingDialog();
                            }

                            @Override
                            public void onHttpError(HttpException e) {

                            }
                        });
                    }
                    return;
                }
                // Regular plans follow the same accept-then-repeat pattern with the VIP agreement,
                // and then place a unified order.
                if (!isPolicy) {
                    AgreementDialog dialog = new AgreementDialog(_mActivity, AgreementDialog.AgreementType.VIP);
                    dialog.show();
                    dialog.findViewById(R.id.agree_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.agree_bt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isPolicy = true;
                            view.performClick();
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The loading dialog is closed in onFinish and also in onNoNetwork.
                    showLoadingDialog();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("device_type", "ANDROID");
                    map.put("appid", "YOUR_WECHAT_APP_ID");
                    map.put("openid", "112233");
                    map.put("unionid", "");
                    map.put("product_id", vipBean.getId());
                    XutilsHttpClient.getInstance().post("https://uc.learning.example/api/wechat/unified_order_v3", map, new XutilsHttpClient.RequestCallback() {

                        @Override
                        public void onNoNetwork() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onHttpError(HttpException e) {
                            showToast(getResources().getString(R.string.error_network));
                        }

                        @Override
                        public void onSuccess2(String result) {
                            // Stops when the fragment is no longer attached, because getResources
                            // and the views below cannot be used once it is gone.
                            if (!isAdded() || isDetached()) {
                                return;
                            }
                            try {
                                JSONObject object = new JSONObject(result);
                                JSONObject data = object.optJSONObject("data");
                                // A reply without a data object starts no payment and shows
                                // nothing. The data object goes to startWxPy as a JSON string,
                                // together with the chosen plan.
                                if (data != null) {
                                    startWxPy(vipBean, data.toString(), new PayCallback2() {
                                        @Override
                                        public void onSuccess() {
                                            // A finished payment reloads the membership from the
                                            // server, so the page switches to the new tier without
                                            // a manual refresh.
                                            onUpdateUserInfo();
                                        }

                                        @Override
                                        public void onError() {

                                        }

                                        @Override
                                        public void onNotInstalled() {

                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    }, true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        @Override
                        public void onFinish() {
                            hideLoadingDialog();
                        }
                    });
                }

                break;
            // Lets the user re-check their membership with the server, for example after buying on
            // another device. It uses the same reload as after a payment.
            case R.id.retrieve_member_tv:
                onUpdateUserInfo();
                break;
            // Opens the renewal explanation page in the language the app is using.
            case R.id.ai_btn:
                if (LocaleUtils.isUyghur()) {
                    toIntentWebView("https://app.learning.example/renew_ug.html");
                } else {
                    toIntentWebView("https://app.learning.example/renew_zh.html");
                }
                break;
            case R.id.tmall_app:
                onStartMiniProgramService();
                break;
            // Opens the membership service terms in the language the app is using; this is the
            // document the agreement dialogs ask the user to accept.
            case R.id.policy_tv:
                if (LocaleUtils.isUyghur()) {
                    toIntentWebView("https://app.learning.example/vip_service_ug.html");
                } else {
                    toIntentWebView("https://app.learning.example/vip_service_zh.html");
                }
                break;
        }
    }

    /**
     * Applies this page's style each time it becomes visible. If the user has just returned from a
     * mini program, the membership is reloaded once and the shared flag is cleared so the next
     * visit does not reload again.
     */
    @Override
    public void onSupportVisible() {
        _mActivity.applyPageStyle();
        if (AppConstants.returnedFromMiniProgram) {
            onUpdateUserInfo();
            AppConstants.returnedFromMiniProgram = false;
        }
    }

    /**
     * Puts back the style that onSupportVisible changed, so other pages do not keep this page's
     * look.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        _mActivity.restorePageStyle();
    }

    /**
     * Fills the user header and chooses the tier layout from the stored user data. Both
     * onUpdateUserInfo and initData call it, so it must set every view it touches in each branch.
     */
    private void initUser() {
        //第一步、检查用户是不是登陆了

        if (!GeneralUtils.isLoggedIn()) {
            // When nobody is logged in the views keep their layout defaults and no plan request is
            // made.
            return;
        }
        //第二步、读取微信头像和昵称并显示
        String avatar = null;
        // Each level of the user bean may be null; if any is, the avatar stays null and the
        // default icon is used.
        if (getUserBean() != null && getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null && getUserBean().getData().getUserInfo().getWechat() != null) {
            avatar = getUserBean().getData().getUserInfo().getWechat().getHeadimgurl();
        }
        String name = null;
        if (getUserBean() != null && getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null && getUserBean().getData().getUserInfo().getWechat() != null) {
            name = getUserBean().getData().getUserInfo().getWechat().getNickname();
        }
        if (avatar != null) {
            ImageLoader.INSTANCE.loadCicCircle(_mActivity, avatar, userAvatar);
        } else {
            userAvatar.setImageResource(R.drawable.my_icon_nor_3x);
        }


        // A blank or whitespace-free-empty nickname falls back to the account's phone number.
        if (!TextUtils.isEmpty(name)) {
            userNameTv.setText(name.trim());
        } else {
            userNameTv.setText(getPhoneNumber());
        }

        // isSVip is checked first, so a user for whom both checks hold gets the top-tier layout.
        // That tier hides payment and never requests plans; the VIP tier and non-members both show
        // the pay block and call request. Only the two member tiers fetch an expiry countdown.
        if (isSVip()) {
            vipLyt.setVisibility(View.GONE);
            retrieveMemberTv.setVisibility(View.GONE);
            privilegeAdapter.setNewData(privilegeData(true));
            vipTypeTv.setText(getString(R.string.svip_permanent));
            payLyt.setVisibility(View.GONE);
            vipIv.setVisibility(View.VISIBLE);
            vipIv.setImageResource(R.drawable.wd_zsh_03);
            iDTv.setVisibility(View.GONE);
            explainTv.setText(getResources().getString(R.string.vip_hy_msg4_dg));
            vipPrivilegesStateTv.setText(getResources().getString(R.string.all_vip));
            fetchExpirationTime();
        } else if (isVip()) {
            vipLyt.setVisibility(View.VISIBLE);
            vipStateTv.setText(getResources().getString(R.string.vip_hy_msg5_dg));
            retrieveMemberTv.setVisibility(View.VISIBLE);
            vipTypeTv.setText(getString(R.string.vip_permanent));
            payLyt.setVisibility(View.VISIBLE);
            vipIv.setVisibility(View.VISIBLE);
            vipIv.setImageResource(R.drawable.wd_hy_01);
            iDTv.setVisibility(View.GONE);
            request();
            fetchExpirationTime();
        } else {
            // Non-members have no expiry, so the countdown label is hidden and fetchExpirationTime
            // is not started.
            expireTimeIv.setVisibility(View.GONE);
            vipTypeTv.setText(getResources().getString(R.string.string_hymsg1));
            retrieveMemberTv.setVisibility(View.VISIBLE);
            vipLyt.setVisibility(View.VISIBLE);
            vipStateTv.setText(getResources().getString(R.string.vip_hy_msg3_dg));
            payLyt.setVisibility(View.VISIBLE);
            vipIv.setVisibility(View.GONE);
            iDTv.setVisibility(View.GONE);
            request();
        }
        iDTv.setText("ID : " + getUser_id());
    }


    /**
     * Counts the days left in the membership using a remote server's clock instead of the device
     * clock. The network call runs on its own thread, and the label is updated back on the main
     * thread. Any failure, including a network error or a missing part of the user data, is caught
     * and printed, and the label keeps its old text.
     */
    private void fetchExpirationTime() {
        new Thread(() -> {
            try {
                URL url = new URL(ServerSetting.rewrite("https://www.baidu.com/"));
                URLConnection conn = url.openConnection();
                conn.connect();
                // getDate reads the response's Date header in milliseconds, or 0 if it is missing.
                // For example, with a Date of 1,000,000,000,500 ms (cut to 1,000,000,000,000) and
                // a membership timestamp of 1,000,259,200 s (1,000,259,200,000 ms), the gap is
                // 259,200,000 ms, and dividing by 86,400,000 gives 3 days. Partial days are
                // dropped, and an expired membership gives zero or a negative count.
                long d = conn.getDate();
                // 以服务器时间为准计算剩余天数
                long days = (getUserBean().getData().getVip().getTimestamp() * 1000L - d / 1000L * 1000L) / 86400000L;

                // Views may only be changed on the main thread; the label text is picked by
                // language.
                ThreadUtils.runOnMainThread(() -> {
                    if (LocaleUtils.isUyghur()) {
                        expireTimeIv.setText(" (  قالغان كۈن " + days + "كۈن )");
                    } else {
                        expireTimeIv.setText(" (  剩余时间 " + days + "天 )");

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * Reloads the membership from the server. A reply with a success code is stored through
     * putUserData, and then initUser rebuilds the page from it. For the two lower tiers initUser
     * calls request again, which loads the plan list anew.
     */
    private void onUpdateUserInfo() {
        showLoadingDialog();
        XutilsHttpClient.getInstance().get("https://uc.learning.example/api/vip_conf/retrieve", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess2(String result) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                // Any other code shows the network error toast and leaves the stored user data as
                // it was.
                if (GeneralUtils.isSuccessCode(result)) {
                    putUserData(result);
                    initUser();
                } else {
                    showToast(getResources().getString(R.string.error_network));
                }
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onHttpError(HttpException e) {
                showToast(getResources().getString(R.string.error_network));
            }
        });
    }

    /**
     * Loads the plans with version v2 and chooses the default selection. If the server reports a
     * renewal, it reloads the user instead, because the tier has changed.
     */
    private void request() {
        showLoadingDialog();
        HashMap<String, String> param = new HashMap<>();
        param.put("version", "v2");
        XutilsHttpClient.getInstance().postForm("https://uc.learning.example/api/v2/product/plus/list", param, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess2(String result) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                VipPlusBean vipPlusBean = GsonUtils.getInstance().fromJson(result, VipPlusBean.class);
                // A reply that fails to parse, or has a code other than 200, leaves the list and
                // selection as they were, with no message.
                if (vipPlusBean == null || vipPlusBean.getCode() != 200) {
                    return;
                }
                if (vipPlusBean.getRenewal()) {
                    onUpdateUserInfo();
                    return;
                }
                // Clears the old plans before adding, so a second call does not duplicate them.
                vipPlusAdapter.getData().clear();

                // The server marks its default plan by id. The loop below keeps only plans whose
                // is_plus flag is set, so other plans never reach this list.
                Integer payment_plus_id = vipPlusBean.getNew_payment_plus_id();
                for (int i = 0; i < vipPlusBean.getNew_all_list().size(); i++) {
                    VipPlusBean.AllListDTO item = vipPlusBean.getNew_all_list().get(i);
                    if (item.getIs_plus()) {
                        vipPlusAdapter.addData(item);
                    }
                }
                if (!vipPlusAdapter.getData().isEmpty()) {
                    vipPlusList.setVisibility(View.VISIBLE);
                    for (int i = 0; i < vipPlusAdapter.getData().size(); i++) {
                        VipPlusBean.AllListDTO item = vipPlusAdapter.getData().get(i);
                        // equals compares the boxed ids by value. If no plan matches, vipBean
                        // keeps whatever it held before, which can be a plan from an earlier load.
                        if (item.getId().equals(payment_plus_id)) {
                            vipBean = item;
                            break;
                        }
                    }

                    if (vipBean != null) {
                        if (vipBean.getPay_type().equals("pure_contract")) {
                            oldPriceTv.setVisibility(View.VISIBLE);
                            String oldPrice = getContext().getResources().getString(R.string.old_price_tag);
                            oldPriceTv.setText(String.format(oldPrice, GeneralUtils.formatNumber(Double.valueOf(vipBean.getOld_price()))));
                        } else {
                            oldPriceTv.setVisibility(View.GONE);
                        }
                        priceTv.setText("￥" + GeneralUtils.formatNumber(vipBean.getPrice()));
                        vipPlusAdapter.setSelectedItem(vipBean);
                        // Scrolls the list so the default plan is in view.
                        vipPlusList.scrollToPosition(vipPlusAdapter.getItemPosition(vipBean));
                    }
                }
                // The tag style, explanation text and sections follow the selection's is_plus
                // flag. A plus selection gets three privilege sections, the all-VIP text and the
                // white tag on the selected background; otherwise only the base section and the
                // regular tag style are shown.
                if (vipBean != null) {
                    boolean plus = vipBean.getIs_plus();
                    privilegeAdapter.setNewData(privilegeData(plus));
                    vipPrivilegesStateTv.setText(getResources().getString(plus ? R.string.all_vip : R.string.no_vip));
                    explainTv.setText(getResources().getString(plus ? R.string.vip_hy_msg4_dg : R.string.vip_hy_msg2));
                    int textColor = plus ? R.color.white : R.color.vip_text_color;
                    int background = plus ? R.drawable.selected_vip_type_bg : R.drawable.vip_type_bg;
                    vipTagTv.setTextColor(ContextCompat.getColor(getContext(), textColor));
                    vipTagTv.setBackground(ContextCompat.getDrawable(getContext(), background));
                } else {
                    privilegeAdapter.setNewData(privilegeData(false));
                    vipPrivilegesStateTv.setText(getResources().getString(R.string.no_vip));
                    explainTv.setText(getResources().getString(R.string.vip_hy_msg2));
                    vipTagTv.setTextColor(ContextCompat.getColor(getContext(), R.color.vip_text_color));
                    vipTagTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.vip_type_bg));
                }
            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }

            @Override
            public void onHttpError(HttpException e) {

            }
        });
    }

    /**
     * Draws one privilege section per row. The header shows the app name and icon, and is hidden
     * when the section has no app name. Its taps reach the fragment through the privilege_header
     * child click id registered in the constructor.
     */
    public static class PrivilegeAdapter extends BaseQuickAdapter<VipPrivilegeData, BaseViewHolder> {

        public PrivilegeAdapter() {
            super(R.layout.item_vip_privilege);
            addChildClickViewIds(R.id.privilege_header);
        }

        @Override
        protected void convert(BaseViewHolder helper, VipPrivilegeData item) {
            TextView oldPriceTv = helper.getView(R.id.old_price_tv);
            TextView titleTv = helper.getView(R.id.title);
            ImageView logo = helper.getView(R.id.logo);
            TextView appNameTv = helper.getView(R.id.app_name);
            FrameLayout headerLyt = helper.getView(R.id.privilege_header);
            if (item.getApp_name() == null) {
                headerLyt.setVisibility(View.GONE);
            } else {
                headerLyt.setVisibility(View.VISIBLE);
                appNameTv.setText(item.getApp_name());
                logo.setImageResource(item.getApp_icon());
            }
            // Formats the R.string.vcf_num template with the number of privileges in this row.
            // That text and the section title go to SpanUtils.highlightMatches with the primary
            // color.
            String title = String.format(getContext().getResources().getString(R.string.vcf_num), item.getPrivileges().size() + "");
            titleTv.setText(SpanUtils.highlightMatches(item.getTitle(), title, ContextCompat.getColor(getContext(), R.color.appColorPrimary)));

            oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            RecyclerView list = helper.getView(R.id.privilege_list);
            // Each bind creates a new three-column grid and a new inner adapter over the section's
            // privilege list, so a recycled row always shows the section now bound to it.
            list.setLayoutManager(new GridLayoutManager(getContext(), 3));
            BaseQuickAdapter<VipPrivilegeData.Privilege, BaseViewHolder> privilegeAdapter = new BaseQuickAdapter<VipPrivilegeData.Privilege, BaseViewHolder>(R.layout.item_vip_privilege_sub, item.getPrivileges()) {
                @Override
                protected void convert(BaseViewHolder helper, VipPrivilegeData.Privilege item) {
                    UIText name = helper.getView(R.id.message);
                    name.setText((item.getName()));
                    helper.setImageResource(R.id.mImage, item.getIcon());
                }
            };
            list.setAdapter(privilegeAdapter);
        }
    }

    /**
     * Builds the privilege sections for the adapter and clears the adapter's current list first.
     * The base section, with 12 privileges, has no app name or icon. With plus set, two more
     * sections follow: one with 15 privileges under R.string.app_wy and one with 9 under
     * R.string.bc_wy. The header tap handler in initView tells them apart by that name.
     */
    public List<VipPrivilegeData> privilegeData(boolean plus) {
        if (privilegeAdapter != null) {
            privilegeAdapter.getData().clear();
        }
        List<VipPrivilegeData> data = new ArrayList<>();
        List<VipPrivilegeData.Privilege> vipList = new ArrayList<>();
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item1), R.drawable.dywd2_01));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item11), R.drawable.dywd2_07));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item6), R.drawable.dywd2_12));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item7), R.drawable.dywd2_08));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.line_item), R.drawable.dywd2_10));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item), R.drawable.dywd2_09));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.ufc), R.drawable.dywd2_11));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item4), R.drawable.dywd2_03));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item5), R.drawable.dywd2_04));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.string_item10), R.drawable.lj_01));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item8), R.drawable.dywd2_07_2));
        vipList.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.string_item5), R.drawable.kefu_01));

        // The title template gets the item count as text; for the base section that is "12", so
        // adding or removing an item above changes the title by itself.
        String title = String.format(getResources().getString(R.string.privilege_title), vipList.size() + "");
        data.add(new VipPrivilegeData(title, getResources().getString(R.string.vcf_num), vipList));

        // Only the plus layout adds the two companion app sections. A call without plus returns
        // just the one base section.
        if (plus) {
            List<VipPrivilegeData.Privilege> ai = new ArrayList<>();
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item), R.drawable.sy_icon_01));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item1), R.drawable.sy_icon_05));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item2), R.drawable.sy_icon_06));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item3), R.drawable.sy_icon_07));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item4), R.drawable.sy_icon_08));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item5), R.drawable.sy_icon_09));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item6), R.drawable.sy_icon_10));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item7), R.drawable.sy_icon_11));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item8), R.drawable.sy_icon_12));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item9), R.drawable.sy_icon_02));
            ai.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item), R.drawable.dywd2_09));
            ai.add(new VipPrivilegeData.Privilege(getString(R.string.vplus_item10), R.drawable.sy_icon_03));
            ai.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item4), R.drawable.dywd2_03));
            ai.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.line_item), R.drawable.dywd2_10));
            ai.add(new VipPrivilegeData.Privilege(getResources().getString(R.string.vip_item7), R.drawable.dywd2_08));
            String aiTitle = String.format(getResources().getString(R.string.ai_title), ai.size() + "");
            data.add(new VipPrivilegeData(aiTitle, getResources().getString(R.string.vcf_num), getString(R.string.app_wy), R.drawable.wd_01, ai));

            List<VipPrivilegeData.Privilege> bc = new ArrayList<>();
            bc.add(new VipPrivilegeData.Privilege(getString(R.string.bc_item1), R.drawable.bc_01));
            bc.add(new VipPrivilegeData.Privilege(getString(R.string.bc_item2), R.drawable.bc_02));
            bc.add(new VipPrivilegeData.Privilege(getString(R.string.bc_item3), R.drawable.bc_03));
            bc.add(new VipPrivilegeData.Privilege(getString(R.string.bc_item4), R.drawable.bc_04));
            bc.add(new VipPrivilegeData.Privilege(getString(R.string.bc_item5), R.drawable.bc_05));
            bc.add(new VipPrivilegeData.Privilege(getString(R.string.bc_item6), R.drawable.bc_06));
            bc.add(new VipPrivilegeData.Privilege(getString(R.string.bc_item7), R.drawable.bc_07));
            bc.add(new VipPrivilegeData.Privilege(getString(R.string.bc_item8), R.drawable.bc_08));
            bc.add(new VipPrivilegeData.Privilege(getString(R.string.bc_item9), R.drawable.bc_09));
            // As with the other sections, the title takes its count from the list, here "9".
            String bcTitle = String.format(getResources().getString(R.string.bc_title), bc.size() + "");
            data.add(new VipPrivilegeData(bcTitle, getResources().getString(R.string.vcf_num), getString(R.string.bc_wy), R.drawable.bc, bc));
        }
        return data;
    }
}
