package com.cyredor.vellavio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyredor.vellavio.wxapi.WXEntryActivity;
import com.cyredor.vellavio.wxapi.WXPayEntryActivity;
import com.google.gson.JsonParser;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** What the phone and the sign-in services do around the app: a SIM with a number (read by the
 *  one-click login SDK, whose page the system opens), WeChat installed and answering the app. */
public final class SignInSteps {
    private SignInSteps() {
    }

    /** The phone has a SIM whose line number is this. */
    public static void simNumber(String number) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(number);
    }

    /** The one-click login SDK's page the app asked for, as the system opens it. */
    public static LoginAuthActivity oneClickPage() {
        return Robolectric.buildActivity(LoginAuthActivity.class, started(LoginAuthActivity.class.getName())).setup().get();
    }

    /** Taps the view of the activity's screen that shows this text. */
    public static void tapText(Activity activity, String text) {
        TestSupport.tap(withText(activity.getWindow().getDecorView(), text));
    }

    /** The view under this one that shows the text, or null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = withText(group.getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** WeChat is installed (its package, signed with WeChat's certificate, which its SDK checks). */
    public static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** The user agrees in WeChat to the app's sign-in request: WeChat answers the app with a code,
     *  issued for this WeChat account unless the code is given. */
    public static void weChatAnswers(String unionid, String nickname, String code) throws Exception {
        started("com.tencent.mm");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code != null ? code : JsonParser.parseString(TestSupport.fetch(System.getProperty("vellavio.server")
                + "/test/wechat_code?unionid=" + unionid + "&nickname=" + nickname)).getAsJsonObject().get("code").getAsString();
        answer(resp, WXEntryActivity.class);
    }

    /** WeChat answers the app that the payment was made. */
    public static void weChatPays() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        answer(resp, WXPayEntryActivity.class);
    }

    /** WeChat hands its answer to the app's entry activity, as its SDK sends it. */
    private static void answer(BaseResp resp, Class<? extends Activity> entry) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Robolectric.buildActivity(entry, started(args.targetClassName)).setup();
    }

    /** The next activity started of that class (or package), those started before it dropped. */
    private static Intent started(String classOrPackage) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        TestSupport.waitFor(() -> {
            for (Intent i = app.peekNextStartedActivity(); i != null; i = app.peekNextStartedActivity()) {
                ComponentName to = i.getComponent();
                if (to != null && (classOrPackage.equals(to.getClassName()) || classOrPackage.equals(to.getPackageName()))) return true;
                app.getNextStartedActivity();
            }
            return false;
        });
        return app.getNextStartedActivity();
    }

    /** WeChat's signing certificate (public, in WeChat's SDK). */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";
}
