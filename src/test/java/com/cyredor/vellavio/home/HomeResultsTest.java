/*
 * Covers what a user can do with a home result row, under Robolectric against the replacement
 * server. Each test signs in user 1001 in setUp, opens a HomeScreen, translates a Chinese or
 * Uyghur text, and taps views on the newest row or on a row at a known adapter position. It then
 * checks the requests the server recorded along with the dialogs, popups, clipboard, toasts and
 * fragments that follow. HomeScreen's waitFor, settle and pass move the screen forward between
 * steps, and tearDown calls HomeScreen.close after every test.
 */
package com.cyredor.vellavio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.SignInSteps;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.dialog.AgreementDialog;
import com.cyredor.vellavio.dialog.ChoiceDialog;
import com.cyredor.vellavio.dialog.LoginGateDialog;
import com.cyredor.vellavio.dialog.OptionDialog;
import com.cyredor.vellavio.dialog.SentenceDetailDialog;
import com.cyredor.vellavio.ui.human_translation.HumanTranslationFragment;
import com.cyredor.vellavio.ui.user.SettingFragment;
import com.cyredor.vellavio.ui.user.UserFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import replacementserver.ReplacementServer;

/** What the user does with a result row: rate it, look up its words, collect, copy, delete, ask
 *  for a human translation; and sharing the app. (Speaking a result: HomeSpeakTest.) */
