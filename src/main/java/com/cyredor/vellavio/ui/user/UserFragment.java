/*
 * Shows the signed-in user's avatar, name and membership tier, and routes taps on its rows to
 * login, membership purchase, human translation, sharing, settings and other screens. xUtils
 * injects the view fields and binds click() to the listed ids. initView wires the two switches,
 * initData asks for login, and initUser repaints the user area from getUserBean and the login and
 * membership checks this class calls. initUser runs again after a successful login, after a
 * language change, after a USER_SETTING result and on a refresh event. For members,
 * fetchExpirationTime works out the remaining days against server time on a background thread and
 * posts the text back to the main thread.
 */
package com.cyredor.vellavio.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.dialog.ChoiceDialog;
import com.cyredor.vellavio.dialog.DonateDialog;
import com.cyredor.vellavio.dialog.InviteCodeDialog;
import com.cyredor.vellavio.dialog.TouchOutsideDialog;
import com.cyredor.vellavio.dialog.VipPayDialog;
import com.cyredor.vellavio.ui.VipFragment;
import com.cyredor.vellavio.ui.human_translation.HumanTranslationFragment;
import com.cyredor.vellavio.ui.human_translation.OrderPageFragment;
import com.cyredor.vellavio.ui.user.distribution.DistributionHome;
import com.cyredor.vellavio.ui.user.function_introduction.FunctionFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ImageLoader;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.UIText;

import com.cyredor.vellavio.listener.HttpCallback;
import com.cyredor.vellavio.listener.LoginCallback;
import com.cyredor.vellavio.receiver.NetworkState;
import com.cyredor.vellavio.event.EventMessage;
import com.cyredor.vellavio.language.LocaleUtils;
import app.network.XutilsHttpClient;
import app.network.ServerSetting;
import com.cyredor.vellavio.listener.PayCallback2;
import app.wxpay.ShareManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The lint suppression covers the platform Switch fields below; besides the injected views, the
 * class holds only the request-code constant.
 */
@SuppressLint("UseSwitchCompatOrMaterialCode")
public class UserFragment extends BaseFragment {
    /**
     * Request code shared by SettingFragment and VipFragment; onFragmentResult acts only on this
     * code with RESULT_OK, refreshing the header and unchecking the float switch on logout.
     */
    public static final int USER_SETTING = 65;

    /**
     * Every view field is assigned by xUtils injection from the matching id in fragment_user, so
     * each is null until that injection has run.
     */
    @ViewInject(R.id.item_setting_lyt)
    LinearLayout itemSettingLyt;
    @ViewInject(R.id.user_lyt)
    LinearLayout userLyt;
    @ViewInject(R.id.avatar_iv)
    ImageView avatarIv;
    @ViewInject(R.id.vip_tag_iv)
    ImageView vipTagIv;
    @ViewInject(R.id.vip_iv)
    ImageView vipIv;
    @ViewInject(R.id.vip_type_tv)
    UIText vipTypeTv;
    @ViewInject(R.id.user_name_tv)
    UIText userNameTv;
    @ViewInject(R.id.human_translation_lyt)
    RelativeLayout humanTranslationLyt;
    @ViewInject(R.id.screen_translation_lyt)
    RelativeLayout screenTranslationLyt;
    @ViewInject(R.id.function_lyt)
    RelativeLayout functionLyt;
    @ViewInject(R.id.paid_lyt)
    RelativeLayout paidLyt;
    @ViewInject(R.id.float_translation_switch)
    Switch floatTranslationSwitch;
    @ViewInject(R.id.en_dictionary_switch)
    Switch enDictionarySwitch;
    @ViewInject(R.id.version_tv)
    UIText versionTv;
    /**
     * Text view for the remaining-days note; fetchExpirationTime shows it, and initUser hides it
     * for non-members and for logged-out users.
     */
    @ViewInject(R.id.expire_time_iv)
    UIText expireTimeIv;
    /**
     * Shown for logged-in members and plain users, hidden when logged out; the free-user path in
     * initUser returns before touching it.
     */
    @ViewInject(R.id.vip_lyt)
    LinearLayout vipLyt;

