/*
 * Receives callbacks from the WeChat app through the Open SDK. Each incoming intent is handed to
 * the shared API's handleIntent, which calls back onReq or onResp on this activity. onResp turns
 * login, share and mini-program results into EventBus events or a static flag for other screens,
 * then closes the activity. onReq closes it only for show-message requests.
 */
package com.cyredor.vellavio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxErrorEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxAuthCodeEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxCancelEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import com.cyredor.vellavio.utils.AnalyticsUtils;

import app.wxpay.WxApiProvider;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = WXEntryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the title bar; window features must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        WxApiProvider.getInstance().getApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this delivery rather than the
        // one that created the activity.
        setIntent(intent);
        WxApiProvider.getInstance().getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && (baseReq instanceof ShowMessageFromWX.Req)) {
            finish();
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Login result: success posts the authorization code taken from the SendAuth response,
        // while cancel and every other error code post their own events.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    AnalyticsUtils.loginAnalytics("wechat", true);
                    WxAuthCodeEvent authCodeEvent = new WxAuthCodeEvent(((SendAuth.Resp) baseResp).code, "REQUEST_WX");
                    EventBus.getDefault().post(authCodeEvent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WxCancelEvent wxCancelEvent = new WxCancelEvent("ERR_USER_CANCEL");
                    EventBus.getDefault().post(wxCancelEvent);
                    break;
                default:
                    WxErrorEvent wxErrorEvent = new WxErrorEvent(baseResp.errCode, baseResp.errStr, "NOT_ERROR");
                    EventBus.getDefault().post(wxErrorEvent);
                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Share result: success reuses the auth-code event with a null code and the same tag
            // as a login, so a subscriber receives no code here.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    WxAuthCodeEvent authCodeEvent = new WxAuthCodeEvent(null, "REQUEST_WX");
                    EventBus.getDefault().post(authCodeEvent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WxCancelEvent wxCancelEvent = new WxCancelEvent("ERR_USER_CANCEL");
                    EventBus.getDefault().post(wxCancelEvent);
                    break;
                default:
                    WxErrorEvent wxErrorEvent = new WxErrorEvent(baseResp.errCode, baseResp.errStr, "NOT_ERROR");
                    EventBus.getDefault().post(wxErrorEvent);
                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // Only a flag is set for a mini-program return; no event is posted.
            AppConstants.returnedFromMiniProgram = true;
        } else {
            // Any other response type is logged and reported as an error event.
            Log.e(TAG, "transaction 标识无效，请使用系统提供方法调用。");
            WxErrorEvent wxErrorEvent = new WxErrorEvent(baseResp.errCode, baseResp.errStr, "NOT_ERROR");
            EventBus.getDefault().post(wxErrorEvent);
        }
        // Runs for every response type, so the activity does not stay open after a result.
        finish();
    }
}