@RunWith(RobolectricTestRunner.class)
public class HomeResultsTest extends ServerTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.signIn(1001, true);
    }

    @After
    public void tearDown() {
        HomeScreen.close();
    }

    /** Long-presses a view of a row and answers the popup that comes up. */
    private static View popupFor(View pressed) {
        TestSupport.longPress(pressed);
        HomeScreen.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void ratingSendsThumbsUpOrACorrection() {
        HomeScreen home = HomeScreen.open();
        home.translate("今天天气很好");

        // The collect icon on a Chinese result sends a positive score with the source text and its
        // result.
        TestSupport.tap(home.rowView(R.id.collect));
        ReplacementServer.Request good = HomeScreen.request(server, "/api/v4/translate/score");
        assertEquals("true", good.param("score"));
        assertEquals("今天天气很好", good.param("text"));
        assertEquals("بۈگۈن ھاۋا بەك ياخشى", good.param("result"));

        TestSupport.tap(home.rowView(R.id.notCollect));
        // The negative icon opens a dialog whose edit field is prefilled with the result, ready to
        // be corrected.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OptionDialog);
        EditText correction = dialog.findViewById(R.id.edt);
        assertEquals("بۈگۈن ھاۋا بەك ياخشى", correction.getText().toString());
        correction.setText("بۈگۈن ھاۋا ناھايىتى ياخشى");
        TestSupport.tap(dialog.findViewById(R.id.submitBtnLyt));
        // Waits for the second score request, which carries the corrected text in place of a
        // thumbs-up.
        HomeScreen.waitFor(() -> server.requests("/api/v4/translate/score").size() == 2);
        ReplacementServer.Request bad = server.requests("/api/v4/translate/score").get(1);
        assertEquals("false", bad.param("score"));
        assertEquals("بۈگۈن ھاۋا ناھايىتى ياخشى", bad.param("correct"));
        assertFalse(dialog.isShowing());

        // A Uyghur result's thumbs rate it the same way.
        home.translate("قەشقەر بەك گۈزەل");
        // On a Uyghur result the thumbs use different view ids but send the same score fields.
        ReplacementServer.Request up = HomeScreen.requestAfterTap(server, "/api/v4/translate/score", home.rowView(R.id.iv_good));
        assertEquals("true", up.param("score"));
        assertEquals("قەشقەر بەك گۈزەل", up.param("text"));
        ReplacementServer.Request down = HomeScreen.correct(server, home.rowView(R.id.iv_bad));
        assertEquals("false", down.param("score"));
        assertEquals("喀什很美丽", down.param("correct"));
    }

    @Test
    public void tappingAWordOpensItsDictionaryEntryToCollect() {
        HomeScreen home = HomeScreen.open();
        HomeBean row = home.translate("今天天气很好");
        // Index 1 of the split list is the word that the view tapped below carries.
        assertEquals("天气", row.getSplit_list().get(1));

        ViewGroup words = (ViewGroup) home.rowView(R.id.wrap);
        // The word wrap's child at index 3 is the view for that word, as the dictionary request
        // checked below confirms.
        TestSupport.tap(words.getChildAt(3));
        HomeScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SentenceDetailDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        HomeScreen.waitFor(() -> TestSupport.screenText(dialog.getWindow().getDecorView()).contains("ھاۋا"));
        assertTrue(TestSupport.screenText(dialog.getWindow().getDecorView()).contains(" / tiān qì / "));
        // The dictionary lookup goes to the path "/" with the word as a parameter.
        assertEquals("天气", HomeScreen.request(server, "/").param("word"));

        // Collecting from the entry sends both the Chinese word and its Uyghur meaning.
        TestSupport.tap(dialog.findViewById(R.id.collectLayout));
        ReplacementServer.Request add = HomeScreen.request(server, "/api/collect/add_word");
        assertEquals("天气", add.param("chinese"));
        assertEquals("ھاۋا", add.param("uyghur"));

        // The entry's speaker (on the entry redrawn starred) speaks the word.
        HomeScreen.speechPlays(1);
        HomeScreen.pass(500);
        TestSupport.tap(dialog.findViewById(R.id.trans2));
        assertEquals("天气", HomeScreen.request(server, "/api/v4/tts/text").param("text"));
    }

    @Test
    public void aWordCollectedAfterSigningOutWaitsForAWeChatSignIn() throws Exception {
        SignInSteps.installWeChat();
        HomeScreen home = HomeScreen.open();
        home.translate("今天天气很好");
        // The user signs out in the settings and comes back to the result.
        TestSupport.tap(home.activity.findViewById(R.id.userIcon));
        HomeScreen.waitFor(() -> home.activity.findFragment(UserFragment.class) != null);
        HomeScreen.settle();
        TestSupport.tap(home.activity.findFragment(UserFragment.class).getView().findViewById(R.id.setting_lyt));
        HomeScreen.waitFor(() -> home.activity.findFragment(SettingFragment.class) != null);
        HomeScreen.settle();
        TestSupport.tap(home.activity.findFragment(SettingFragment.class).getView().findViewById(R.id.exitIv));
        HomeScreen.waitFor(() -> home.activity.getTopFragment() instanceof UserFragment);
        home.activity.onBackPressed();
        HomeScreen.settle();
        TestSupport.tap(((ViewGroup) home.rowView(R.id.wrap)).getChildAt(3));
        HomeScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SentenceDetailDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        HomeScreen.waitFor(() -> TestSupport.screenText(dialog.getWindow().getDecorView()).contains("ھاۋا"));

        // A code WeChat never issued signs nobody in: nothing is stored, nothing collected.
        signInWithWeChatToCollect(dialog, null, "wx-code-forged");
        // Exactly one sign-in attempt is made with the forged code.
        HomeScreen.waitFor(() -> server.requests("/api/login/wechat").size() == 1);
        HomeScreen.settle();
        // Nothing stored under userData, and no collect request was made.
        assertEquals("", PrefsManager.getInstance(RuntimeEnvironment.getApplication()).get("userData", ""));
        assertTrue(server.requests("/api/collect/add_word").isEmpty());

        // Signed in with WeChat, the word is collected.
        signInWithWeChatToCollect(dialog, "wx-union-1001", null);
        assertEquals("天气", HomeScreen.request(server, "/api/collect/add_word").param("chinese"));
    }

    private static void signInWithWeChatToCollect(Dialog entry, String unionid, String code) throws Exception {
        TestSupport.tap(entry.findViewById(R.id.collectLayout));
        // Each wait also requires isShowing. On the second pass an earlier, already dismissed
        // dialog of the same type must not be mistaken for the new one.
        HomeScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoginGateDialog && ShadowDialog.getLatestDialog().isShowing());
        HomeScreen.settle();
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_bought_continue));
        HomeScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog && ShadowDialog.getLatestDialog().isShowing());
        HomeScreen.settle();
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.agree_frame));
        // Supplies the sign-in reply: a union id for a real account, or a code that no account
        // matches.
        SignInSteps.weChatAnswers(unionid, "Alim", code);
    }

    @Test
    public void aWordTheDictionaryLacksIsTranslatedInTheDialog() {
        HomeScreen home = HomeScreen.open();
        home.translate("你们好");

        // Child 2 of the wrap is a word the dictionary has no entry for.
        TestSupport.tap(((ViewGroup) home.rowView(R.id.wrap)).getChildAt(2));
        HomeScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SentenceDetailDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Waits for either the pinyin or the word itself, whichever the dialog shows first.
        HomeScreen.waitFor(() -> TestSupport.screenText(dialog).contains(" / men / ") || TestSupport.screenText(dialog).contains("们"));
        assertEquals("们", HomeScreen.request(server, "/api/v3/translate/ug-vs-zh-split").param("content"));
        // The request at index 1 on the split path carries the text_source marker, which sets the
        // dialog's request apart from the first request on that path.
        assertEquals("分词", server.requests("/api/v3/translate/ug-vs-zh-split").get(1).param("text_source"));
    }

    @Test
    public void aCharacterUnderAUyghurResultOpensItsWord() {
        HomeScreen home = HomeScreen.open();
        home.translate("قەشقەر بەك گۈزەل");

        // Under a Uyghur result the characters sit in the pinyin list, and child 1 opens its word.
        TestSupport.tap(((ViewGroup) home.rowView(R.id.ll_pnyin_list)).getChildAt(1));
        HomeScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SentenceDetailDialog);
        // Other requests share the path "/": the word's is among them.
        HomeScreen.waitFor(() -> server.requests("/").stream().anyMatch(request -> "喀什".equals(request.param("word"))));
    }

    @Test
    public void theStarCollectsAndUncollectsADictionaryWord() {
        HomeScreen home = HomeScreen.open();
        home.translate("美丽");

        TestSupport.tap(home.rowView(R.id.nested_list).findViewById(R.id.cl_collection));
        // The star updates the row's collected flag, first to 1 and then back to 0, in step with
        // the add and delete requests.
        HomeScreen.waitFor(() -> home.newest().getIsCollection() == 1);
        assertEquals("گۈزەل", HomeScreen.request(server, "/api/collect/add_word").param("uyghur"));

        TestSupport.tap(home.rowView(R.id.nested_list).findViewById(R.id.cl_collection));
        HomeScreen.waitFor(() -> home.newest().getIsCollection() == 0);
        assertEquals("美丽", HomeScreen.request(server, "/api/collect/delete_collect").param("chinese"));
    }

    @Test
    public void longPressMenuCollectsCopiesAndDeletes() {
        HomeScreen home = HomeScreen.open();
        home.translate("قەشقەر بەك گۈزەل");
        home.translate("我是学生");
        home.translate("美丽");
        // Three rows are present and 美丽 is the newest. The popups below are all raised from its
        // Chinese text.
        View text = home.rowView(R.id.nested_list).findViewById(R.id.tv_ch);

        // This menu item collects the word and confirms with a toast.
        TestSupport.tap(popupFor(text).findViewById(R.id.shareCollectionBtn));
        assertEquals("美丽", HomeScreen.request(server, "/api/collect/add_word").param("chinese"));
        HomeScreen.waitFor(() -> "收藏成功".equals(HomeScreen.toast()));

        TestSupport.tap(popupFor(text).findViewById(R.id.collectionCopyLyt));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("美丽", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The 近义词 row's menu copies the synonyms, once the day's promo bubble over the rows'
        // foot has gone.
        HomeScreen.pass(20000);
        ArrayList<View> keys = new ArrayList<>();
        home.rowView(R.id.nested_list).findViewsWithText(keys, "【近义词】", View.FIND_VIEWS_WITH_TEXT);
        // The synonym value sits beside its label under the same parent, so it is found through
        // the label's parent.
        View synonyms = ((View) keys.get(0).getParent()).findViewById(R.id.value);
        TestSupport.tap(popupFor(synonyms).findViewById(R.id.collectionCopyLyt));
        assertEquals("漂亮", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // 复制 under a sentence copies its translation; under a Uyghur one, the Chinese.
        TestSupport.tap(home.adapter().getViewByPosition(1, R.id.copy));
        assertEquals("مەن ئوقۇغۇچى", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        TestSupport.tap(home.adapter().getViewByPosition(0, R.id.id_copy_address));
        assertEquals("喀什很美丽", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The delete item removes the newest row, leaving two rows with 我是学生 now the newest.
        TestSupport.tap(popupFor(text).findViewById(R.id.collectBtnLyt));
        assertEquals(2, home.rows());
        assertEquals("我是学生", home.newest().getZh_text());
    }

    @Test
    public void humanTranslationOpensWithTheResultsText() {
        HomeScreen home = HomeScreen.open();
        home.translate("今天天气很好");
        TestSupport.tap(home.rowView(R.id.humanLinear));
        HomeScreen.waitFor(() -> home.activity.findFragment(HumanTranslationFragment.class) != null);
        HumanTranslationFragment page = home.activity.findFragment(HumanTranslationFragment.class);
        HomeScreen.waitFor(() -> page.getView() != null);
        // The human translation page opens prefilled with the result's source text.
        assertEquals("今天天气很好", ((TextView) page.getView().findViewById(R.id.edit_tv)).getText().toString());

        // Back on Home a Uyghur result's 人工翻译 brings its text (a page opens a second after the
        // last at the earliest).
        page.pop();
        long opened = System.currentTimeMillis();
        home.translate("قەشقەر بەك گۈزەل");
        // Waits just over a second on the wall clock, so that the next page is not refused for
        // opening too soon after the last.
        HomeScreen.waitFor(() -> System.currentTimeMillis() > opened + 1100);
        TestSupport.tap(home.rowView(R.id.ll_translation));
        // A new fragment instance is required, so the page popped earlier cannot satisfy the wait.
        HomeScreen.waitFor(() -> home.activity.findFragment(HumanTranslationFragment.class) != null
                && home.activity.findFragment(HumanTranslationFragment.class) != page);
        HumanTranslationFragment second = home.activity.findFragment(HumanTranslationFragment.class);
        HomeScreen.waitFor(() -> second.getView() != null);
        assertEquals("قەشقەر بەك گۈزەل", ((TextView) second.getView().findViewById(R.id.edit_tv)).getText().toString());
    }

    @Test
    public void sharingTheAppEndsWithWeChatMissing() {
        HomeScreen home = HomeScreen.open();
        // Sharing needs the share data loaded at startup.
        assertNotNull(AppConstants.shareBean);
        TestSupport.tap(home.view(R.id.shareBtnIv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChoiceDialog);
        HomeScreen.settle();

        TestSupport.tap(dialog.findViewById(R.id.confirm));
        HomeScreen.settle();
        // With WeChat not installed, confirming shows the failure toast and the dialog is
        // dismissed.
        assertEquals("分享失败", HomeScreen.toast());
        assertFalse(dialog.isShowing());
    }
}