    /**
     * Shows the label, then asks a fixed HTTPS address for its Date header and computes the days
     * left until the VIP timestamp from that server time rather than the device clock.
     */
    private void fetchExpirationTime() {
        // Made visible before the request, so if the thread fails the label stays shown with
        // whatever text it already had.
        expireTimeIv.setVisibility(View.VISIBLE);
        // A plain background thread is used because Android does not allow network I/O on the main
        // thread.
        new Thread(() -> {
            try {
                // Only the response Date header is used; the body is never read.
                URL url = new URL(ServerSetting.rewrite("https://www.baidu.com/"));
                URLConnection uc = url.openConnection();
                uc.connect();
                // getDate gives epoch milliseconds; the next line truncates it to whole seconds
                // and subtracts it from the VIP timestamp scaled from seconds to milliseconds,
                // e.g. timestamp 1000864000 and date 1000000000500 give 1000864000000 -
                // 1000000000000 = 864000000 ms, which is 10 days.
                long ld = uc.getDate();

                // 用网络时间计算剩余天数
                long disTime = getUserBean().getData().getVip().getTimestamp() * 1000L - ld / 1000L * 1000L;
                // Views may only change on the main thread, so the text is posted back; integer
                // division truncates toward zero, so 1.9 days shows 1 and an expiry 1.5 days past
                // shows -1.
                ThreadUtils.runOnMainThread(() -> {
                    if (LocaleUtils.isUyghur()) {
                        expireTimeIv.setText(" (  قالغان كۈن :  " + (disTime / 1000 / 60 / 60 / 24) + "كۈن )");
                    } else {
                        expireTimeIv.setText(" (  剩余时间 :  " + (disTime / 1000 / 60 / 60 / 24) + "天 )");
                    }
                });
            } catch (Exception ex) {
                // Any failure, including no network or a user bean without VIP data, is only
                // printed.
                ex.printStackTrace();
            }
        }).start();
    }
    /**
     * xUtils sets a click listener on each listed id that calls this method; the switch picks the
     * action by view id.
     */
    @Event({R.id.avatar_iv, R.id.vip_tag_iv, R.id.vip_iv, R.id.username_option_iv, R.id.human_translation_lyt, R.id.notify_lyt, R.id.redeem_code_lyt, R.id.paid_lyt, R.id.setting_lyt, R.id.usermanual_lyt, R.id.vip_type_tv, R.id.function_lyt, R.id.wechat_share_lyt, R.id.wechat_moments_lyt, R.id.other_share_lyt, R.id.distribution_lyt, R.id.miniprogram_lyt, R.id.setting_lyt, R.id.version_update_lyt})
    private void click(View view) {
        switch (view.getId()) {
            // Started for a result so onFragmentResult can refresh the header and react to a
            // logout.
            case R.id.setting_lyt:
                startForResult(SettingFragment.newInstance(), USER_SETTING);
                break;
            case R.id.version_update_lyt:
                upDateAPP(true);
                break;
            // Avatar, name option and VIP views share one flow: ask for login, offer purchase to
            // non-members, open the web page for SVIP members, and open VipFragment for plain VIP
            // members.
            case R.id.username_option_iv:
            case R.id.vip_type_tv:
            case R.id.vip_tag_iv:
            case R.id.vip_iv:
            case R.id.avatar_iv:
                if (!GeneralUtils.isLoggedIn()) {
                    showLoginDialog();
                    return;
                }
                if (!isVip()) {
                    createVipDialog();
                } else {
                    // The web page language parameter follows the app locale, ug for Uyghur and zh
                    // otherwise.
                    if (isSVip()) {
                        if (LocaleUtils.isUyghur()) {
                            toIntentWebView("https://img.vip.example/vip/index.html?lang=ug&name=translate");
                        } else {
                            toIntentWebView("https://img.vip.example/vip/index.html?lang=zh&name=translate");
                        }
                    } else if (isVip()) {
                        // Uses the same request code as settings, so returning with RESULT_OK also
                        // re-runs initUser.
                        startForResult(VipFragment.newInstance(), USER_SETTING);
                    }
                }
                break;
            // Requires login, then opens a dialog whose three rows start file translation, text
            // translation or the order list.
            case R.id.human_translation_lyt:
                if (!GeneralUtils.isLoggedIn()) {
                    showLoginDialog();
                    return;
                }
                // Each row handler dismisses the dialog before starting the next fragment so it
                // does not stay over it.
                TouchOutsideDialog touchDialog = new TouchOutsideDialog(_mActivity);
                touchDialog.show();
                touchDialog.findViewById(R.id.eara_lyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        touchDialog.dismiss();
                        start(HumanTranslationFragment.newInstance("", HumanTranslationFragment.TYPE_FILE));
                    }
                });
                touchDialog.findViewById(R.id.text_lyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        touchDialog.dismiss();
                        start(HumanTranslationFragment.newInstance("", HumanTranslationFragment.TYPE_TEXT));
                    }
                });
                touchDialog.findViewById(R.id.order_record_lyt).setOnClickListener(v -> {
                    touchDialog.dismiss();
                    start(OrderPageFragment.newInstance(0));
                });
                break;
            // Opening the redeem dialog needs no login; its callback refreshes user info only when
            // logged in, then always dismisses the dialog.
            case R.id.redeem_code_lyt:
                InviteCodeDialog inviteDialog = new InviteCodeDialog(_mActivity);
                inviteDialog.show();
                inviteDialog.setCallback(() -> {
                    if (GeneralUtils.isLoggedIn()) {
                        onUserInfoUpdateApi();
                    }
                    inviteDialog.dismiss();
                });
                break;
            // The feature introduction page needs no login.
            case R.id.function_lyt:
                startIntent(FunctionFragment.newInstance());
                break;
            case R.id.notify_lyt:
                if (!GeneralUtils.isLoggedIn()) {
                    showLoginDialog();
                    return;
                }
                startIntent(BindingAccount.newInstance());
                break;
            // Needs a non-empty union id; without one the user is sent through WeChat binding
            // first, and cancel, finish and error are ignored.
            case R.id.distribution_lyt:
                if (getUnionId().isEmpty()) {
                    wxBindingDialog(new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // Re-dispatches the same click, so after binding this case runs again
                            // and reaches DistributionHome once getUnionId is no longer empty.
                            view.performClick();
                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onError(HttpException ex) {

                        }
                    });
                    return;
                }
                startIntent(DistributionHome.newInstance());
                break;
            // Requires login before the donate dialog opens.
            case R.id.paid_lyt:
                if (!GeneralUtils.isLoggedIn()) {
                    showLoginDialog();
                    return;
                }
                DonateDialog donateDialog = new DonateDialog(_mActivity);
                donateDialog.showDialog();
                break;
            // Requires login, then opens the purchase dialog, which calls back with the entered
            // invite code and chosen product id.
            case R.id.usermanual_lyt:
                if (!GeneralUtils.isLoggedIn()) {
                    showLoginDialog();
                    return;
                }
                VipPayDialog vipDialog = new VipPayDialog(_mActivity);
                vipDialog.showDialog();
                vipDialog.setConfirmListener((inviteCode, productId) -> {
                    // An invite code equal to the user's own phone number is refused with a tip,
                    // and no order is placed.
                    if (inviteCode.equals(getPhoneNumber())) {
                        showToast(getResources().getString(R.string.string_invite_tips));
                        return;
                    }

                    // The loading dialog shown here is hidden again in onNoNetwork and onFinish.
                    showLoadingDialog();
                    // The order request sends the entered invite code under the phone key together
                    // with the chosen product id and fixed device and app fields.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("device_type", "ANDROID");
                    params.put("appid", "YOUR_WECHAT_APP_ID");
                    params.put("openid", "112233");
                    params.put("phone", inviteCode);
                    params.put("product_id", productId);
                    XutilsHttpClient.getInstance().post("https://uc.pay.example/api/wechat/unified_order_v3", params, new XutilsHttpClient.RequestCallback() {
                        @Override
                        public void onNoNetwork() {
                            hideLoadingDialog();
                        }

                        @Override
                        public void onHttpError(HttpException ex) {
                            showToast(getResources().getString(R.string.string_service_error));
                        }

                        @Override
                        public void onSuccess2(String result) {
                            // The reply is handled only while the fragment is still attached, so a
                            // reply that arrives after the user has left is dropped.
                            if (isAdded() && !isDetached()) {
                                try {
                                    JSONObject resultArray = new JSONObject(result);
                                    JSONObject data = resultArray.optJSONObject("data");
                                    // Only the data object is passed on, as a JSON string, to
                                    // start WeChat payment; a reply without it does nothing and
                                    // the purchase dialog stays open.
                                    if (data != null) {
                                        startWxPy(null, data.toString(), new PayCallback2() {
                                            @Override
                                            public void onSuccess() {
                                                // The purchase dialog is closed only on a successful
                                                // payment; failure, cancel and error leave it open.
                                                vipDialog.dismiss();
                                            }

                                            @Override
                                            public void onFailure() {

                                            }

                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        }, false);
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
                });
                break;
            // With no share content loaded the tap is ignored; otherwise the web page from
            // shareBean is shared to the WXSceneTimeline scene, and only a result shows a toast.
            case R.id.wechat_share_lyt:
                if (AppConstants.shareBean == null) {
                    return;
                }
                ShareManager.getInstance()
                        .setTransaction("share")
                        .onStart(s -> {
                        })
                        .onResult(s -> {
                            showToast(getResources().getString(R.string.share_tips));
                        })
                        .onCancel(s -> {
                        })
                        .onError((i, s, s1) -> {
                        })
                        .shareWeb(getContext(), null, AppConstants.shareBean.getUrl(), AppConstants.shareBean.getTitle(), AppConstants.shareBean.getDescription(), SendMessageToWX.Req.WXSceneTimeline);
                break;
            // Same as the previous case, but the page is shared to the WXSceneSession scene.
            case R.id.wechat_moments_lyt:
                if (AppConstants.shareBean == null) {
                    return;
                }
                ShareManager.getInstance()
                        .setTransaction("share")
                        .onStart(s -> {
                        })
                        .onResult(s -> {
                            showToast(getResources().getString(R.string.share_tips));
                        })
                        .onCancel(s -> {
                        })
                        .onError((i, s, s1) -> {
                        })
                        .shareWeb(getContext(), null, AppConstants.shareBean.getUrl(), AppConstants.shareBean.getTitle(), AppConstants.shareBean.getDescription(), SendMessageToWX.Req.WXSceneSession);
                break;
            // The choice dialog sends the positive button to WXSceneTimeline and the negative
            // button to WXSceneSession; every share callback closes the dialog, but with no share
            // content it stays open.
            case R.id.other_share_lyt:
                ChoiceDialog choiceDialog = new ChoiceDialog(_mActivity, 0);
                choiceDialog.show();
                choiceDialog.setListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onPositive() {
                        if (AppConstants.shareBean == null) {
                            return;
                        }
                        // 微信朋友圈
                        ShareManager.getInstance()
                                .setTransaction("share")
                                .onStart(s -> {
                                    choiceDialog.dismiss();
                                })
                                .onResult(s -> {
                                    showToast(getResources().getString(R.string.share_tips));
                                    choiceDialog.dismiss();
                                })
                                .onCancel(s -> {
                                    choiceDialog.dismiss();
                                })
                                .onError((i, s, s1) -> {
                                    choiceDialog.dismiss();
                                })
                                .shareWeb(getContext(), null, AppConstants.shareBean.getUrl(), AppConstants.shareBean.getTitle(), AppConstants.shareBean.getDescription(), SendMessageToWX.Req.WXSceneTimeline);

                    }

                    @Override
                    public void onNegative() {
                        if (AppConstants.shareBean == null) {
                            return;
                        }
                        ShareManager.getInstance()
                                .setTransaction("share")
                                .onStart(s -> {
                                    choiceDialog.dismiss();

                                })
                                .onResult(s -> {
                                    showToast(getResources().getString(R.string.share_tips));
                                    choiceDialog.dismiss();
                                })
                                .onCancel(s -> {
                                    choiceDialog.dismiss();
                                })
                                .onError((i, s, s1) -> {
                                    choiceDialog.dismiss();
                                })
                                .shareWeb(getContext(), null, AppConstants.shareBean.getUrl(), AppConstants.shareBean.getTitle(), AppConstants.shareBean.getDescription(), SendMessageToWX.Req.WXSceneSession);

                    }
                });
                break;
            // Hands off to onStartMiniProgramService with no login check.
            case R.id.miniprogram_lyt:
                onStartMiniProgramService();
                break;
        }
    }

    /**
     * The arguments bundle is empty.
     */
    public static UserFragment newInstance() {
        Bundle args = new Bundle();
        UserFragment fragment = new UserFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Re-applies language-specific layout: right-to-left for Uyghur and left-to-right otherwise,
     * plus the matching VIP tag image.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (LocaleUtils.isUyghur()) {
            itemSettingLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            userLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            vipTagIv.setImageResource(R.drawable.ug_vip_20);
        } else {
            itemSettingLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            userLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            vipTagIv.setImageResource(R.drawable.cn_vip_20);
        }
        // Scans one level deep, direct RelativeLayout rows of itemSettingLyt and their children
        // tagged "rightIv", turning those 0 degrees in Uyghur and 180 otherwise, so the same image
        // faces opposite ways in the two directions.
        for (int j = 0; j < itemSettingLyt.getChildCount(); j++) {
            View view = itemSettingLyt.getChildAt(j);
            if (view instanceof RelativeLayout) {
                for (int i = 0; i < ((RelativeLayout) view).getChildCount(); i++) {
                    View child = ((RelativeLayout) view).getChildAt(i);
                    // Any tag set on these children must be a String or null, otherwise this cast
                    // throws.
                    String tag = (String) child.getTag();
                    if (tag != null && tag.equals("rightIv")) {
                        if (LocaleUtils.isUyghur()) {
                            child.setRotation(0);
                        } else {
                            child.setRotation(180);
                        }
                    }
                }
            }
        }
        // initUser runs last so the name, tier and expiry texts are rebuilt in the new language.
        initUser();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_user;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        setTitle("skin:my:text");
        // The feature introduction row is hidden only when the channel returned by getUmengChannel
        // equals that one fixed value.
        if (!GeneralUtils.getUmengChannel(App.getAppContext()).equals("huawei")) {
            functionLyt.setVisibility(View.VISIBLE);
        } else {
            functionLyt.setVisibility(View.GONE);
        }

        // The human translation row is shown only when isShowHumanTranslation allows it.
        if (isShowHumanTranslation()) {
            humanTranslationLyt.setVisibility(View.VISIBLE);
        } else {
            humanTranslationLyt.setVisibility(View.GONE);
        }
        // The saved state is set before the listener is attached, so showing the page does not
        // call showGlobalWindow.
        floatTranslationSwitch.setChecked(isFloatTranslationShow());
        floatTranslationSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            // The callback value is written back to the switch so it shows the outcome that
            // showGlobalWindow reports, not just the tap.
            showGlobalWindow(isChecked, b -> floatTranslationSwitch.setChecked(b));
        });

        // 英語詞典開關
        Boolean isEnDictionary = (Boolean) sharedPreferencesHelper.get("en_dictionary_api", true);
        // Defaults to on when the preference was never saved; each toggle is stored at once under
        // the same key.
        enDictionarySwitch.setChecked(isEnDictionary);
        enDictionarySwitch.setOnCheckedChangeListener((button, isChecked) -> {
            sharedPreferencesHelper.put("en_dictionary_api", isChecked);
        });

        try {
            // If reading the version name throws, the label keeps its layout text.
            versionTv.setText(" v " + GeneralUtils.getAppVersionName(_mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The screen translation row is shown only while AppConstants.isInitialized is false.
        if (AppConstants.isInitialized) {
            screenTranslationLyt.setVisibility(View.GONE);
        } else {
            screenTranslationLyt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Only prompts for login; the user area itself is painted by initUser.
        if (!GeneralUtils.isLoggedIn()) {
            showLoginDialog();
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Calls initData after the enter animation, so the login prompt appears once the
        // transition has finished.
        initData();
    }

    /**
     * Paints avatar, name, tier text and membership rows from the current login state and user
     * bean; every view it shows in one branch is set again in the others, except in the free-user
     * path, which returns early.
     */
    public void initUser() {
        if (GeneralUtils.isLoggedIn()) {
            // A non-empty union id means a WeChat-linked account, so the WeChat avatar and
            // nickname are preferred.
            if (!getUnionId().isEmpty()) {
                String avatarUrl = null;
                // Each level of the user bean is null-checked, so a missing WeChat block falls
                // back to the default avatar instead of throwing.
                if (getUserBean() != null && getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null && getUserBean().getData().getUserInfo().getWechat() != null) {
                    avatarUrl = getUserBean().getData().getUserInfo().getWechat().getHeadimgurl();
                }
                if (avatarUrl != null && !avatarUrl.isEmpty()) {
                    ImageLoader.INSTANCE.loadCicCircle(_mActivity, avatarUrl, avatarIv);
                } else {
                    avatarIv.setImageResource(R.drawable.header);
                }

                String nickname = null;
                if (getUserBean() != null && getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null && getUserBean().getData().getUserInfo().getWechat() != null) {
                    nickname = getUserBean().getData().getUserInfo().getWechat().getNickname();
                }
                // A blank or whitespace-only nickname falls back to the phone number.
                if (nickname != null && !nickname.trim().isEmpty()) {
                    userNameTv.setText(nickname.trim());
                } else {
                    userNameTv.setText(getPhoneNumber());
                }
            } else {
                // Accounts without a union id always get the default avatar and the trimmed phone
                // number.
                ImageLoader.INSTANCE.loadCircleResource(_mActivity, R.drawable.header, avatarIv);
                userNameTv.setText(getPhoneNumber().trim());
            }

            // Free users lose both VIP icons, and the early return leaves vipLyt, paidLyt and the
            // expiry label as they were.
            if (isFree()) {
                vipIv.setVisibility(View.GONE);
                vipTagIv.setVisibility(View.GONE);
                return;
            } else {
                // SVIP members get the user-id text, the sidebar VIP image and the remaining-days
                // note; the paid row is hidden.
                if (isSVip()) {
                    paidLyt.setVisibility(View.GONE);
                    vipIv.setVisibility(View.VISIBLE);
                    vipTagIv.setVisibility(View.GONE);
                    // The string resource is a format with one placeholder, filled with the user
                    // id as text.
                    String vipStr = String.format(getContext().getResources().getString(R.string.user_id), "" + getUser_id());
                    vipTypeTv.setText(vipStr);
                    vipIv.setImageResource(R.drawable.sidebar_vip);
                    // 显示剩余会员期限
                    fetchExpirationTime();
                } else if (isVip()) {
                    // Plain VIP members get the same layout with a different text resource and
                    // image.
                    paidLyt.setVisibility(View.GONE);
                    vipIv.setVisibility(View.VISIBLE);
                    vipTagIv.setVisibility(View.GONE);
                    String vipStr = String.format(getContext().getResources().getString(R.string.string_sidebar_remaining_period_basic_vip), "" + getUser_id());
                    vipTypeTv.setText(vipStr);
                    vipIv.setImageResource(R.drawable.pc_vip_low);
                    // 显示剩余会员期限
                    fetchExpirationTime();
                } else {
                    // Logged-in non-members see the paid row and tag icon and a bare ID text, with
                    // no expiry note.
                    paidLyt.setVisibility(View.VISIBLE);
                    vipIv.setVisibility(View.GONE);
                    vipTagIv.setVisibility(View.VISIBLE);
                    vipTypeTv.setText(" (ID:" + getUser_id() + ") ");
                    // 隱藏過期時間
                    expireTimeIv.setVisibility(View.GONE);
                }
            }
            vipLyt.setVisibility(View.VISIBLE);
        } else {
            // Logged out: placeholder name, default avatar, paid row and tag shown, membership row
            // and expiry hidden.
            userNameTv.setText(getResources().getString(R.string.not_login_tips1));
            paidLyt.setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.loadCircleResource(_mActivity, R.drawable.header, avatarIv);
            vipLyt.setVisibility(View.GONE);
            vipIv.setVisibility(View.GONE);
            vipTagIv.setVisibility(View.VISIBLE);
            expireTimeIv.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread, so views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMessage(EventMessage event) {
        super.onEventMessage(event);
        // Refreshes only when the code equals AppConstants.launchCount and the data's text is
        // exactly "userInfo_refresh".
        if (event.getCode() == AppConstants.launchCount && event.getData().toString().equals("userInfo_refresh")) {
            initUser();
        } else if (event.getCode() == 78925) {
            boolean isChecked = (boolean) event.getData();
            floatTranslationSwitch.setChecked(isChecked);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Both SettingFragment and VipFragment return here under USER_SETTING; other codes or
        // non-OK results are ignored.
        if (resultCode == RESULT_OK && requestCode == USER_SETTING) {
            boolean islogout = data.getBoolean("logout");
            if (islogout) {
                // Unchecking goes through the change listener, so showGlobalWindow is called with
                // false after a logout.
                floatTranslationSwitch.setChecked(false);
            }
            initUser();
        }
    }

    @Override
    public void onNetDisconnected() {

    }

    @Override
    public void onNetConnected(NetworkState networkType) {

    }

    /**
     * 弹出登录窗
     */
    public void showLoginDialog() {
        // Only a successful login repaints the user area; failure leaves the screen unchanged.
        onDialogLogin(0, new LoginCallback() {
            @Override
            public void onSuccess() {
                initUser();
            }

            @Override
            public void onFailure() {
            }
        });
    }
}
