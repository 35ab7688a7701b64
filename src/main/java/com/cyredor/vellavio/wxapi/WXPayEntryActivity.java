/*
 * Receives WeChat Pay results. Each intent goes to the shared API's handleIntent, and onResp maps
 * the payment outcome to a success, cancel or error event on EventBus before closing the activity.
 */
package com.cyredor.vellavio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.cyredor.vellavio.utils.wxlibray.util.event.WxErrorEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxAuthCodeEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxCancelEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.wxpay.WxApiProvider;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // With no intent there is nothing to hand to the SDK, so the activity closes at once.
        if (getIntent() == null) {
            finish();
        } else {
            WxApiProvider.getInstance().getApi().handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            finish();
        } else {
            setIntent(intent);
            WxApiProvider.getInstance().getApi().handleIntent(intent, this);
        }
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type post nothing but still reach finish below.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Success reuses the auth-code event with a null code, as share success does,
                    // but with a different label.
                    WxAuthCodeEvent demoEvent = new WxAuthCodeEvent(null, "支付成功");
                    EventBus.getDefault().post(demoEvent);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    WxCancelEvent wxCancelEvent = new WxCancelEvent("取消支付");
                    EventBus.getDefault().post(wxCancelEvent);
                    break;
                default:
                    // Every error code other than cancel lands here, carrying the SDK's code and
                    // message.
                    WxErrorEvent wxErrorEvent = new WxErrorEvent(baseResp.errCode, baseResp.errStr, "支付失败");
                    EventBus.getDefault().post(wxErrorEvent);
                    break;
            }
        }
        finish();
    }
}
