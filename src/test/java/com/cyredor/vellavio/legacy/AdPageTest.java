/*
 * Drives the ad screen under Robolectric. Each screen is opened with an intent carrying an ad_url
 * extra, and the effects of its buttons and web view are checked through shadows of the package
 * manager, clipboard, toasts and download manager. The first test registers a launchable package
 * so the chat button's launch resolves. It then feeds the web view's download listener and marks
 * the queued request successful, so the finished file is opened. The second test opens ads whose
 * URLs lack a phone number or chat id, or whose chat app is not installed, and checks the toast
 * each button shows.
 */
package com.cyredor.vellavio.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ad page's WeChat button and downloads, and what it says when the ad names no contact. */
@RunWith(RobolectricTestRunner.class)
public class AdPageTest extends ServerTest {
    /** The ad page as the push notification opens it. */
    private static AdActivity open(String adUrl) {
        // The ad_url extra is the only input the screen gets. As the tests below show, its query
        // parameters (wechat_id here) decide what the contact buttons do.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("ad_url", adUrl);
        // setup() runs create, start, resume and visible, so the views exist and their listeners
        // are attached before a test taps anything.
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    /**
     * Reads the newest toast through the TextView with id content inside its custom view, so the
     * screen's toasts must use a layout holding that view. If no toast has been shown,
     * getLatestToast gives null and this throws.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void weChatButtonCopiesTheIdAndOpensWeChatAndADownloadOpensWhenDone() {
        // Installs a package with an activity answering MAIN/LAUNCHER, so a launch-intent lookup
        // for that package resolves to the launcher component asserted below.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(pm).installPackage(weChat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(pm).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(launcher, main);

        // wechat_id=vellavio_ads is the value the button must put on the clipboard.
        AdActivity ad = open("https://ads.example/offer?wechat_id=vellavio_ads");
        TestSupport.tap(ad.findViewById(R.id.framelayout_ad_open_wechat_button));
        // getNextStartedActivity pops the intent, so the later peek for the viewer only sees
        // activities started after this one.
        assertEquals(launcher, shadowOf(ad).getNextStartedActivity().getComponent());
        ClipboardManager clipboard = (ClipboardManager) ad.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("vellavio_ads", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(ad.getString(R.string.hint_ad_paste_in_wechat), toast());

        // Shared storage as on a device: the public Download folder lies inside it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        // The download path is exercised with shared-storage write permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView web = ad.findViewById(R.id.webview_ad);
        // Calls the listener the screen set on its web view, as the web view would for a linked
        // file. The Content-Disposition header supplies the name brochure.pdf that both the toast
        // and the saved path use, and 2048 is the content length.
        shadowOf(web).getDownloadListener().onDownloadStart("https://ads.example/files/brochure.pdf", "ua",
                "attachment; filename=\"brochure.pdf\"", "application/pdf", 2048);
        assertEquals(ad.getString(R.string.downloading_, "brochure.pdf"), toast());
        DownloadManager downloads = (DownloadManager) ad.getSystemService(Context.DOWNLOAD_SERVICE);
        // One download start queues exactly one request.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("https://ads.example/files/brochure.pdf", shadowOf(request).getUri().toString());

        // Marking the request successful lets the screen's completion handling run. That handling
        // is not awaited directly, so waitFor polls until an ACTION_VIEW intent shows up instead
        // of asserting at once.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(ad).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent view = shadowOf(ad).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        // The MIME type given to onDownloadStart is carried over to the viewer intent, and the
        // file lands in a vellavio folder named after brochure.pdf.
        assertTrue(view.getDataString().endsWith("/vellavio/brochure.pdf"));
    }

    @Test
    public void anAdWithoutContactsSaysSoAndWeChatMissingIsNamed() {
        // from=push carries no contact parameter, so the phone button warns that there is no
        // number and the chat button reports a missing id.
        AdActivity ad = open("https://ads.example/offer?from=push");
        TestSupport.tap(ad.findViewById(R.id.framelayout_ad_phone_call_button));
        assertEquals(ad.getString(R.string.warning_ad_no_phone_number), toast());
        TestSupport.tap(ad.findViewById(R.id.framelayout_ad_open_wechat_button));
        assertEquals(ad.getString(R.string.error_ad_no_wechat_id), toast());

        // Here the id is present, but this test installs no package, so the button reports the app
        // as not installed instead.
        AdActivity withId = open("https://ads.example/offer?wechat_id=vellavio_ads");
        TestSupport.tap(withId.findViewById(R.id.framelayout_ad_open_wechat_button));
        assertEquals(withId.getString(R.string.error_ad_no_wechat_installed), toast());
    }
}
