/*
 * Runs the app's two WeChat callback activities the way WeChat reaches them and checks what each
 * posts on the default EventBus. The deliver helper serialises an SDK response into a bundle,
 * sends it through the SDK's own message sender, takes the intent Robolectric recorded as started,
 * and creates the addressed activity from it. A Listener registered for each test collects every
 * TransactionEvent in arrival order, so assertions index into that list by position. A static
 * mini-program flag is reset before each test because it outlives a single test.
 */
package com.cyredor.vellavio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.wxlibray.util.event.TransactionEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxAuthCodeEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxCancelEvent;
import com.cyredor.vellavio.utils.wxlibray.util.event.WxErrorEvent;
import com.cyredor.vellavio.wxapi.WXEntryActivity;
import com.cyredor.vellavio.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** WeChat's answers as the WeChat SDK delivers them (an intent built by the SDK's own sender, with
 *  its token and checksum) to the app's callback activities, and the events they post. */
@RunWith(RobolectricTestRunner.class)
public class WeChatCallbackTest {

    /** What the app's WeChat listeners would receive. */
    public static class Listener {
        /**
         * Filled in arrival order; the tests read events by index, so one extra or missing post
         * shifts every later assertion.
         */
        final List<TransactionEvent> events = new ArrayList<>();

        /**
         * EventBus delivers subclasses of TransactionEvent here too (WxAuthCodeEvent,
         * WxCancelEvent, WxErrorEvent), which is why the tests cast entries from this list.
         */
        @Subscribe
        public void on(TransactionEvent event) {
            events.add(event);
        }
    }

    /**
     * A fresh instance per test, so events from an earlier test never sit in this list.
     */
    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        // Registered before any activity is built, so a post made while the activity is created is
        // already seen when setup() returns.
        EventBus.getDefault().register(listener);
        // A static field keeps its value across tests in the same process; without this reset the
        // mini-program assertion could pass on a value left behind.
        AppConstants.returnedFromMiniProgram = false;
    }

    @After
    public void tearDown() {
        // The default bus is process-wide; left registered, this test's listener would keep
        // collecting events posted by later tests.
        EventBus.getDefault().unregister(listener);
    }

    /** The answer as WeChat sends it to the app's entry activity, which then handles it. */
    private static <T extends Activity> T deliver(Class<T> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response writes its own fields (error code, code, error text) into the bundle, as
        // the entry activity's SDK handler expects to read them back.
        resp.toBundle(bundle);
        // The token extra is what the SDK on the receiving side looks for; the forged intent at
        // the end of the pay test omits it and is ignored.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric, starting an activity only records the intent; send returning true
        // means the SDK accepted the arguments and issued that start.
        assertTrue(MMessageActV2.send(app, args));
        // Pops the intent the sender just started, including the extras it added on top of the
        // bundle.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(entry.getName(), sent.getComponent().getClassName());
        // setup() drives create, start and resume with the sent intent, so the activity handles
        // the answer before this returns.
        return Robolectric.buildActivity(entry, sent).setup().get();
    }

    @Test
    public void signInAnswersBecomeCodeCancelOrErrorEvents() {
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wx-code-1";
        WXEntryActivity entry = deliver(WXEntryActivity.class, ok);
        // After a handled answer the entry activity finishes itself.
        assertTrue(entry.isFinishing());
        assertEquals("wx-code-1", ((WxAuthCodeEvent) listener.events.get(0)).getCode());

        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        deliver(WXEntryActivity.class, cancel);
        // A user cancel posts a cancel event, not an error.
        assertTrue(listener.events.get(1) instanceof WxCancelEvent);

        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        denied.errStr = "denied";
        deliver(WXEntryActivity.class, denied);
        WxErrorEvent error = (WxErrorEvent) listener.events.get(2);
        // Any other failing code becomes an error event carrying WeChat's code and text unchanged.
        assertEquals(BaseResp.ErrCode.ERR_AUTH_DENIED, error.getWxErrCode());
        assertEquals("denied", error.getWxErrStr());
    }

    @Test
    public void shareAndMiniProgramAnswers() {
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        deliver(WXEntryActivity.class, shared);
        // A share success carries no code, so sign-in listeners let it pass.
        assertNull(((WxAuthCodeEvent) listener.events.get(0)).getCode());

        WXLaunchMiniProgram.Resp miniProgram = new WXLaunchMiniProgram.Resp();
        miniProgram.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = deliver(WXEntryActivity.class, miniProgram);
        // A mini-program answer only raises the static flag: the event count stays at one, the
        // share event from above.
        assertTrue(AppConstants.returnedFromMiniProgram);
        assertEquals(1, listener.events.size());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void payAnswersAndAForgedIntent() {
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        deliver(WXPayEntryActivity.class, paid);
        // ERR_OK maps to this transaction text, read through the base TransactionEvent getter.
        assertEquals("支付成功", listener.events.get(0).getTransaction());

        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        failed.errStr = "fail";
        deliver(WXPayEntryActivity.class, failed);
        // A failing code such as ERR_COMM maps to the second text; errStr is set but does not
        // appear in the checked transaction text.
        assertEquals("支付失败", listener.events.get(1).getTransaction());

        // Without WeChat's token the SDK hands nothing over.
        Bundle bundle = new Bundle();
        // Same successful payment as the first delivery, but put straight into an intent with no
        // sender token or checksum.
        paid.toBundle(bundle);
        Intent forged = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, forged).setup().get();
        // Still two events: the forged answer posted nothing.
        assertEquals(2, listener.events.size());
        // Not finishing, unlike every handled answer above.
        assertFalse(entry.isFinishing());
    }
}
