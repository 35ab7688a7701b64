package app.wxpay;

import android.content.Context;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.wxlibray.util.event.TransactionEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxAuthCodeEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxCancelEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxErrorEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * WeChat sign-in: execute() asks WeChat for an authorization code (SendAuth) and the answer,
 * posted on the event bus by WXEntryActivity, goes to the listeners set before:
 * <ul>
 * <li>code: onSuccess / withParams / onWeChatCode (code, transaction);</li>
 * <li>WeChat not installed: onFail / onTokenError / onError(message) — when none of these is set,
 * the error listener gets it with BaseResp.ErrCode.ERR_UNSUPPORT;</li>
 * <li>the user cancelled: onCancel / onAuthFailure;</li>
 * <li>WeChat reported an error: onError / onAuthResult / onException (code, message,
 * transaction);</li>
 * <li>onStart: the request is being sent.</li>
 * </ul>
 * The older names setTransaction, setSucceed, setNoInstalled, setUserCancel, setFail and logIn
 * stand for begin, onSuccess, onFail, onCancel, onError and execute.
 * Each chain is used once. getInstance and create both make a new chain; a chain started later
 * replaces one still waiting for its answer.
 */
public class ActionChain {

    public interface CodeListener {
        void onResult(String code, String transaction);
    }

    public interface MessageListener {
        void onResult(String message);
    }

    public interface ErrorListener {
        void onResult(int code, String message, String transaction);
    }

    private static ActionChain waiting;

    private String action;
    private CodeListener successListener;
    private MessageListener startListener;
    private MessageListener failListener;
    private MessageListener cancelListener;
    private ErrorListener errorListener;

    public static ActionChain getInstance() {
        return new ActionChain();
    }

    public static ActionChain create() {
        return new ActionChain();
    }

    /**
     * The action's name ("login"), sent to WeChat as the request's state.
     */
    public ActionChain begin(String action) {
        this.action = action;
        return this;
    }

    public ActionChain action(String action) {
        return begin(action);
    }

    public ActionChain setAction(String action) {
        return begin(action);
    }

    public ActionChain setTransaction(String action) {
        return begin(action);
    }

    public ActionChain onSuccess(CodeListener listener) {
        successListener = listener;
        return this;
    }

    public ActionChain withParams(CodeListener listener) {
        return onSuccess(listener);
    }

    public ActionChain onWeChatCode(CodeListener listener) {
        return onSuccess(listener);
    }

    public ActionChain setSucceed(CodeListener listener) {
        return onSuccess(listener);
    }

    public ActionChain onStart(MessageListener listener) {
        startListener = listener;
        return this;
    }

    public ActionChain onFail(MessageListener listener) {
        failListener = listener;
        return this;
    }

    public ActionChain onTokenError(MessageListener listener) {
        return onFail(listener);
    }

    public ActionChain onError(MessageListener listener) {
        return onFail(listener);
    }

    public ActionChain setNoInstalled(MessageListener listener) {
        return onFail(listener);
    }

    public ActionChain onCancel(MessageListener listener) {
        cancelListener = listener;
        return this;
    }

    public ActionChain onAuthFailure(MessageListener listener) {
        return onCancel(listener);
    }

    public ActionChain setUserCancel(MessageListener listener) {
        return onCancel(listener);
    }

    public ActionChain onError(ErrorListener listener) {
        errorListener = listener;
        return this;
    }

    public ActionChain onAuthResult(ErrorListener listener) {
        return onError(listener);
    }

    public ActionChain onException(ErrorListener listener) {
        return onError(listener);
    }

    public ActionChain setFail(ErrorListener listener) {
        return onError(listener);
    }

    public void logIn() {
        execute();
    }

    public void execute() {
        IWXAPI api = WxApiProvider.getInstance().getWxApi();
        if (!api.isWXAppInstalled()) {
            String message = App.getAppContext().getString(R.string.no_install_wx);
            if (failListener != null) {
                failListener.onResult(message);
            } else if (errorListener != null) {
                errorListener.onResult(BaseResp.ErrCode.ERR_UNSUPPORT, message, action);
            }
            return;
        }
        synchronized (ActionChain.class) {
            if (waiting != null) {
                waiting.stopWaiting();
            }
            waiting = this;
        }
        EventBus.getDefault().register(this);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = action;
        if (startListener != null) {
            startListener.onResult(action);
        }
        if (!api.sendReq(req)) {
            stopWaiting();
            if (errorListener != null) {
                errorListener.onResult(BaseResp.ErrCode.ERR_SENT_FAILED, null, action);
            }
        }
    }

    private void stopWaiting() {
        synchronized (ActionChain.class) {
            if (waiting == this) {
                waiting = null;
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxEvent(TransactionEvent event) {
        if (event instanceof WxAuthCodeEvent) {
            String code = ((WxAuthCodeEvent) event).getCode();
            // Share and payment successes come as the same event without a code: not ours.
            if (code == null) {
                return;
            }
            stopWaiting();
            if (successListener != null) {
                successListener.onResult(code, event.getTransaction());
            }
        } else if (event instanceof WxCancelEvent) {
            stopWaiting();
            if (cancelListener != null) {
                cancelListener.onResult(event.getTransaction());
            }
        } else if (event instanceof WxErrorEvent) {
            stopWaiting();
            WxErrorEvent error = (WxErrorEvent) event;
            if (errorListener != null) {
                errorListener.onResult(error.getWxErrCode(), error.getWxErrStr(), error.getTransaction());
            }
        }
    }

    /**
     * Opens a WeChat mini program (its original id and page path), or tells the user that WeChat
     * is not installed.
     */
    public void openMiniProgram(String userName, String path) {
        IWXAPI api = WxApiProvider.getInstance().getWxApi();
        Context context = App.getAppContext();
        if (!api.isWXAppInstalled()) {
            ExtKt.showMessage(context, context.getString(R.string.no_install_wx));
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
