package cn.vellavio.film.app.base;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.vellavio.film.app.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The film module's screens: they start other screens through startActivityZ and, when the
 * server answers 503, show its message (or the no-network text) in place of their content.
 */
public class BaseActivity extends SupportActivity {

    public void startActivityZ(Intent intent) {
        startActivity(intent);
    }

    /** Shows the message in place of the screen's content. */
    public void showCustomLyt(String message) {
        TextView text = new TextView(this);
        text.setText(message);
        text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        setContentView(text);
    }

    public void showNetLyt() {
        showCustomLyt(getString(R.string.state_no_net));
    }
}
