/*
 * Routes intents whose extras carry a push payload ("content"), shared text ("data") or a page
 * name ("page"). Each arrives either through newIntent on the running SplashActivity or as the
 * launch intent. setUp signs out first; tests then sign in with or without VIP as needed and
 * launch through PushScreens.launch, which waits for Home. Each test waits until the expected
 * fragment is on top or the expected dialog is the latest shown. Instance equality checks prove a
 * page was kept rather than rebuilt, and transaction_id in the opened fragment's arguments ties it
 * to the push's order_id.
 */
package com.cyredor.vellavio.push;

import static com.cyredor.vellavio.push.PushScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.dialog.PhoneLoginDialog;
import com.cyredor.vellavio.dialog.PlaceholderDialog;
import com.cyredor.vellavio.dialog.SentenceDetailDialog;
import com.cyredor.vellavio.dialog.VipPlusDialog;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.ui.DialogueFragment;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.HomeFragment;
import com.cyredor.vellavio.ui.human_translation.FileTranslationDetailFragment;
import com.cyredor.vellavio.ui.human_translation.OrderDetailFragment;
import com.cyredor.vellavio.ui.learning.ai_video_translation.AiVideoTranslationListFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.ui.user.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

/** A push delivered to the running app (SplashActivity.onNewIntent -> PushIntentHandler) or
 *  starting the closed app (read before Home is built), and the launch extras handled after start
 *  (GeneralUtils.navigateToPage): each content type, a push while Home is on top, the word alert,
 *  an unknown type, the "data" extra and the "page" rules. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest extends ServerTest {
    /**
     * Signing out before every test means each signed-in case calls TestSupport.signIn itself.
     */
    @Before
    public void setUp() throws Exception {
        signOut();
    }

    /**
     * Polls the top fragment with isInstance, so a subclass of the type also matches.
     */
    private static void waitForTop(SplashActivity activity, Class<?> type) {
        TestSupport.waitFor(() -> type.isInstance(activity.getTopFragment()));
    }

    @Test
    public void pushOnAnotherPageOpensThePageOfItsType() throws Exception {
        // Signs in user 1001; the second argument is false here, while the VIP cases pass true.
        TestSupport.signIn(1001, false);
        ActivityController<SplashActivity> app = launch(null);
        SplashActivity activity = app.get();
        // Opening the user page first means the push arrives while Home is not on top.
        openUserPage(activity);

        app.newIntent(push("human_translate", "HT202411001"));
        waitForTop(activity, OrderDetailFragment.class);
        OrderDetailFragment order = activity.findFragment(OrderDetailFragment.class);
        // The order's original text comes from the server, which shows the order id from the push
        // was used to load it.
        TestSupport.waitFor(() -> ((TextView) order.getView().findViewById(R.id.original_tv)).getText().toString()
                .equals("你好，我想预约明天上午的门诊。"));

        app.newIntent(push("file_translate", "FT202411001"));
        waitForTop(activity, FileTranslationDetailFragment.class);
        // A push's order_id reaches the page as its transaction_id argument.
        assertEquals("FT202411001", activity.findFragment(FileTranslationDetailFragment.class).getArguments().getString("transaction_id"));

        // These two types carry an empty order id and still open their pages.
        app.newIntent(push("sound_clone", ""));
        waitForTop(activity, MusicClonePage.class);
        app.newIntent(push("ai_video_translation", ""));
        waitForTop(activity, AiVideoTranslationListFragment.class);
    }

    @Test
    public void pushWhileHomeIsOnTopIsHandedToHome() throws Exception {
        TestSupport.signIn(1001, false);
        ActivityController<SplashActivity> app = launch(null);
        SplashActivity activity = app.get();
        // Home is kept so it can be compared with the instance found after the push.
        HomeFragment home = activity.findFragment(HomeFragment.class);

        app.newIntent(push("human_translate", "HT202411002"));
        waitForTop(activity, OrderDetailFragment.class);
        // Home stayed the one instance (single task) and opened the order itself.
        assertEquals(home, activity.findFragment(HomeFragment.class));
        assertEquals("HT202411002", activity.findFragment(OrderDetailFragment.class).getArguments().getString("transaction_id"));
    }

    /**
     * A word push carrying two alert texts, one under ugAlert and one under zhAlert; which one the
     * dialog shows depends on LocaleUtils.isUyghur.
     */
    private static final String WORD_PUSH = "{\"extra\":{\"userinfo\":{\"type\":\"word\",\"content\":\"你好\","
            + "\"ugAlert\":{\"alertTitle\":\"سۆز\",\"alertMessage\":\"ياخشىمۇسىز\",\"confirm\":\"ماقۇل\",\"cancel\":\"ياق\"},"
            + "\"zhAlert\":{\"alertTitle\":\"今日一词\",\"alertMessage\":\"你好\",\"confirm\":\"查看\",\"cancel\":\"算了\"}}}}";

    @Test
    public void wordPushForAVipOpensTheWordsDetail() throws Exception {
        TestSupport.signIn(1001, true);
        ActivityController<SplashActivity> app = launch(null);
        SplashActivity activity = app.get();
        openUserPage(activity);
        app.newIntent(new Intent().putExtra("content", WORD_PUSH));
        // The alert comes first. Confirming it with a VIP account opens the sentence detail
        // dialog, and the alert closes.
        PlaceholderDialog alert = dialog(PlaceholderDialog.class);
        TestSupport.tap(alert.findViewById(R.id.confirmBtn));
        dialog(SentenceDetailDialog.class);
        assertFalse(alert.isShowing());
    }

    @Test
    public void wordPushAsksFirstAndASignedOutUserIsAskedToLogIn() {
        ActivityController<SplashActivity> app = launch(null);
        SplashActivity activity = app.get();
        openUserPage(activity);
        // Signed out, the user page shows its own login dialog. It is dismissed here and kept so
        // the later login can be told apart from it.
        PhoneLoginDialog pageLogin = dialog(PhoneLoginDialog.class);
        pageLogin.dismiss();

        app.newIntent(new Intent().putExtra("content", WORD_PUSH));
        PlaceholderDialog alert = dialog(PlaceholderDialog.class);
        // The expected texts follow the current locale instead of fixing one.
        boolean ug = LocaleUtils.isUyghur();
        assertEquals(ug ? "سۆز" : "今日一词", ((TextView) alert.findViewById(R.id.titleTv)).getText().toString());
        assertEquals(ug ? "ياخشىمۇسىز" : "你好", ((TextView) alert.findViewById(R.id.hintTv)).getText().toString());
        assertEquals(ug ? "ياق" : "算了", ((TextView) alert.findViewById(R.id.cancelBtn)).getText().toString());
        // The alert alone changes no page; the user page stays on top.
        assertTrue(activity.getTopFragment() instanceof UserFragment);

        TestSupport.tap(alert.findViewById(R.id.confirmBtn));
        PhoneLoginDialog login = dialog(PhoneLoginDialog.class);
        // A new login dialog, not the dismissed one reopened.
        assertNotSame(pageLogin, login);
        // The alert waits for the login to finish the flow.
        assertTrue(alert.isShowing());
    }

    @Test
    public void unknownTypeOpensNothingAndDataExtraIsTranslatedOnHome() throws Exception {
        TestSupport.signIn(1001, true);
        ActivityController<SplashActivity> app = launch(null);
        SplashActivity activity = app.get();
        openUserPage(activity);
        UserFragment user = activity.findFragment(UserFragment.class);
        // "promotion" is a type with no page, so the same user page instance must stay on top.
        app.newIntent(push("promotion", "X1"));
        // settle gives routing time to act before asserting that nothing changed.
        TestSupport.settle();
        assertEquals(user, activity.getTopFragment());

        // "data" (a shared text) puts Home back in place of the page and translates the text.
        app.newIntent(new Intent().putExtra("data", "今天天气很好。"));
        waitForTop(activity, HomeFragment.class);
        HomeFragment home = activity.findFragment(HomeFragment.class);
        TestSupport.waitFor(() -> TestSupport.screenText(home.getView()).contains("بۈگۈن ھاۋا بەك ياخشى."));
        // The user page is removed, not just covered.
        assertNull(activity.findFragment(UserFragment.class));
    }

    @Test
    public void pageExtraNeedsALoginAndDialogueNeedsVip() throws Exception {
        // Signed out: any page opens the user page instead.
        ActivityController<SplashActivity> app = launch(null);
        SplashActivity activity = app.get();
        // Signed out, the dialogue page name leads to the user page.
        app.newIntent(new Intent().putExtra("page", "dialogue"));
        waitForTop(activity, UserFragment.class);

        // Signed in without VIP: the VIP offer instead of the dialogue page.
        TestSupport.signIn(1001, false);
        Supplier<Boolean> vipOffer = () -> ShadowDialog.getLatestDialog() instanceof VipPlusDialog;
        app.newIntent(new Intent().putExtra("page", "dialogue"));
        TestSupport.waitFor(vipOffer::get);
        // No dialogue page is created behind the VIP offer.
        assertNull(activity.findFragment(DialogueFragment.class));

        // "setting" over the user page opens no second one.
        UserFragment user = activity.findFragment(UserFragment.class);
        app.newIntent(new Intent().putExtra("page", "setting"));
        TestSupport.settle();
        // The same user page instance stays on top, so no second one was pushed.
        assertEquals(user, activity.getTopFragment());
        assertFalse(activity.getTopFragment() instanceof DialogueFragment);
    }

    @Test
    public void aPushTappedWhileTheAppIsClosedOpensItsOrder() throws Exception {
        TestSupport.signIn(1001, false);
        // The push is the launch intent; launch waits for Home first, then the order page opens.
        SplashActivity activity = launch(push("human_translate", "HT202411003")).get();
        waitForTop(activity, OrderDetailFragment.class);
        assertEquals("HT202411003", activity.findFragment(OrderDetailFragment.class).getArguments().getString("transaction_id"));
    }

    @Test
    public void textSharedToTheClosedAppIsTranslatedOnHome() throws Exception {
        TestSupport.signIn(1001, true);
        // Shared text given at launch is translated on Home just as it is when it comes later
        // through newIntent.
        SplashActivity activity = launch(new Intent().putExtra("data", "今天天气很好。")).get();
        HomeFragment home = activity.findFragment(HomeFragment.class);
        TestSupport.waitFor(() -> TestSupport.screenText(home.getView()).contains("بۈگۈن ھاۋا بەك ياخشى."));
    }

    @Test
    public void launchExtrasAreHandledOnceHomeIsUp() throws Exception {
        TestSupport.signIn(1001, false);
        // musicPage as a launch extra leads to the music clone page.
        ActivityController<SplashActivity> app = launch(new Intent().putExtra("page", "musicPage"));
        SplashActivity activity = app.get();
        // Handled 1.5 s after the configuration arrived.
        waitForTop(activity, MusicClonePage.class);
    }

    @Test
    public void pushWithoutUserInfoOnAnotherPageKeepsThePage() throws Exception {
        TestSupport.signIn(1001, false);
        ActivityController<SplashActivity> app = launch(null);
        SplashActivity activity = app.get();
        openUserPage(activity);
        UserFragment user = activity.findFragment(UserFragment.class);
        // A payload with extra but no userinfo opens nothing.
        app.newIntent(new Intent().putExtra("content", "{\"extra\":{}}"));
        TestSupport.settle();
        assertEquals(user, activity.getTopFragment());
    }
}
