package app.wxpay;

import com.cyredor.vellavio.App;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the one WeChat SDK handle of the app, made on first use with the app's WeChat app id and
 * registered with WeChat. getApi and getWxApi return the same handle.
 */
public class WxApiProvider {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private static WxApiProvider instance;
    private IWXAPI api;

    private WxApiProvider() {
    }

    public static synchronized WxApiProvider getInstance() {
        if (instance == null) {
            instance = new WxApiProvider();
        }
        return instance;
    }

    public synchronized IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(App.getAppContext(), APP_ID, true);
            api.registerApp(APP_ID);
        }
        return api;
    }

    public IWXAPI getWxApi() {
        return getApi();
    }
}
