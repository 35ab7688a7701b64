package com.cyredor.vellavio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.cyredor.vellavio.Global;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.data.SplashScreenAd;
import com.cyredor.vellavio.data.SplashScreenAdDao;
import com.cyredor.vellavio.nonui.SplashScreenAdService;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer;

/** The splash ad service of the legacy app: fetches the splash ads, prefetches each picture and
 *  keeps the ads whose picture loaded in the greenDAO database of the legacy Application (Global). */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenAdServiceTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        // Global is the legacy Application; the manifest names App, so the legacy one is made here
        // as the host makes an Application: attached to the app's base context, then created.
        // Picasso's process-wide instance starts empty, as in a fresh process.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Global global = new Global();
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(global, app.getBaseContext());
        global.onCreate();
    }

    private static SplashScreenAdDao ads() {
        return Global.getDaoSession().getSplashScreenAdDao();
    }

    /** Starts the service as the host does; its work runs on the service's own thread. */
    private void runService() {
        int before = server.requests("/").size();
        Robolectric.buildService(SplashScreenAdService.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashScreenAdService.class)).create().startCommand(0, 1);
        TestSupport.waitFor(() -> server.requests("/").size() > before);
        TestSupport.settle();
    }

    @Test
    public void splashAdsWithALoadedPictureAreKept() {
        runService();
        ReplacementServer.Request list = server.requests("/").get(0);
        assertEquals("www.adserver.example", list.host);
        assertEquals("splash_screen", list.param("type"));
        TestSupport.waitFor(() -> ads().count() == 2);
        // Ad 13's picture is gone (404): that ad is left out.
        TestSupport.waitFor(() -> server.requests("/uploads/splash/13.png").size() == 1);
        List<SplashScreenAd> kept = ads().loadAll();
        SplashScreenAd first = ads().load(11L);
        assertNotNull(first);
        assertEquals("春节会员优惠", first.getName());
        assertEquals("http://www.adserver.example/ad/11", first.getAdUrl());
        assertEquals("http://www.adserver.example/uploads/splash/11.png", first.getImageUrl());
        assertEquals("ئۇيغۇرچە لۇغەت", ads().load(12L).getName());
        assertEquals(2, kept.size());
    }

    @Test
    public void aNewListReplacesTheOldOneAndAFailedFetchKeepsIt() {
        runService();
        TestSupport.waitFor(() -> ads().count() == 2);

        // The server now lists one ad: the old ones are dropped.
        server.route("", r -> Map.of("items", List.of(Map.of("id", "21", "name", "翻译耳机",
                "image_url", "http://www.adserver.example/uploads/banner/21.png", "ad_url", "http://www.adserver.example/ad/21"))));
        runService();
        TestSupport.waitFor(() -> ads().count() == 1);
        assertEquals("翻译耳机", ads().load(21L).getName());

        // A failed request leaves the kept ads alone.
        server.route("", r -> new ReplacementServer.Status(500, Map.of("msg", "down")));
        runService();
        TestSupport.settle();
        assertEquals(1, ads().count());
        assertEquals("翻译耳机", ads().loadAll().get(0).getName());
    }
}
