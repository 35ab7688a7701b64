/*
 * Stacks a centered progress bar and a centered message over the content and switches them through
 * show. Loading shows only the progress bar, content hides both, and the two message states show
 * only their text. A new StateLyt starts out loading.
 */
package cn.vellavio.film.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.vellavio.film.app.R;
import cn.vellavio.film.app.interfaces.CallBack;

/**
 * The state shown over a film screen's content: loading, no network (a tap retries through the
 * callback), no content, or nothing (the content shows).
 */
public class StateLyt extends FrameLayout {
    private final ProgressBar progress;
    private final TextView message;
    private CallBack callBack;

    public StateLyt(Context context) {
        this(context, null);
    }

    public StateLyt(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message = new TextView(context);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        message.setOnClickListener(v -> {
            // The tag holds the shown string id as a boxed Integer, so only a tap on the
            // no-network text calls the callback.
            if (callBack != null && Integer.valueOf(R.string.state_no_net).equals(message.getTag())) callBack.onSuccess(v);
        });
        showLoading();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void showLoading() {
        show(true, 0);
    }

    public void showContent() {
        show(false, 0);
    }

    public void showNetLyt() {
        show(false, R.string.state_no_net);
    }

    public void showNoContentLyt() {
        show(false, R.string.api_err_no_data);
    }

    private void show(boolean loading, int text) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        message.setVisibility(text != 0 ? View.VISIBLE : View.GONE);
        // The tag is set even to 0, so an old no-network tag cannot make taps retry after the
        // state changes.
        message.setTag(text);
        // With 0 the old text stays, but it is hidden.
        if (text != 0) message.setText(text);
    }
}
