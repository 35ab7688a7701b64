/*
 * Base class for the app's screens, built on the Fragmentation library's SupportFragment.
 * onCreateView inflates the subclass layout from getLayout, injects views, registers with EventBus
 * and finds optional shared widgets; onViewCreated then wires the back and language buttons and
 * calls initView. Most account queries re-parse the JSON cached in preferences under "userData"
 * into a UserData object on each call. The class also runs the VIP purchase dialog and its WeChat
 * payment requests, the login paths through LoginFlow, the app update check and download, and a
 * shared loading dialog that requests open before sending and close from their callbacks.
 */
package com.cyredor.vellavio.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ConfigurationData;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.bean.ShareBean;
import com.cyredor.vellavio.bean.TabEntity;
import com.cyredor.vellavio.bean.UpdateAppdata;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.bean.VipPlusBean;
import com.cyredor.vellavio.dialog.AgreementDialog;
import com.cyredor.vellavio.dialog.BaseDialog2;
import com.cyredor.vellavio.dialog.CancelableDialog;
import com.cyredor.vellavio.dialog.ImagePreviewDialog;
import com.cyredor.vellavio.dialog.LoadingDialog;
import com.cyredor.vellavio.dialog.LoginGateDialog;
import com.cyredor.vellavio.dialog.LottieLoadingDialog;
import com.cyredor.vellavio.dialog.OneClickLoginHelper;
import com.cyredor.vellavio.dialog.PhoneLoginDialog;
import com.cyredor.vellavio.dialog.PlainDialog;
import com.cyredor.vellavio.dialog.RatingDialog;
import com.cyredor.vellavio.dialog.StrictDialog;
import com.cyredor.vellavio.dialog.VipPlusDialog;
import com.cyredor.vellavio.dialog.VoiceCloneDialog;
import com.cyredor.vellavio.receiver.NetworkChangeReceiver;
import com.cyredor.vellavio.service.floating.FloatingService;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.ui.webview.WebViewFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.DeviceInfo;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.MultipleStatusView;
import com.cyredor.vellavio.utils.PrefsManager;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.utils.ToastUtils;
import com.cyredor.vellavio.view.UGTabLayout;
import com.cyredor.vellavio.view.UIText;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;
import app.network.ServerSetting;
import app.wxpay.ActionChain;
import app.wxpay.WxPayManager;

import com.cyredor.vellavio.listener.PayCallback2;

import com.cyredor.vellavio.event.EventMessage;

import com.cyredor.vellavio.utils.AnalyticsUtils;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.listener.HttpCallback;
import com.cyredor.vellavio.listener.LoginCallback;
import com.cyredor.vellavio.listener.NetworkListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.ex.HttpException;
import org.xutils.x;

