/*
 * Robolectric tests that open the chat bot from the learning hub's "robot" item and drive it
 * against the request-recording server inherited from ServerTest. Typed text goes into the edit
 * box and is sent, and each exchange adds a user row and a bot row to the list adapter. A spoken
 * question comes in through Microphone and carries a score, and a failing chat route yields a
 * fallback reply. Requests to the chat and speech endpoints are read back from the server to check
 * what was sent.
 */
package com.cyredor.vellavio.learning;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.Microphone;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ServerTest;
import com.cyredor.vellavio.TestSupport;
import com.cyredor.vellavio.adapter.ChatBotListAdapter;
import com.cyredor.vellavio.bean.ChatBotData;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.learning.ChatBotFragment;
import com.cyredor.vellavio.ui.learning.LearningFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The chat bot, joined at the hub's "robot" item: typed messages and the bot's replies. */
@RunWith(RobolectricTestRunner.class)
public class ChatBotTest extends ServerTest {
    @org.junit.Before
    public void everyClipPlaysASecond() {
        // Every source the shadow media player sees gets a 1000 ms duration and no preparation
        // delay, so clips the chat plays can load and finish without real audio.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Reads rows from the chat list's adapter data rather than from laid-out views, so rows
     * scrolled off screen still count.
     */
    private static List<ChatBotData> rows(ChatBotFragment chat) {
        RecyclerView list = chat.getView().findViewById(R.id.chatList);
        return ((ChatBotListAdapter) list.getAdapter()).getData();
    }

    private static void send(ChatBotFragment chat, String text, int rowsAfter) {
        ((EditText) chat.getView().findViewById(R.id.editTv)).setText(text);
        TestSupport.settle();
        TestSupport.tap(chat.getView().findViewById(R.id.sendTv));
        // Waits for the reply, not just the echoed message: with one greeting row and rowsAfter 3,
        // it needs three rows and bot text on row 2.
        TestSupport.waitFor(() -> rows(chat).size() >= rowsAfter && rows(chat).get(rowsAfter - 1).getChatBotContent() != null);
    }

    @Test
    public void typedMessagesGetTheBotsRepliesAndATappedReplyIsSpoken() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        LearningFragment learning = LearningSteps.openLearning(activity);
        LearningSteps.tapItem(learning, "robot");
        ChatBotFragment chat = LearningSteps.top(activity, ChatBotFragment.class);
        // Tapped before any typed send; the spoken-question test, which uses the audio view
        // instead, does not tap it.
        TestSupport.tap(chat.getView().findViewById(R.id.editStateIv));
        // The bot greets first.
        LearningSteps.later(1500);
        assertEquals(1, rows(chat).size());

        // Rows are greeting, user row, then bot reply, so the message lands on row 1 and the
        // answer on row 2.
        send(chat, "你好", 3);
        assertEquals("你好", rows(chat).get(1).getMeContent());
        assertEquals("你好！我是学习助手，可以陪你练习汉语。", rows(chat).get(2).getChatBotContent());
        assertEquals("你好", server.requests("/api/v2/robot/chat-robot").get(0).param("content"));
        // Typed messages go out with scene "extend" beside the message text.
        assertEquals("extend", server.requests("/api/v2/robot/chat-robot").get(0).param("scene"));
        // A reply with a title and recommendations, then one from the knowledge base.
        send(chat, "今天天气好吗", 5);
        assertEquals("你可以这样问：今天天气怎么样？", rows(chat).get(4).getChatBotContent());
        send(chat, "怎么学习汉语", 7);
        assertEquals("学习汉语可以先从常用3650字和常用6000词开始。", rows(chat).get(6).getChatBotContent());

        // Tapping a bot row (row 2, the first reply) asks the Chinese speech endpoint for its
        // text.
        TestSupport.tap(LearningSteps.row(chat.getView().findViewById(R.id.chatList), 2));
        // anyMatch looks through every recorded speech request, so earlier speech requests do not
        // affect the check.
        TestSupport.waitFor(() -> server.requests("/api/v3/tts/zh").stream().anyMatch(r -> "你好！我是学习助手，可以陪你练习汉语。".equals(r.param("text"))));
        // A reply's play bubble speaks it too.
        TestSupport.tap(LearningSteps.row(chat.getView().findViewById(R.id.chatList), 4).findViewById(R.id.chatV));
        TestSupport.waitFor(() -> server.requests("/api/v3/tts/zh").stream().anyMatch(r -> "你可以这样问：今天天气怎么样？".equals(r.param("text"))));
    }

    @Test
    public void aSpokenQuestionIsHeardAndAskedWithItsScore() throws Exception {
        SplashActivity activity = LearningSteps.startApp();
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "robot");
        ChatBotFragment chat = LearningSteps.top(activity, ChatBotFragment.class);
        TestSupport.settle();
        // Says three syllables, all of 谢谢你, which is why full marks are expected below.
        Microphone.sayHolding(chat.getView().findViewById(R.id.audioView), 3);
        TestSupport.waitFor(() -> !server.requests("/api/v2/robot/chat-robot").isEmpty());
        assertEquals("谢谢你", server.requests("/api/v2/robot/chat-robot").get(0).param("content"));
        // Row 0 holds the spoken question itself, together with its score.
        assertEquals("谢谢你", rows(chat).get(0).getMeContent());
        assertEquals(100.0, rows(chat).get(0).getScore(), 0.01);
    }

    @Test
    public void aServerErrorIsAnsweredInTheChat() throws Exception {
        // Every chat request now throws on the server, so the bot's call fails.
        server.route("/api/v2/robot/chat-robot", r -> {
            throw new IllegalStateException("down");
        });
        SplashActivity activity = LearningSteps.startApp();
        LearningSteps.tapItem(LearningSteps.openLearning(activity), "robot");
        ChatBotFragment chat = LearningSteps.top(activity, ChatBotFragment.class);
        TestSupport.tap(chat.getView().findViewById(R.id.editStateIv));
        // Two rows are expected, and the second carries the fallback text in place of a reply.
        send(chat, "你好", 2);
        assertEquals("服务器偷懒了", rows(chat).get(1).getChatBotContent());
    }
}
