/*
 * Sends WeChat payment and mini program requests through the shared API from WxApiProvider and
 * delivers the answers, which arrive as EventBus events, to per-instance callbacks. Each instance
 * registers for events when built, and only the newest one stays registered. A caller should
 * create an instance, set its callbacks and tag, and then send one request. The first
 * TransactionEvent delivered on the main thread unregisters the instance and goes to one callback
 * chosen by its concrete type. If WeChat is not installed, no request is sent and a WxSimpleEvent
 * carrying the tag is posted instead.
 */
package app.wxpay;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.wxlibray.util.event.TransactionEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxAuthCodeEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxCancelEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxErrorEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxSimpleEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;

import com.cyredor.vellavio.utils.wxlibray.util.callback.AuthCallback;
import com.cyredor.vellavio.utils.wxlibray.util.callback.MiniProgramCallback;
import com.cyredor.vellavio.utils.wxlibray.util.callback.PayCallback;
import com.cyredor.vellavio.utils.wxlibray.util.callback.ShareCallback;
import data.PayTransaction;

import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WxPayManager {
    private String wxAppTag;
    private PayCallback payCallback;
    private ShareCallback shareCallback;
    private AuthCallback authCallback;
    private MiniProgramCallback miniProgramCallback;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The newest instance; WeChat's answers name no request, so only this one waits for them. */
    private static WxPayManager waiting;

    private WxPayManager() {
        // Registers on construction, so each instance created by create() receives events until
        // one arrives; an older instance still waiting is dropped.
        if (waiting != null) waiting.unregisterEventBus();
        waiting = this;
        EventBus.getDefault().register(this);

    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private PayCallback getPayCallback() {
        if (payCallback == null) {
            // Default used when no pay callback was set; it is created once and then reused.
            payCallback = (errCode, errStr, transaction) -> onPayResult(errCode, errStr, transaction);
        }
        return payCallback;
    }

    private static void onPayResult(int errCode, String errStr, String transaction) {

    }

    private MiniProgramCallback getMiniProgramCallback() {
        if (miniProgramCallback == null) {
            miniProgramCallback = transaction -> onMiniProgramResult(transaction);
        }
        return miniProgramCallback;
    }

    private static void onMiniProgramResult(String transaction) {
     }

    private ShareCallback getShareCallback() {
        if (shareCallback == null) {
            shareCallback = transaction -> onShareResult(transaction);
        }
        return shareCallback;
    }

    private static void onShareResult(String transaction) {

    }

    private AuthCallback getAuthCallback() {
        if (authCallback == null) {
            authCallback = transaction -> onAuthResult(transaction);
        }
        return authCallback;
    }

    private static void onAuthResult(String transaction) {
    }


    private String getWxAppTag() {
        return wxAppTag;
    }

    /**
     * Each call builds a fresh instance, which takes over as the event listener from any earlier
     * one.
     */
    public static WxPayManager create() {
        return new WxPayManager();
    }

    public static WxPayManager getInstance() {
        // Not a singleton: this delegates to create, so every call returns a new instance.
        return create();
    }

    /**
     * 检查微信是否安装，没有安装返回true
     */
    private boolean checkWxInstalled() {
        if (!WxApiProvider.getInstance().getWxApi().isWXAppInstalled()) {
            // The event carries this instance's tag so listeners can tell which request could not
            // be sent.
            EventBus.getDefault().post(new WxSimpleEvent(getWxAppTag()));
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(TransactionEvent msg) {
        // Unregistering first means this instance handles one answer at most; later events go to
        // whichever instance is registered then, if any.
        unregisterEventBus();
        // Routing by type: WxAuthCodeEvent goes to the auth callback, WxCancelEvent to the mini
        // program callback, WxErrorEvent to the pay callback and WxSimpleEvent to the share
        // callback. Any other TransactionEvent is consumed with no callback.
        if (msg instanceof WxAuthCodeEvent) {
            WxAuthCodeEvent event = (WxAuthCodeEvent) msg;
            getAuthCallback().onResult(event.getTransaction());
        } else if (msg instanceof WxCancelEvent) {
            WxCancelEvent event = (WxCancelEvent) msg;
            getMiniProgramCallback().onResult(event.getTransaction());
        } else if (msg instanceof WxErrorEvent) {
            WxErrorEvent event = (WxErrorEvent) msg;
            getPayCallback().onResult(event.getWxErrCode(), event.getWxErrStr(), event.getTransaction());
        } else if (msg instanceof WxSimpleEvent) {
            WxSimpleEvent event = (WxSimpleEvent) msg;
            getShareCallback().onResult(event.getTransaction());
        }
    }

    public void launchMiniProgram(String userName, String path) {
        if (checkWxInstalled()) {
            // When WeChat is missing, this message from resources is shown in addition to the
            // event that checkWxInstalled posts.
            ExtKt.showMessage(App.getAppContext(), App.getAppContext().getResources().getString(R.string.no_install_wx));
        } else {
            // userName and path go into the request as given; nothing checks them here.
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            //跳转到小程序页面路径
            req.path = path;
            //小程序版本类型
            req.miniprogramType = 0;
            WxApiProvider.getInstance().getWxApi().sendReq(req);
        }
    }

    public void pay(String payEntity) {
        if (checkWxInstalled()) {
            return;
        }
        try {
            // payEntity must be JSON object text with the keys appid, partnerid, prepayid,
            // noncestr, timestamp, package and paySign. A missing key or invalid text throws
            // JSONException and ends in the catch below.
            JSONObject payObject = new JSONObject(payEntity);
            PayReq request = new PayReq();
            request.appId = payObject.getString("appid");
            request.partnerId = payObject.getString("partnerid");
            request.prepayId = payObject.getString("prepayid");
            request.nonceStr = payObject.getString("noncestr");
            request.timeStamp = payObject.getString("timestamp");
            request.packageValue = payObject.getString("package");
            request.sign = payObject.getString("paySign");
            // Tags the request with a JSON PayTransaction holding a "WxPay:"-prefixed random UUID
            // and this instance's tag, so each request gets a distinct id.
            request.transaction = JSON.toJSONString(new PayTransaction("WxPay:" + UUID.randomUUID(), getWxAppTag()));
            WxApiProvider.getInstance().getWxApi().sendReq(request);
        } catch (JSONException e) {
            // Nothing was sent, so no answer comes: the failure is reported here.
            unregisterEventBus();
            // Reports ERR_COMM with the parser's message. The third argument is the app tag, in
            // the place where answers from events pass their transaction.
            getPayCallback().onResult(BaseResp.ErrCode.ERR_COMM, e.getMessage(), getWxAppTag());
        }
    }

    /**
     * Setters return this so calls chain after create(). Set callbacks before sending, since an
     * answer is routed at once to whatever callback is set.
     */
    public WxPayManager setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    public WxPayManager setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
        return this;
    }

    public WxPayManager setAuthCallback(AuthCallback authCallback) {
        this.authCallback = authCallback;
        return this;
    }

    public WxPayManager setWxAppTag(String wxAppTag) {
        // The tag is read when a request is built and when the missing-app event is posted, so set
        // it before pay or launchMiniProgram.
        this.wxAppTag = wxAppTag;
        return this;
    }

    public WxPayManager setMiniProgramCallback(MiniProgramCallback miniProgramCallback) {
        this.miniProgramCallback = miniProgramCallback;
        return this;
    }
}