import com.cyredor.vellavio.receiver.NetworkState;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment implements NetworkListener {

    /**
     * Set in initCreate by casting the host activity, so hosting this fragment in any activity
     * that is not a SplashActivity throws ClassCastException there.
     */
    public SplashActivity _mActivity;
    protected View mView;
    protected PrefsManager sharedPreferencesHelper;
    /**
     * Static, so shared by all fragments. isVipLock sends it as "key" when it is non-empty and
     * resets it to "" in that request's onFinish, so a caller sets it just before calling
     * isVipLock.
     */
    public static String isPageType;
    private MultipleStatusView mLayoutStatusView;
    private CancelableDialog updateAppDialog;
    private PlainDialog soundLoadingDialog;
    private UIText btn_update;
    private ProgressBar npb_progress;
    private UIText titleTv;
    private String title = "";
    private UIText langTv;
    private View backIv;
    /**
     * Package-visible so LoginFlow can reach it: showPhoneLogin skips opening a second dialog
     * while this one is showing, and its dismiss listener sets the field back to null.
     */
    PhoneLoginDialog loginDialog;
    /**
     * Login modes passed to onDialogLogin; TYPE_BINDING selects the bind path only when a user is
     * already logged in.
     */
    public final static int TYPE_LOGIN = 0;
    public final static int TYPE_BINDING = 1;
    /**
     * Static channel code, filled asynchronously by the install callback in getAgent_code and read
     * by the WeChat and token login requests; it stays null until that callback has run once.
     */
    public static String agent_code;

    /**
     * Tablayout 加载对象
     * 装TabData的list
     */
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Last VIP dialog created by createVipDialog; payment success and onSupportVisible dismiss it
     * through this field.
     */
    private VipPlusDialog vipPlusDialog2;

    /**
     * 返回一个用于显示界面的布局id
     * Return the layout id which use to show it
     *
     * 加载视图
     */
    public abstract int getLayout();

    /**
     * 初始化视图
     * Init the view to need to operate
     */
    public abstract void initView();

    /**
     * 如果没有数据，初始化数据
     * for example, init data if there have no data
     */
    public void initData() {

    }

    /**
     * 是否注册 EventBus
     */
    protected boolean useEventBus() {
        // A subclass returning false skips both the register call in initCreate and the unregister
        // call in onDestroy.
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initCreate(inflater, container);
    }

    /**
     * The status view, back button, language button and title views are looked up by id and stay
     * null when the subclass layout lacks them; the back, language and status helpers check for
     * null before use.
     */
    private View initCreate(LayoutInflater inflater, ViewGroup container) {
        _mActivity = (SplashActivity) getActivity();
        mView = inflater.inflate(getLayout(), container, false);
        // xUtils view injection binds the annotated view fields of the concrete subclass to the
        // freshly inflated tree, so those fields are usable in initView.
        x.view().inject(this, mView);
        // The isRegistered check matters because onCreateView can run again for the same fragment
        // instance, and EventBus throws when an already registered subscriber registers a second
        // time.
        if (useEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        sharedPreferencesHelper = PrefsManager.getInstance(_mActivity);
        mLayoutStatusView = mView.findViewById(R.id.multiple_status_view);
        backIv = mView.findViewById(R.id.get_back_Iv);
        langTv = mView.findViewById(R.id.lang_TV);
        titleTv = mView.findViewById(R.id.title_TV);
        return mView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (backIv != null)
            backIv.setOnClickListener(view1 -> pop());

        if (langTv != null) {
            langTv.setTag("skin:lang_ug_zh:text");
            langTv.setOnClickListener(v -> onStateLanguage());
            LocaleUtils.getInstance().applyToView(langTv);
        }
        // getChangeLang runs before initView so subclasses can apply language-dependent text
        // first; the title block after initView sees a title that initView set through setTitle.
        getChangeLang();
        initView();
        // Only a non-empty title is tagged and localised, and in that case the layout must contain
        // title_TV because titleTv is used here without a null check.
        if (!getTitle().isEmpty()) {
            titleTv.setTag(R.id.base_fragment_setTag, getTitle());
            LocaleUtils.getInstance().applyToView(titleTv);
            // Text direction follows the current language: right-to-left when isUyghur() is true,
            // left-to-right otherwise.
            if (LocaleUtils.isUyghur()) {
                titleTv.setTextDirection(View.TEXT_DIRECTION_RTL);
            } else {
                titleTv.setTextDirection(View.TEXT_DIRECTION_LTR);
            }
        }

    }


    // 定义一个常量，用于指定防止多次点击的时间间隔
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    // 记录上次点击的时间
    private long lastClickTime = 0;

    /**
     * Debounces navigation: a call within MIN_CLICK_DELAY_TIME (1000 ms) of the last accepted one
     * is dropped. Calls at 0 ms and 800 ms start one fragment; a further call at 1200 ms starts
     * another, since 1200 minus 0 exceeds 1000.
     */
    protected void startIntent(ISupportFragment intent) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            start(intent);
        }
    }

    /**
     * Starts the fragment on the parent fragment's stack, for pages hosted as children such as
     * ViewPager pages. It shares lastClickTime with startIntent, so either method debounces the
     * other; with no parent the call still uses up the debounce window but starts nothing.
     */
    protected void startViewPagerIntent(ISupportFragment intent) {
        SupportFragment parentFragment;
        parentFragment = (SupportFragment) getParentFragment();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            if (parentFragment != null) {
                parentFragment.start(intent);
            }

        }
    }

    @Override
    public void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        ImmersionBar.destroy(this);
        super.onDestroy();
    }


    /**
     * If the activity is finishing, the dialog is neither dismissed nor cleared, so the field
     * still points to it and a later call tries again.
     */
    public void dismissSoundLoading() {
        if (soundLoadingDialog != null && soundLoadingDialog.isShowing()) {
            if (!isValidActivity()) {
                return;
            }
            soundLoadingDialog.dismiss();
            soundLoadingDialog = null;
        }
    }

    /**
     * Closes any previous instance first, so the field only ever refers to the newest
     * sound-loading dialog.
     */
    public void showSoundLoading() {
        dismissSoundLoading();
        if (!isValidActivity()) {
            return;
        }
        soundLoadingDialog = new PlainDialog(_mActivity);
        soundLoadingDialog.show();
    }

    /**
     * 加载成功
     */
    protected void showContent() {
        // Each of these five state helpers does nothing when the layout has no
        // multiple_status_view.
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showContent();
        }
    }

    /**
     * 加载中
     */
    protected void showLoading() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showLoading();
        }
    }

    /**
     * 网络错误
     */
    protected void networkData() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showNetworkError();
        }
    }

    /**
     * 空数据
     */
    protected void emptyData() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showEmpty();
        }
    }

    /**
     * 错误
     */
    protected void errorData() {
        if (mLayoutStatusView != null) {
            mLayoutStatusView.showError();
        }
    }

    /**
     * Empty NetworkListener hooks for subclasses. The fragment is registered with
     * NetworkChangeReceiver only between onResume and onPause, so overrides fire only while it is
     * resumed.
     */
    @Override
    public void onNetConnected(NetworkState networkType) {
    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * 创建会员弹出框
     */
    public void createVipDialog(){
        // VipPlusDialog.isShowing is accessed as a static flag, so while any VIP dialog is open a
        // second call from any fragment returns without creating another.
        if (VipPlusDialog.isShowing) return;
        vipPlusDialog2 = new VipPlusDialog(_mActivity);
        vipPlusDialog2.show();
        vipPlusDialog2.setListener(new VipPlusDialog.Callback2() {
            @Override
            public void onConfirm() {
                // Without a stored phone number the purchase stops and binding-mode login starts;
                // its callbacks are empty, so after binding the user has to press confirm again.
                if (getPhoneNumber().isEmpty()) {
                    onDialogLogin(TYPE_BINDING, new LoginCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                    return;
                }
                if (vipPlusDialog2.getSelectedPlan() == null) {
                    return;
                }
                // Plans whose pay_type contains "pure_contract" go through contract signing inside
                // a WeChat mini program; every other plan is paid as a unified order through
                // startWxPy.
                if (vipPlusDialog2.getSelectedPlan().getPay_type().contains("pure_contract")) {
                    /**
                     * 续费 开启续费
                     */
                    if (!vipPlusDialog2.getKeepOpen()) {
                        AgreementDialog contractDialog = new AgreementDialog(_mActivity,
                                AgreementDialog.AgreementType.CONTRACT);
                        contractDialog.show();
                        contractDialog.findViewById(R.id.close_UI_TV)
                                .setOnClickListener(view -> contractDialog.dismiss());
                        contractDialog.findViewById(R.id.agree_UI_TV)
                                .setOnClickListener(view -> {
                                    vipPlusDialog2.setKeepOpen(true);
                                    // Re-entry into onConfirm: with keepOpen now true, this second
                                    // pass skips the agreement and sends the request.
                                    onConfirm();
                                    contractDialog.dismiss();
                                });

                    } else {
                        showLoadingDialog();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("device_type", "ANDROID");
                        // getOpenId and getUnionId both fall back to the stored phone number when
                        // no WeChat ids are cached, so a phone-only account still sends non-empty
                        // values.
                        map.put("openid", getOpenId());
                        map.put("appid", "YOUR_WECHAT_APP_ID");
                        map.put("product_id", vipPlusDialog2.getSelectedPlan().getId());
                        map.put("unionid", getUnionId());
                        XutilsHttpClient.getInstance()
                                .postJson("https://accounts.example/api/wechat/pure_contract", map,
                                        new XutilsHttpClient.RequestCallback() {
                                            @Override
                                            public void onNoNetwork() {

                                            }

                                            @Override
                                            public void onSuccess2(String result) {
                                                try {

                                                    // The reply is read as data.miniprogram_username and
                                                    // data.miniprogram_path; if either key is missing,
                                                    // JSONException is only printed, no mini program
                                                    // opens, and onFinish still closes the loading
                                                    // dialog.
                                                    JSONObject jsonObject = new JSONObject(result);
                                                    JSONObject datajsonObject = jsonObject.getJSONObject("data");
                                                    String miniprogram_username = datajsonObject.getString("miniprogram_username");
                                                    String miniprogram_path =  datajsonObject.getString("miniprogram_path");
                                                    // Completion is not reported here; onSupportVisible
                                                    // refreshes user info once
                                                    // AppConstants.returnedFromMiniProgram is true.
                                                    WxPayManager.getInstance()
                                                            .launchMiniProgram(miniprogram_username, miniprogram_path);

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
                } else {

                    // getKeepOpen again serves as the consent flag, this time for the VIP
                    // agreement; agreeing sets it and re-runs onConfirm to reach the order
                    // request.
                    if (!vipPlusDialog2.getKeepOpen()) {
                        //同意协议
                        AgreementDialog dialog = new AgreementDialog(_mActivity, AgreementDialog.AgreementType.VIP);
                        dialog.show();
                        UIText cancelTv = dialog.findViewById(R.id.close_UI_TV);
                        cancelTv.setOnClickListener(v -> dialog.dismiss());

                        UIText enterTv = dialog.findViewById(R.id.agree_UI_TV);
                        enterTv.setOnClickListener(v -> {
                            vipPlusDialog2.setKeepOpen(true);
                            onConfirm();
                            dialog.dismiss();
                        });
                    } else {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("device_type", "ANDROID");
                        map.put("appid", "YOUR_WECHAT_APP_ID");
                        map.put("openid", "112233");
                        map.put("unionid", "");
                        map.put("product_id", vipPlusDialog2.getSelectedPlan().getId());
                        showLoadingDialog();
                        XutilsHttpClient.getInstance()
                                .postJson("https://accounts.example/api/wechat/unified_order_v3", map,
                                        new XutilsHttpClient.RequestCallback() {
                                            @Override
                                            public void onNoNetwork() {

                                            }

                                            @Override
                                            public void onSuccess2(String result) {
                                                // The reply can arrive after the fragment has left
                                                // the screen; skipping it then avoids starting
                                                // payment and reading resources from a fragment that
                                                // is no longer attached.
                                                if (isAdded() && !isDetached()) {
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                                        // The whole data object is passed on as the order
                                                        // JSON for WxPayManager.pay. Passing true as
                                                        // isRenewal makes startWxPy hold a loading dialog
                                                        // for 1500 ms after payment before calling
                                                        // onSuccess.
                                                        startWxPy(vipPlusDialog2.getSelectedPlan(),
                                                                jsonObject1.toString(),
                                                                new PayCallback2() {
                                                                    @Override
                                                                    public void onSuccess() {
                                                                        vipPlusDialog2.dismiss();
                                                                        // Refetches account state so isVip reflects the
                                                                        // purchase; when UserFragment is on top it also gets
                                                                        // a refresh event, posted 500 ms later on the main
                                                                        // thread.
                                                                        onUserInfoUpdateApi();
                                                                        if (getTopFragment() instanceof UserFragment) {
                                                                            ThreadUtils.runOnMainThreadDelayed(() ->
                                                                                    EventBus.getDefault()
                                                                                            .post(new EventMessage<>(AppConstants.loginCount,
                                                                                                    "userInfo_refresh")), 500);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onPayFailed() {

                                                                    }

                                                                    @Override
                                                                    public void onShareFailed() {

                                                                    }

                                                                    @Override
                                                                    public void onMiniProgramFailed() {

                                                                    }
                                                                }, true);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                hideLoadingDialog();
                                            }

                                            @Override
                                            public void onHttpError(HttpException e) {
                                                // Only an HTTP error shows a toast here; the
                                                // no-network callback is empty, so that case stays
                                                // silent.
                                                showToast(getResources().getString(R.string.net_work_anomaly));
                                            }
                                        });
                    }
                }
            }
        });
        // When the dialog closes over HomeFragment and stored user data still shows no VIP, event
        // type 112233 is posted; the check reads the cache at dismiss time, after any refresh that
        // has already completed.
        vipPlusDialog2.setOnDismissListener(dialog -> {
            if (getTopFragment() instanceof HomeFragment) {
                if (!isVip()) {
                    EventBus.getDefault().post(new EventMessage<>(112233));
                }
            }
        });
    }

    /**
     * Returns the stored phone number first and the WeChat openid only when no phone number is
     * stored; with no cached user, data or user info, or neither value present, the result is an
     * empty string.
     */
    public String getOpenId(){
        String openid = "";
        UserData userData = getUserBean();

        if (userData != null && getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null) {

            if (getUserBean().getData().getUserInfo().getPhone() != null && getUserBean().getData().getUserInfo().getPhone().getPhone() != null && !getUserBean().getData().getUserInfo().getPhone().getPhone().isEmpty()) {
                openid = getUserBean().getData().getUserInfo().getPhone().getPhone();
            } else if (getUserBean().getData().getUserInfo().getWechat() != null && getUserBean().getData().getUserInfo().getWechat().getOpenid() != null && !getUserBean().getData().getUserInfo().getWechat().getOpenid().isEmpty()) {
                openid = getUserBean().getData().getUserInfo().getWechat().getOpenid();
            }

        } else {
            openid = "";
        }
        return openid;
    }

    /**
     * Returns the cached WeChat unionid when present, otherwise getPhoneNumber(), so the result is
     * empty only when neither a unionid nor a phone number is stored.
     */
    public String getUnionId(){
        String unionid = "";
        UserData userData = getUserBean();

        if (userData != null && getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null && getUserBean().getData().getUserInfo().getWechat() != null && getUserBean().getData().getUserInfo().getWechat().getUnionid() != null && !getUserBean().getData().getUserInfo().getWechat().getUnionid().isEmpty()) {
                unionid = getUserBean().getData().getUserInfo().getWechat().getUnionid();
        }
        if (unionid.isEmpty()){
            unionid = getPhoneNumber();
        }
        return unionid;
    }


    /**
     * Clears the field right after starting dismissDelayed, so a following showLoadingDialog
     * creates a fresh dialog while the old one closes; when the activity is finishing, both the
     * dialog and the field are left as they are.
     */
    public void hideLoadingDialog() {
        if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
            if (!isValidActivity()) {
                return;
            }
            loadProgressDialog.dismissDelayed();
            loadProgressDialog = null;
        }
    }

    /**
     * Loading dialog shared by this fragment's requests and by LoginFlow; requests open it before
     * sending and close it from their finish or no-network callbacks.
     */
    private LoadingDialog loadProgressDialog;
    private LottieLoadingDialog mandarinLoadingDialog;
    /**
     * Closes any open loading dialog first so repeated calls do not stack dialogs; outside touches
     * are set not to cancel the new one.
     */
    public void showLoadingDialog() {
        hideLoadingDialog();
        if (!isValidActivity()) {
            return;
        }
        loadProgressDialog = new LoadingDialog(_mActivity);
        loadProgressDialog.setCanceledOnTouchOutsideFlag(false);
        loadProgressDialog.startAndShow();
    }

    public void mandarinHiddenDialog() {
        if (mandarinLoadingDialog != null && mandarinLoadingDialog.isShowing()) {
            if (!isValidActivity()) {
                return;
            }
            mandarinLoadingDialog.dismiss();
            mandarinLoadingDialog = null;
        }
    }

    /**
     * BaseDialog2.IS_ANIM is a static field, so setting it to false here changes a value shared
     * beyond this one dialog.
     */
    public void mandarinLoadingShow(String title) {
        mandarinHiddenDialog();
        if (!isValidActivity()) {
            return;
        }
        mandarinLoadingDialog = new LottieLoadingDialog(_mActivity,title);
        BaseDialog2.IS_ANIM = false;
        mandarinLoadingDialog.show();
    }

    /**
     * Guards every dialog show and dismiss in this class, since Android rejects window operations
     * on a destroyed or finishing activity; it relies on _mActivity having been set in initCreate.
     */
    private boolean isValidActivity() {
        return !_mActivity.isDestroyed() && !_mActivity.isFinishing();
    }

    /**
     * Builds the update dialog from the server's description list, choosing the Uyghur or Chinese
     * list by isUyghur(); the progress bar is given a maximum of 100 to match the percentage
     * computed in updateApk.
     */
    private void initUpdateDialog(UpdateAppdata updateAppDate){
        updateAppDialog = new CancelableDialog(_mActivity);
        updateAppDialog.showDialog();
        //初始化进度条(全局)
        npb_progress = updateAppDialog.findViewById(R.id.npb_progress);
        npb_progress.setMax(100);
        LinearLayout linearLayout = updateAppDialog.findViewById(R.id.ll_root);
        btn_update = updateAppDialog.findViewById(R.id.iut_update);
        UIText cancel = updateAppDialog.findViewById(R.id.iut_cancel);
        List<String> contentArray;
        if (LocaleUtils.isUyghur()){
            contentArray = updateAppDate.getData().getUg_description();
        }else{
            contentArray = updateAppDate.getData().getZh_description();
        }

        LinearLayout dateContainer = updateAppDialog.findViewById(R.id.fl_body);
        // Empties the container before adding rows, so it ends up holding exactly one row per
        // description entry.
        dateContainer.removeAllViews();

        for (int i = 0; i < contentArray.size(); i++) {
            TextView tv = new UIText(_mActivity);
            tv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            tv.setText(contentArray.get(i));
            tv.setTextColor(getResources().getColor(R.color.default_text_color));
            // The dimension resource is read in pixels while setTextSize(float) takes sp, so the
            // value is converted back to sp first.
            tv.setTextSize(DensityUtils.pxToSp(_mActivity,getResources().getDimensionPixelSize(R.dimen.text_size_16)));
            tv.setPadding(0, DensityUtil.dip2px(6), 0, DensityUtil.dip2px(6));
            dateContainer.addView(tv);
        }



        if (LocaleUtils.isUyghur()){
            linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else {
            linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        btn_update.setOnClickListener(v -> {
            updateApk(updateAppDate.getData().getUrl());
        });
        cancel.setOnClickListener(v -> updateAppDialog.dismiss());
    }


    /**
     * desction:升级App
     */
    private void updateApk(String url) {
        // The APK path is the cache directory plus "appUpdate", the running app's version name and
        // ".apk", e.g. appUpdate2.3.0.apk for version 2.3.0; when that file already exists it is
        // installed without downloading.
        try {
            File folder = GeneralUtils.getCacheDirectory(_mActivity);
            File file = new File(folder, "appUpdate" + GeneralUtils.getAppVersionName(_mActivity) + ".apk");
            if (!file.exists()) {
                XutilsHttpClient.getInstance().downloadFile(url,
                        file.getPath(), new XutilsHttpClient.DownloadListener() {

                            @Override
                            public void onSuccess3(File result) {
                                GeneralUtils.installApk(_mActivity, result.getPath());
                                updateAppDialog.dismiss();
                            }

                            @Override
                            public void onError2(String ex) {
                                npb_progress.setProgress(0);
                                showToast(getResources().getString(R.string.updateAppTitle));
                            }

                            @Override
                            public void onFinished() {
                                npb_progress.setProgress(100);
                                updateAppDialog.dismiss();
                                btn_update.setEnabled(true);
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isDownloading) {
                                // Percent from byte counts: 3,000,000 of 12,000,000 bytes gives
                                // 300,000,000 / 12,000,000 = 25. Multiplying before dividing keeps
                                // integer precision, and the long product does not overflow for
                                // APK-sized files.
                                int progress =(int) ((current * 100) / total);
                                npb_progress.setProgress(progress);
                            }

                            @Override
                            public void onStart() {
                                npb_progress.setVisibility(View.VISIBLE);
                                // The update button is disabled for the whole download so a second
                                // download of the same file cannot start; onFinished enables it
                                // again.
                                btn_update.setEnabled(false);
                            }

                        });
            } else {
                GeneralUtils.installApk(_mActivity, file.getPath());
                updateAppDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showToast(String txt) {
        ToastUtils.showShortToast(txt);
    }

    /// ----------------------------------------------------data process------------------------

    /**
     * 状态改变
     */
    protected void onStateLanguage() {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            if (!LocaleUtils.isUyghur()){
                LocaleUtils.getInstance().setLocale(activity, LocaleUtils.getTargetLocale());
            }else{
                LocaleUtils.getInstance().setLocale(activity, Locale.CHINESE);
            }
            EventBus.getDefault().post(new EventMessage<>(1010));
        }
    }

    /**
     * Stored font step; it defaults to RatingDialog.SIZE_MEDIUM when nothing was saved, and the
     * boxed preference value is cast to int.
     */
    public int getChangeFontIndex(){
        return (int) sharedPreferencesHelper.get("changeIndex", RatingDialog.SIZE_MEDIUM);
    }

    /**
     * The raw response is stored before it is parsed, so even a reply without data.access_token
     * becomes the cached user data. Only a successful parse updates AppConstants.accessToken and
     * posts the user refresh event; fetchCloneInfo runs in every case, including null content.
     */
    public void putUserData(String content) {
        if (content != null) {
            sharedPreferencesHelper.put("userData", content);
            try {
                JSONObject cc = new JSONObject(content);
                String dd = cc.getJSONObject("data").getString("access_token");
                AppConstants.accessToken = dd;
                EventBus.getDefault().post(new EventMessage<>(AppConstants.loginCount, "userInfo_refresh"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        VoiceCloneDialog.fetchCloneInfo();
    }

    /**
     * Rebuilds UserData from the cached JSON on every call, so results reflect the latest
     * putUserData; callers null-check the result before walking data and user info.
     */
    protected UserData getUserBean() {
        String content = (String) sharedPreferencesHelper.get("userData", "");
        return GsonUtils.getInstance().fromJson(content, UserData.class);

    }

    /**
     * Walks data, userInfo, phone and phone again, returning the number only when every link is
     * non-null and the number is non-empty; createVipDialog treats an empty result as no phone
     * bound and starts binding.
     */
    protected String getPhoneNumber(){
        String phone ="";
        UserData userData = getUserBean();

        if (userData != null && getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null && getUserBean().getData().getUserInfo().getPhone() != null && getUserBean().getData().getUserInfo().getPhone().getPhone() != null && !getUserBean().getData().getUserInfo().getPhone().getPhone().isEmpty()) {
            phone = getUserBean().getData().getUserInfo().getPhone().getPhone();
        } else {
            phone = "";
        }

        return phone;
    }

    /**
     * Returns 0 when no user, data or user info is cached.
     */
    public int getUser_id(){
        UserData userData = getUserBean();
        if (userData != null && getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null) {
            return getUserBean().getData().getUserInfo().getId();
        }
        return 0;
    }

    /**
     * Runs each time this fragment becomes visible. The static returnedFromMiniProgram flag is
     * reset after it is handled, so only the first fragment to become visible after the mini
     * program dismisses the VIP dialog and refetches user info.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        if (AppConstants.returnedFromMiniProgram) {
            if (vipPlusDialog2 != null) vipPlusDialog2.dismiss();
            onUserInfoUpdateApi();
            if (getTopFragment() instanceof UserFragment) {
                ThreadUtils.runOnMainThreadDelayed(() -> EventBus.getDefault()
                        .post(new EventMessage<>(AppConstants.loginCount, "userInfo_refresh")), 500);
            }
            AppConstants.returnedFromMiniProgram = false;
        }
    }

    /**
     * Maps the stored font step onto HomeBean's five text sizes, each read from a dimen resource
     * in pixels and converted to sp. Each step moves the slots to other resources, e.g. the
     * size-18 slot reads dimen_197 for SIZE_SMALL, dimen_199 for SIZE_MEDIUM, dimen_19b for
     * SIZE_LARGE and dimen_19d otherwise.
     */
    public void updateFontSize(HomeBean homeBean){

        if (!isAdded() || isDetached()){
            return;
        }
        float content_default;
        float content_small;
        float content_medium;
        float content_large;
        float content_super_large;

        // getChangeFontIndex is read again for each comparison; any stored value other than small,
        // medium or large falls through to the final branch.
        if (getChangeFontIndex() == RatingDialog.SIZE_SMALL){
            content_super_large = DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_197));
            content_large =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_195));
            content_medium =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_193));
            content_small =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_192));
            content_default =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_19f));

            homeBean.setText_size_18(content_super_large);
            homeBean.setText_size_16(content_large);
            homeBean.setText_size_14(content_medium);
            homeBean.setText_size_13(content_small);
            homeBean.setText_size_10(content_default);

        }else if (getChangeFontIndex() == RatingDialog.SIZE_MEDIUM){
            content_super_large =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_199));
            content_large =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_197));
            content_medium =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_195));
            content_small =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_194));
            content_default =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_191));

            homeBean.setText_size_18(content_super_large);
            homeBean.setText_size_16(content_large);
            homeBean.setText_size_14(content_medium);
            homeBean.setText_size_13(content_small);
            homeBean.setText_size_10(content_default);

        }else if (getChangeFontIndex() == RatingDialog.SIZE_LARGE){
            content_super_large =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_19b));
            content_large =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_199));
            content_medium =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_197));
            content_small =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_196));
            content_default =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_193));
            homeBean.setText_size_18(content_super_large);
            homeBean.setText_size_16(content_large);
            homeBean.setText_size_14(content_medium);
            homeBean.setText_size_13(content_small);
            homeBean.setText_size_10(content_default);

        }else{
            content_super_large =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_19d));
            content_large =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_19b));
            content_medium =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_199));
            content_small =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_198));
            content_default =DensityUtils.pxToSp(_mActivity,getResources()
                    .getDimensionPixelSize(R.dimen.dimen_195));

            homeBean.setText_size_18(content_super_large);
            homeBean.setText_size_16(content_large);
            homeBean.setText_size_14(content_medium);
            homeBean.setText_size_13(content_small);
            homeBean.setText_size_10(content_default);
        }

    }

    /**
     * Binding mode uses bind/aliyun/phone only when a user is already logged in; otherwise even a
     * binding request logs in through v2/login/quick. The loading dialog opened here is closed by
     * LoginFlow or by its request callbacks.
     */
    public void onDialogLogin(int type, LoginCallback callback) {
        // Starts the channel lookup early so agent_code may be filled before a login request reads
        // the static field.
        getAgent_code();
        String path;
        if (type == TYPE_BINDING && GeneralUtils.isLoggedIn()) {
            path = "bind/aliyun/phone";
        } else {
            path = "v2/login/quick";
        }
        showLoadingDialog();
        new OneClickLoginHelper(_mActivity, type)
                .setCallback(new LoginFlow(this, path, callback, type));
    }

    /**
     * agent_code is assigned inside the install callback, so the return value is the field as it
     * stood when this method returned; both callers here ignore it and read the static field
     * later.
     */
    protected String getAgent_code(){
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                //获取渠道数据
                String data = appData.getData();
                // Empty install data leaves agent_code unchanged; data without an agent_code key
                // throws JSONException, which is only printed.
                if (!data.isEmpty()){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        agent_code = jsonObject.getString("agent_code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return agent_code;
    }

    /**
     * True only when error_code equals AppConstants.loginCount; an unparseable body or a missing
     * error_code yields false.
     */
    protected boolean isApiState(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int errorCode = jsonObject.getInt("error_code");
            return errorCode == AppConstants.loginCount;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Result channel for showGlobalWindow, which calls it with false when login is required or
     * when the window is turned off; starting the service does not call it.
     */
    public interface GlobalWindowCallback {
        void onResult(boolean enabled);
    }

    // 解锁/上锁状态切换
    public void isVipLock(VipCheckCallback callback, String audioGuideText) {

        if (isVip()) {
            callback.onVipAllowed();
        } else {
            HashMap<String, Object> map = new HashMap<>();
            if (isPageType != null && !isPageType.isEmpty()) {
                map.put("key", isPageType);
                map.put("is_other", true);
            } else {
                map.put("content", audioGuideText);
            }
            XutilsHttpClient.getInstance().postJson("https://accounts.example/api/v2/vip/user_habit", map, new XutilsHttpClient.RequestCallback() {
                @Override
                public void onNoNetwork() {

                }

                @Override
                public void onSuccess2(String json) {
                    if (GeneralUtils.isSuccessCode(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            if (!dataObject.getBoolean("is_fee")) {
                                callback.onVipAllowed();
                            } else {
                                createVipDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onHttpError(HttpException ex) {
                    showToast(getResources().getString(R.string.net_work_anomaly));
                }

                @Override
                public void onFinish() {
                    // Reset in onFinish so a page key set by a caller applies to this one request
                    // only.
                    isPageType = "";
                }
            });
        }
    }

    /**
     * For a logged-in VIP, reads the Date header from a remote server on a worker thread, since
     * Android forbids network access on the main thread, and formats it alongside the stored VIP
     * timestamp; when compareDateTimes returns 3, user info is refetched on the main thread.
     */
    protected void isVipState() {
        if (GeneralUtils.isLoggedIn() && getUserBean() != null) {
            if (isVip()) {
                new Thread(() -> {
                    try {
                        URL url = new URL(ServerSetting.rewrite("http://www.baidu.com"));
                        URLConnection uc = url.openConnection();
                        uc.connect();
                        String a_timestamp = GeneralUtils.formatTimestamp(String.valueOf(getUserBean().getData().getVip().getTimestamp()), "yyyy-MM-dd HH:mm:ss");
                        // URLConnection.getDate() is in milliseconds, so it is divided by 1000 to
                        // give seconds before formatting.
                        String b_timestamp = GeneralUtils.formatTimestamp(String.valueOf(uc.getDate()/1000), "yyyy-MM-dd HH:mm:ss");
                        int a = GeneralUtils.compareDateTimes(a_timestamp, b_timestamp);
                        if (a == 3) {
                            ThreadUtils.runOnMainThread(this::onUserInfoUpdateApi);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        }
    }

    protected void showAgreement() {
        // The tab list is cleared first so repeated calls do not add duplicate tabs to the shared
        // field.
        mTabEntities.clear();
        mTabEntities.add(new TabEntity("\u4f7f\u7528\u534f\u8bae"));
        mTabEntities.add(new TabEntity("\u0643\u06d0\u0644\u0649\u0634\u0649\u0645\u0646\u0627\u0645\u06d5"));
        StrictDialog agreementDialog = new StrictDialog(_mActivity);
        agreementDialog.showDialog();
        UIText agreeTv = agreementDialog.findViewById(R.id.agree_tv);
        UGTabLayout tabLayout = agreementDialog.findViewById(R.id.tab_layout_53b);
        UIText contentTv = agreementDialog.findViewById(R.id.content_tv_c);
        tabLayout.setTabData(mTabEntities);
        // The initial tab and text follow the current language; tab 0 shows string_2c with its
        // agree label, tab 1 string_2b with the other label, and the listener below keeps the two
        // in step on every tab change.
        if (LocaleUtils.isUyghur()) {
            tabLayout.setCurrentTab(1);
            agreeTv.setText("\u0642\u0648\u0634\u06c7\u0644\u06c7\u0634");
            contentTv.setText(getResources().getString(R.string.string_2b));
        } else {
            tabLayout.setCurrentTab(0);
            agreeTv.setText("\u540c\u610f");
            contentTv.setText(getResources().getString(R.string.string_2c));
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    agreeTv.setText("\u540c\u610f");
                    contentTv.setText(getResources().getString(R.string.string_2c));
                } else {
                    agreeTv.setText("\u0642\u0648\u0634\u06c7\u0644\u06c7\u0634");
                    contentTv.setText(getResources().getString(R.string.string_2b));
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        agreeTv.setOnClickListener(v -> agreementDialog.dismiss());
    }


    /**
     * Reads cached configuration; false when none is cached, otherwise true only when
     * showHumanTranslationButton equals 1.
     */
    protected boolean isShowHumanTranslation() {
        if (getRequestConfig() == null) {
            return false;
        }
        return getRequestConfig().getData().getShowHumanTranslationButton() == 1;
    }

    protected boolean isFloatTranslationShow() {
        return (boolean) sharedPreferencesHelper.get("float_translation", false);
    }

    /**
     * These flags read the application-wide preferences instead of the fragment's helper, so they
     * do not need onCreateView to have run; the static ones need no fragment at all.
     */
    protected boolean isAiTranslate() {
        return (boolean) PrefsManager.getInstance(App
                .getAppContext()).get("ai_translate", false);
    }

    public static boolean isAudioTranslate() {
        return (boolean) PrefsManager.getInstance(App
                .getAppContext()).get("audioTranslate", false);
    }

    public static boolean isCloneUser() {
        return (boolean) PrefsManager.getInstance(App
                .getAppContext()).get("audio_clone_user", false);
    }

    /**
     * False when the cached user, its data or its vip object is missing; otherwise the vip
     * object's own flag decides.
     */
    public boolean isVip() {
        if (getUserBean() == null) return false;
        if (getUserBean().getData() != null && getUserBean().getData().getVip() != null) {
            return getUserBean().getData().getVip().isVip();
        } else {
            return false;
        }
    }

    protected boolean isFree() {
        UserData mUserBean = getUserBean();
        if (mUserBean == null) return false;
        if (getUserBean().getData() != null && getUserBean().getData().getUserInfo() != null) {
            return getUserBean().getData().getUserInfo().isIs_free();
        } else {
            return false;
        }
    }

    protected boolean isMoveState() {
        if (getRequestConfig() == null) {
            return false;
        }
        return getRequestConfig().getData().getShowMovieIcon() == 1;
    }

    protected ConfigurationData getRequestConfig() {
        String content = (String) sharedPreferencesHelper.get("configurationData", "");
        return GsonUtils.getInstance().fromJson(content, ConfigurationData.class);
    }

    /**
     * Fetches settings when nothing is cached, on a manual check, or when more than an hour
     * (3,600,000 ms) has passed since the last successful fetch; with the last fetch at 0 ms, an
     * automatic call at 1,800,000 ms uses the cache and one at 3,700,000 ms fetches again.
     */
    protected void upDateAPP(boolean isManualCheck) {
        String cachedResult = (String) PrefsManager.getInstance(_mActivity)
                .get("get_settings_api", "");
        UpdateAppdata cachedUpdate = GsonUtils.getInstance().fromJson(cachedResult, UpdateAppdata.class);

        long lastRequestTime = (long) PrefsManager.getInstance(_mActivity)
                .get("app_update_request", 0L);
        long currentTime = System.currentTimeMillis();
        long sinceLastRequest = currentTime - lastRequestTime;
        if (cachedUpdate == null || isManualCheck || sinceLastRequest > 60 * 60 * 1000) {///一小时更新一次
            HashMap<String, String> map = new HashMap<>();
            map.put("device_type", "ANDROID");
            map.put("app_bundle_id", _mActivity.getPackageName());
            // If getAppVersionName throws, app_version is left out and the request is still sent.
            try {
                map.put("app_version", GeneralUtils.getAppVersionName(_mActivity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (LocaleUtils.isUyghur()) {
                map.put("lang", "ug");
            } else {
                map.put("lang", "zh");
            }
            map.put("os", DeviceInfo.getBrand());
            map.put("os_version", DeviceInfo.getOsVersion());
            XutilsHttpClient.getInstance().postForm("https://settings.example/api/v1/setting/get-settings", map, new XutilsHttpClient.RequestCallback() {

                @Override
                public void onHttpError(HttpException ex) {

                }

                @Override
                public void onSuccess2(String result) {
                    if (!isAdded() || isDetached()) {
                        return;
                    }
                    if (!result.isEmpty()) {
                        UpdateAppdata data = GsonUtils.getInstance().fromJson(result, UpdateAppdata.class);
                        // Only a successful reply with data updates the share info, the fetch time
                        // and the cache, so a failed fetch leaves the hour window untouched and
                        // the next automatic call tries again.
                        if (data != null && data.getSuccess() && data.getData() != null) {
                            ShareBean shareBean = new ShareBean();
                            shareBean.setUrl(data.getData().getShare_url());
                            shareBean.setTitle(data.getData().getShare_title());
                            shareBean.setDescription(data.getData().getShare_description());
                            AppConstants.shareBean = shareBean;
                            PrefsManager.getInstance(_mActivity).put("app_update_request", System.currentTimeMillis());
                            PrefsManager.getInstance(_mActivity).put("get_settings_api", GsonUtils.getInstance().toJson(data));

                            try {
                                int compare = GeneralUtils.compareVersions(data.getData().getVersion(), GeneralUtils.getAppVersionName(_mActivity));
                                // A result of 1 from comparing the server version with the
                                // installed one opens the update dialog; any other result shows
                                // the up-to-date toast, but only on a manual check.
                                if (compare == 1) {
                                    initUpdateDialog(data);
                                } else {
                                    if (isManualCheck) {
                                        showToast(getResources().getString(R.string.latestVersionAvailable));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onNoNetwork() {

                }
            });
        } else if (cachedUpdate.getData() != null) {
            ShareBean shareBean = new ShareBean();
            shareBean.setUrl(cachedUpdate.getData().getShare_url());
            shareBean.setTitle(cachedUpdate.getData().getShare_title());
            shareBean.setDescription(cachedUpdate.getData().getShare_description());
            AppConstants.shareBean = shareBean;

            try {
                int compare = GeneralUtils.compareVersions(cachedUpdate.getData().getVersion(), GeneralUtils.getAppVersionName(_mActivity));
                if (compare == 1) {
                    initUpdateDialog(cachedUpdate);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * False unless the cached user has an svip object whose flag is set.
     */
    public boolean isSVip(){
        if (getUserBean() != null && getUserBean().getData() !=null && getUserBean().getData().getSvip() !=null) {
            return getUserBean().getData().getSvip().isVip();
        }
        return false;
    }

    public interface VipCheckCallback {
        void onVipAllowed();
    }

    /**
     * Refetches account and VIP state, sending invite_code only when one is stored and a null
     * parameter map otherwise. A success code stores the reply through putUserData, which posts
     * the refresh event, and reloads the music clone product list; the loading dialog closes in
     * onFinish or onNoNetwork.
     */
    protected void onUserInfoUpdateApi() {
        showLoadingDialog();
        String invite_code = (String) sharedPreferencesHelper.get("invite_code", "");
        HashMap<String, Object> map = null;
        if (!invite_code.isEmpty()) {
            map = new HashMap<>();
            map.put("invite_code", invite_code);
        }
        XutilsHttpClient.getInstance().postQuery("https://accounts.example/api/vip_conf/retrieve", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                hideLoadingDialog();
            }

            @Override
            public void onSuccess2(String result) {
                if (GeneralUtils.isSuccessCode(result)) {
                    putUserData(result);
                    MusicClonePage.getProductList();
                } else {
                    showToast(getResources().getString(R.string.net_work_anomaly));
                }
            }

            @Override
            public void onHttpError(HttpException ex) {

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    /**
     * Delivered on the main thread. Type 1010 reapplies language and type 426 opens the VIP
     * dialog; separately, any event whose payload string is refresh_user_data triggers a user info
     * refetch whatever its type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(@NonNull EventMessage eventMessage) {
        if (eventMessage.getType() == 1010) {
            getChangeLang();
        } else if (eventMessage.getType() == 426) {
            // 创建会员
            createVipDialog();
        }

        if (eventMessage.getPayload() != null) {
            if (eventMessage.getPayload().toString().equals("refresh_user_data")) {
                onUserInfoUpdateApi();
            }
        }
    }

    /**
     * Hook for subclasses, called once before initView and again on each language-change event.
     */
    protected void getChangeLang(){
    }

    public void initGIFDialog(String type,String imageUrl){

        ImagePreviewDialog gifPreviewDialog = new ImagePreviewDialog(_mActivity);
        gifPreviewDialog.setType(type);
        gifPreviewDialog.setImageUrl(imageUrl);
        gifPreviewDialog.showDialog();
    }

    /**
     * 空 FootView
     */
    protected void isAdapterFooterEmptyView(BaseQuickAdapter adapter) {
        // Removes existing footers first, so repeated calls leave exactly one footer view on the
        // adapter.
        if (adapter == null) return;
        adapter.removeAllFooterView();
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.footerview_layout, null);
        adapter.addFooterView(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name is the runtime class's simple name, so each subclass is tracked as its own
        // page; the end call here pairs with the start call in onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName().intern());

        // Network callbacks reach this fragment only while it is resumed; registration happens
        // again in onResume.
        NetworkChangeReceiver.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName().intern());

        NetworkChangeReceiver.registerListener(this);
    }

    /**
     * Sets the activity window alpha to bgAlpha (0.0 to 1.0) and adds FLAG_DIM_BEHIND; nothing
     * here clears the flag, so restoring the window takes another call with 1.0.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = _mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;//0.0-1.0
        _mActivity.getWindow().setAttributes(lp);
        _mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Turning the window on while logged out reports false and starts binding-mode login; on
     * success the method calls itself again, now logged in, to start the service. Turning it off
     * stops the service and reports false.
     */
    protected void showGlobalWindow(boolean checked, GlobalWindowCallback callback) {
        if (checked) {
            if (!GeneralUtils.isLoggedIn()) {
                callback.onResult(false);
                onDialogLogin(TYPE_BINDING, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        showGlobalWindow(true, callback);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
                return;
            }
            // 显示悬浮窗
            Intent intent = new Intent(_mActivity, FloatingService.class);
            // From API 26 the service is started as a foreground service, which Android requires
            // to call startForeground shortly after it starts.
            if (Build.VERSION.SDK_INT >= 26) {
                _mActivity.startForegroundService(intent);
            } else {
                _mActivity.startService(intent);
            }
        } else {
            // 隐藏悬浮窗
            _mActivity.stopService(new Intent(_mActivity, FloatingService.class));
            callback.onResult(false);
        }
    }

    /**
     * Registers the payment callbacks on WxPayManager, then pays with the server's order JSON. The
     * share, mini program and pay callbacks are all handled as failures, each calling its listener
     * method and showing an error toast; only the auth callback counts as success.
     */
    protected void startWxPy(VipPlusBean.AllListDTO data, String json, PayCallback2 listener, boolean isRenewal) {
        WxPayManager.getInstance()
                .setWxAppTag("\u7528\u6237\u53c2\u6570\uff0c\u8bbe\u7f6e\u4ec0\u4e48\uff0c\u4efb\u610f\u56de\u8c03\u7684transaction\u53c2\u6570\u5c31\u662f\u4ec0\u4e48\uff0c\u4e0d\u8bbe\u7f6e\u5219\u4e3anull")
                .setAuthCallback(resp -> {
                    if (data != null) {
                        // Records the payment in analytics with the plan's name, id and price
                        // rounded to whole units, e.g. 29.9 becomes 30; nothing is recorded when
                        // data is null.
                        AnalyticsUtils.trackPayment("\u5355\u7b14\u4ea4\u6613(\u5fae\u4fe1\u652f\u4ed8)",
                                data.getProduct_name_zh(),
                                data.getProduct_name_zh(),
                                data.getId(),
                                "wechat",
                                "\u00a5",
                                true,
                                (int)Math.round(data.getPrice().doubleValue()));
                    }
                    showToast(getResources().getString(R.string.paySuccessTitle));
                    // For a renewal the loading dialog covers a 1500 ms delay before onSuccess;
                    // otherwise onSuccess runs immediately.
                    if (isRenewal) {
                        showLoadingDialog();
                        ThreadUtils.runOnMainThreadDelayed(() -> {
                            hideLoadingDialog();
                            listener.onSuccess();
                        }, 1500);
                    } else {
                        listener.onSuccess();
                    }

                })
                .setShareCallback(resp -> {
                    listener.onShareFailed();
                    showToast(getResources().getString(R.string.shareError));
                })
                .setMiniProgramCallback(resp -> {
                    listener.onMiniProgramFailed();
                    showToast(getResources().getString(R.string.miniProgramError));
                })
                .setPayCallback((payChannel, result, errMsg) -> {
                    listener.onPayFailed();
                    showToast(getResources().getString(R.string.payErrorTitle));
                })
                .pay(json);

    }

    protected void toIntentWebView(String url) {
        Intent intent = new Intent(getContext(), WebViewFragment.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Opens the release build of the help mini program through the WeChat SDK, passing lang=ug or
     * lang=zh according to the current language.
     */
    protected void onStartMiniProgramService() {

        final IWXAPI api = WXAPIFactory.createWXAPI(_mActivity, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        if (LocaleUtils.isUyghur()) {
            req.path = "pages/subPkg_user/help/help?lang=ug";
        } else {
            req.path = "pages/subPkg_user/help/help?lang=zh";  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);


    }

    /**
     * When AppConstants.isInitialized is true, an existing login reports success at once and
     * otherwise one-click login runs. When it is false, a LoginGateDialog leads to WeChat
     * authorization, whose code either binds WeChat to the logged-in account or logs in with it,
     * and the request outcome is reported through callback.
     */
    protected void wxBindingDialog(HttpCallback callback) {
        getAgent_code();
        if (AppConstants.isInitialized){
            if (!GeneralUtils.isLoggedIn()) {
                onDialogLogin(TYPE_LOGIN, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        String message = getResources().getString(R.string.log_in_success_tips);
                        callback.onSuccess(message);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            } else {
                String message = getResources().getString(R.string.log_in_success_tips);
                callback.onSuccess(message);
            }

        }
        else{
            LoginGateDialog dialog = new LoginGateDialog(_mActivity);
            dialog.setListener(()->{
                dialog.dismiss();
                if (ClickUtils.isRecentClick(2000)) return;
                ActionChain.getInstance()
                        .begin("login")
                        .onSuccess((code, extra) -> {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("device_type", "ANDROID");
                            map.put("appid", "YOUR_WECHAT_APP_ID");
                            map.put("code", code);

                            String path ;
                            if (GeneralUtils.isLoggedIn()){
                                /// 绑定微信
                                path = "bind/app/wechat";
                            }else{
                                // agent_code is sent only with a new WeChat login, never with a
                                // bind request.
                                if (agent_code != null && !agent_code.isEmpty()) {
                                    map.put("agent_code", agent_code);
                                }
                                /// 正常登陆
                                path = "login/wechat";
                            }
                            showLoadingDialog();
                            XutilsHttpClient.getInstance().postForm("https://accounts.example/api/" + path, map, new XutilsHttpClient.RequestCallback() {
                                @Override
                                public void onNoNetwork() {

                                }

                                @Override
                                public void onSuccess2(String result) {
                                    if (!isAdded() || isDetached()) {
                                        return;
                                    }
                                    putUserData(result);
                                    /// 如果是绑定成功之后回调
                                    String message = getResources().getString(R.string.log_in_success_tips);
                                    callback.onSuccess(message);
                                }

                                @Override
                                public void onHttpError(HttpException ex) {
                                    callback.onError(ex);
                                }

                                // Runs after either outcome: reports completion, closes the gate
                                // dialog and closes the loading dialog.
                                @Override
                                public void onFinish() {
                                    callback.onComplete();
                                    dialog.dismiss();
                                    hideLoadingDialog();
                                }
                            });
                        })
                        .onFail(message -> showToast(getResources().getString(R.string.log_in_error)))
                        .onCancel(message -> showToast(getResources().getString(R.string.qq_auth_cancel)))
                        .onError((code, message, extra) -> {
                        })
                        .execute();
            });
            dialog.showDialog();
        }



    }
}
