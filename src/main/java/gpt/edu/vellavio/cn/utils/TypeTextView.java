/*
 * Typewriter-style text view. startTyping stores the target text and posts TypeRunnable on a
 * main-thread handler. Each run reveals one more character, adds a '|' cursor on every other step,
 * and re-posts itself after 40 ms. finishTyping stops the loop and then either shows the whole
 * text or strips the cursor. The listener hears about the start, each step and the finish.
 */
package gpt.edu.vellavio.cn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.cyredor.vellavio.view.UIText;

public class TypeTextView extends UIText {

    public interface TypeViewListener {
        void onCharTyped();

        void onTypingStarted();

        void onTypingFinished(boolean abort);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TypeViewListener listener;
    private String fullText;
    private int charIndex;
    private final TypeRunnable typeRunnable = new TypeRunnable();

    public void startTyping(String text) {
        fullText = text;
        if (listener != null) listener.onTypingStarted();
        handler.post(typeRunnable);
    }

    public void finishTyping(boolean finished) {
        if (listener != null) listener.onTypingFinished(finished);
        handler.removeCallbacks(typeRunnable);
        // Resetting charIndex lets a later startTyping begin again from the first character.
        charIndex = 0;
        if (finished) {
            setText(fullText);
        } else {
            String content = getText().toString();
            if (content.endsWith("|")) setText(getText().toString().replace("|", ""));
        }
    }

    public void setOnTypeViewListener(TypeViewListener listener) {
        this.listener = listener;
    }

    public TypeTextView(Context context) {
        super(context);
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public class TypeRunnable implements Runnable {

        @Override
        public void run() {
            // Example for "abc": step one shows "a|", because the old text had no cursor. Step two
            // shows "ab" with no cursor, because the old text ended in '|'. Step three raises
            // charIndex to 3, which equals the length, so finishTyping(true) sets "abc".
            boolean include = false;
            if (listener != null) listener.onCharTyped();
            charIndex++;
            if (charIndex >= fullText.length()) {
                finishTyping(true);
                return;
            }
            String content = getText().toString();
            if (content.length() > 0 && content.endsWith("|")) include = true;
            setText(fullText.substring(0, charIndex));
            if (!include) setText(getText() + "|");
            // Removing before posting keeps at most one pending TypeRunnable in the queue.
            handler.removeCallbacks(typeRunnable);
            handler.postDelayed(typeRunnable, 40);
        }
    }

}
