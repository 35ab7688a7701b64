/*
 * Broadcasts a push-message intent to the app's own package and idles the main looper so the
 * receiver posts its notification. It then reads back the notification's saved PendingIntent and
 * launches the target activity with it. setUp cancels every notification first, because tapped()
 * demands exactly one shown and leftovers from another test would break that count. Ad messages
 * lead to AdActivity, whose page load, dial and share actions are checked. Other types lead to
 * BrowserActivity, and messages missing a url or content must post nothing.
 */
package com.cyredor.vellavio.legacy;

import com.cyredor.vellavio.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.ui.AdActivity;
import com.cyredor.vellavio.ui.BrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Tencent XG push: the push service's broadcast reaches nonui/MessageReceiver, which posts a
 *  notification; tapping it opens the ad page ("ad") or the web page screen (any other type). */
@RunWith(RobolectricTestRunner.class)
public class XgPushTest extends ServerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications().cancelAll();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The pass-through message as the push service broadcasts it to the app's receiver. */
    private void deliver(String title, String content, String customContent) {
        // setPackage restricts delivery to this app's receiver. custom_content carries the JSON
        // with the type and a percent-encoded url.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(app.getPackageName())
                .putExtra("title", title)
                .putExtra("content", content)
                .putExtra("custom_content", customContent));
        // sendBroadcast only queues delivery. Idling the main looper runs the receiver, so the
        // notification exists when the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity intent behind the one notification shown. */
    private Intent tapped() {
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        // The test fails if none or several were posted, so a test that delivers more than one
        // message cannot use this helper.
        assertEquals(1, shown.size());
        // getSavedIntent returns the Intent the PendingIntent was built from, without firing it.
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void adMessageOpensTheAdPageWhichCallsTheAdvertiser() {
        deliver("新课程", "点击查看",
                "{\"type\":\"ad\",\"url\":\"https%3A%2F%2Fads.example%2Foffer%3Fphone_number%3D4001234567%26wechat_id%3Dvellavio\"}");
        Intent intent = tapped();
        assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
        // Inflates the notification's custom RemoteViews into a throwaway parent so its child
        // views can be inspected.
        View shown = shadowOf(notifications()).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        // The title slot is an ImageView, so the check is for a drawable with a nonzero intrinsic
        // width, not for text.
        assertTrue(((ImageView) shown.findViewById(R.id.notification_title)).getDrawable().getIntrinsicWidth() > 0);
        // The time must be two digits, a colon and two digits, such as 09:05.
        assertTrue(((TextView) shown.findViewById(R.id.notification_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("https://ads.example/offer?phone_number=4001234567&wechat_id=vellavio", intent.getStringExtra("ad_url"));

        AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        WebView web = ad.findViewById(R.id.webview_ad);
        assertEquals("https://ads.example/offer?phone_number=4001234567&wechat_id=vellavio", shadowOf(web).getLastLoadedUrl());
        // The WebView loads nothing here, so the page-finished callback is invoked by hand. This
        // drives the loading indicator to its end state.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.pagestate_ad_loading).getVisibility());

        TestSupport.tap(ad.findViewById(R.id.framelayout_ad_phone_call_button));
        Intent dial = shadowOf(ad).getNextStartedActivity();
        // The number dialled is the phone_number value inside the ad url, 4001234567, turned into
        // tel:4001234567.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        TestSupport.tap(ad.findViewById(R.id.framelayout_ad_share_button));
        Intent share = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Sharing sends the decoded ad url as plain text.
        assertEquals("https://ads.example/offer?phone_number=4001234567&wechat_id=vellavio", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSecondAdOpensItsOwnPage() {
        // Two ads are delivered back to back. tapped() is not used because it requires exactly one
        // notification.
        deliver("广告一", "点击查看", "{\"type\":\"ad\",\"url\":\"https%3A%2F%2Fads.example%2F1\"}");
        deliver("广告二", "点击查看", "{\"type\":\"ad\",\"url\":\"https%3A%2F%2Fads.example%2F2\"}");
        // The check only needs some shown notification to carry the second ad's url. It therefore
        // holds whether the second notification replaced the first or was posted beside it.
        assertTrue(shadowOf(notifications()).getAllNotifications().stream().anyMatch(n ->
                "https://ads.example/2".equals(shadowOf(n.contentIntent).getSavedIntent().getStringExtra("ad_url"))));
    }

    @Test
    public void otherMessagesOpenTheWebPageAndIncompleteOnesShowNothing() {
        // The first message has no url and the next has null content. The empty check after both
        // proves neither left a notification.
        deliver("通知", "内容", "{\"type\":\"news\"}");
        deliver("通知", null, "{\"type\":\"news\",\"url\":\"https%3A%2F%2Fnews.example%2F1\"}");
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // The query survives decoding: a%3Fid%3D7 becomes a?id=7.
        deliver("通知", "内容", "{\"type\":\"news\",\"url\":\"https%3A%2F%2Fnews.example%2Fa%3Fid%3D7\"}");
        Intent intent = tapped();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // Launching BrowserActivity with the notification's own intent checks that the url reaches
        // the WebView.
        BrowserActivity page = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.browser_webview);
        assertEquals("https://news.example/a?id=7", shadowOf(web).getLastLoadedUrl());
    }
}
