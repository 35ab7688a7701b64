package com.cyredor.vellavio.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.ui.BrowserActivity;
import com.cyredor.vellavio.ui.IatActivity;
import com.cyredor.vellavio.ui.IatFragment;
import com.cyredor.vellavio.ui.JSInterface;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.view.TouchFixedWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

/** The old browser screen: the page it is opened with, its JavaScript bridge, the share panel, the
 *  error page of a failed load. */
@RunWith(RobolectricTestRunner.class)
public class BrowserPageTest extends ServerTest {
    private ActivityController<BrowserActivity> controller;

    @After
    public void tearDown() {
        // the browser's once-a-second timer stops when the screen is paused
        controller.pause().stop().destroy();
    }

    /** The browser as BrowserActivity.start opens it. */
    private BrowserActivity open(String url, String category, String term) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.start(caller, url, category, term);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void opensThePageWithItsSearchAndTheBridgeReachesTheBrowser() throws Exception {
        BrowserActivity browser = open("https://portal.example/service.html", "web", "kitab");
        TouchFixedWebView web = browser.findViewById(R.id.browser_webview);
        assertEquals("https://portal.example/service.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("kitab", ((TextView) browser.findViewById(R.id.search_edtit_text)).getText().toString());

        // the page's script sees the search and the sign-in through the bridge "I436"
        JSInterface js = (JSInterface) shadowOf(web).getJavascriptInterface("I436");
        assertEquals("web", js.gc());
        assertEquals("0", js.ii());
        TestSupport.signIn(1001, false);
        assertEquals("1", js.ii());
        assertEquals("1001", js.ei(String.valueOf(System.currentTimeMillis() / 1000)));
        assertNull(js.ei(String.valueOf(System.currentTimeMillis() / 1000 - 2 * 24 * 60 * 60)));
        js.sc("dict");
        js.ss("kitap");
        assertEquals("kitap", js.gt());
        assertEquals("kitap", ((TextView) browser.findViewById(R.id.search_edtit_text)).getText().toString());
        js.iu("https://portal.example/privacy.html");
        assertEquals("https://portal.example/privacy.html", shadowOf(web).getLastLoadedUrl());

        // share: the panel opens over the page, back closes it before leaving the page
        View mask = browser.findViewById(R.id.masked_share);
        TestSupport.tap(browser.findViewById(R.id.browser_share));
        assertEquals(View.VISIBLE, mask.getVisibility());
        browser.onBackPressed();
        assertEquals(View.GONE, mask.getVisibility());
        assertFalse(browser.isFinishing());
        js.nl();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadGivesWayToTheErrorPageAndRefreshTriesItAgain() throws Exception {
        BrowserActivity browser = open("https://portal.example/service.html", "web", "kitab");
        TouchFixedWebView web = browser.findViewById(R.id.browser_webview);
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://portal.example/service.html");
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/hata-zh.html", page);
        // the page and its stylesheet are in the app's assets, and it says what went wrong
        String html = new String(browser.getAssets().open(page.substring("file:///android_asset/".length())).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains(browser.getString(R.string.web_error)));
        browser.getAssets().open("vellavio.css").close();

        TestSupport.tap(browser.findViewById(R.id.browser_refresh));
        assertEquals("https://portal.example/service.html", shadowOf(web).getLastLoadedUrl());

        // the search field goes back to the app's own search, closing the browser
        TestSupport.tap(browser.findViewById(R.id.search_edtit_text));
        assertEquals(SplashActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theVoiceButtonListensAndTheWordsOpenTheSearchPage() throws Exception {
        BrowserActivity browser = open("https://portal.example/service.html", "dict", "kitab");
        TestSupport.tap(browser.findViewById(R.id.top_search_asr));
        Intent voice = shadowOf(browser).getNextStartedActivity();
        assertEquals(IatActivity.class.getName(), voice.getComponent().getClassName());
        assertTrue(browser.isFinishing());

        ActivityController<IatActivity> iat = Robolectric.buildActivity(IatActivity.class, voice).setup();
        // the stand-in recogniser hears the silent microphone and ends the session with an error
        TextView status = iat.get().findViewById(R.id.txtv_iatdialog_status);
        for (int i = 0; i < 100 && !status.getText().toString().equals("no speech was heard"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("no speech was heard", status.getText().toString());

        // recognised words open the portal's search in the browser with the category, and the
        // voice screen closes
        IatFragment fragment = (IatFragment) iat.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.onResult("kitab");
        Intent search = shadowOf(iat.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("https://portal.example/search?q=kitab", search.getStringExtra("com.cyredor.vellavio.extraurl"));
        assertEquals("dict", search.getStringExtra("com.cyredor.vellavio.searchcategory"));
        assertTrue(iat.get().isFinishing());
        iat.pause().stop().destroy();
    }

    @Test
    public void comingBackToTheBrowserKeepsThePageBeingRead() {
        BrowserActivity browser = open("https://portal.example/service.html", "web", "kitab");
        TouchFixedWebView web = browser.findViewById(R.id.browser_webview);
        // the user has gone on from the first page to a second one, then leaves and comes back
        shadowOf(web).pushEntryToHistory("https://portal.example/service.html");
        shadowOf(web).pushEntryToHistory("https://portal.example/privacy.html");
        controller.pause().resume();
        assertEquals("https://portal.example/privacy.html", web.getUrl());
    }
}
