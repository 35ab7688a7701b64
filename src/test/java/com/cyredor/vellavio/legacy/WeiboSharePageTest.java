/*
 * Opens the Weibo share screen with a just-share flag and a browser page, checks the toast it
 * shows when Weibo is absent, then delivers a new intent as Weibo's answer. Both steps run on one
 * controller, in this order, because the answer acts on the activity that the first step set up.
 */
package com.cyredor.vellavio.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyredor.vellavio.ui.BrowserActivity;
import com.cyredor.vellavio.ui.BrowserFragment;
import com.sina.weibo.sdk.demo.WBShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sharing a browser page to Weibo: on a device without Weibo the SDK stand-in says so; Weibo's
 *  answer brings the browser back to the front. */
@RunWith(RobolectricTestRunner.class)
public class WeiboSharePageTest {

    @Test
    public void sharesThePageAndReturnsToTheBrowser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBShareActivity.class)
                .putExtra("com.cyredor.vellavio.weibojustshare", true)
                .putExtra("com.cyredor.vellavio.webpage",
                        new BrowserFragment.WebPage("https://portal.example/service.html", "Service", "[vellavio] Service", null));
        // setup() runs create, start and resume, so the share attempt and its toast happen before
        // the assertion below.
        ActivityController<WBShareActivity> controller = Robolectric.buildActivity(WBShareActivity.class, intent).setup();
        // The toast text must equal that constant exactly.
        assertEquals(com.sina.weibo.sdk.api.share.o.NOT_INSTALLED, ShadowToast.getTextOfLatestToast());

        // Even an empty Intent counts as Weibo's answer. No result extras are needed to trigger
        // the return to the browser.
        controller.newIntent(new Intent());
        Intent back = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), back.getComponent().getClassName());
        // The whole flag set is compared, so adding any other flag to the return intent fails the
        // test, as would dropping the reorder flag.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
        assertTrue(controller.get().isFinishing());
    }
}
