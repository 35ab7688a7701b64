/*
 * Builds the consent dialog in code during onCreate: a bold title, a scrolling body in which the
 * two bracketed document names are tappable links, and a refuse/agree button row. buildContent
 * assembles the body around the app's label and passes it to addLink once per name. Each link
 * reads the listener field only when tapped, so setListener may be called before or after show,
 * and with no listener the links do nothing. The buttons get ids but no handlers. The window is
 * made transparent so the rounded white background shows, and is 85% of the screen wide.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

/**
 * First-launch consent to the user agreement and privacy policy. The caller wires the buttons
 * (R.id.ok_btn agrees, R.id.cancel_btn refuses) after show(); the two names in the text are links
 * reported to the AgreeListener: onAgree for the user agreement, onRefuse for the privacy policy.
 */
public class PrivacyDialog extends Dialog {
    private static final String SERVICE_NAME = "《用户协议》";
    private static final String PRIVACY_NAME = "《隐私政策》";
    /**
     * Shared by the link spans and the agree button so both use the same colour.
     */
    private static final int LINK_COLOR = 0xFF1AAD19;

    private AgreeListener listener;

    public PrivacyDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(AgreeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds dp to pixels: at density 2.625, 20dp is 52.5 and becomes 53.
        int padding = Math.round(20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, Math.round(12 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(12 * density);
        root.setBackground(background);

        TextView title = new TextView(context);
        title.setText("用户协议与隐私政策");
        // setTextSize with a plain float is taken in sp.
        title.setTextSize(17);
        title.setTextColor(0xFF333333);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(context);
        content.setTextSize(14);
        content.setTextColor(0xFF666666);
        content.setLineSpacing(4 * density, 1f);
        content.setText(buildContent(context));
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // Hides the coloured box the movement method otherwise draws over a pressed link.
        content.setHighlightColor(Color.TRANSPARENT);
        // The body sits in a ScrollView so text taller than the space it gets can be scrolled.
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(content);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollParams.topMargin = Math.round(12 * density);
        scrollParams.bottomMargin = Math.round(16 * density);
        root.addView(scrollView, scrollParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Refuse comes first (left) and agree second; zero width with weight 1 splits the row
        // equally between them.
        buttons.addView(createButton(context, R.id.cancel_btn, "不同意", 0xFF999999),
                new LinearLayout.LayoutParams(0, Math.round(44 * density), 1f));
        buttons.addView(createButton(context, R.id.ok_btn, "同意", LINK_COLOR),
                new LinearLayout.LayoutParams(0, Math.round(44 * density), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = Math.round(context.getResources().getDisplayMetrics().widthPixels * 0.85f);
            // WRAP_CONTENT lets the window's height follow its content.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    private CharSequence buildContent(Context context) {
        // loadLabel gives the app's display name, which is inserted into the greeting.
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        String text = "感谢您使用" + appName + "！我们非常重视您的个人信息和隐私保护。在使用前，请您仔细阅读"
                + SERVICE_NAME + "和" + PRIVACY_NAME
                + "，了解我们收集、使用和保护个人信息的方式。点击“同意”即表示您已阅读并同意上述协议；"
                + "点击“不同意”将退出应用。";
        SpannableString spannable = new SpannableString(text);
        // The boolean selects which listener method the link calls: true for the user agreement
        // name, false for the privacy policy name.
        addLink(spannable, text, SERVICE_NAME, true);
        addLink(spannable, text, PRIVACY_NAME, false);
        return spannable;
    }

    private void addLink(SpannableString spannable, String text, String name, boolean service) {
        // indexOf finds only the first occurrence; each name appears once in the text. If a name
        // were absent, start is -1 and no link is added.
        int start = text.indexOf(name);
        if (start < 0) {
            return;
        }
        // The span covers the name including its brackets, e.g. SERVICE_NAME is 6 characters, so
        // it runs from start to start + 6.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The listener is read at tap time, not when the span is created.
                if (listener == null) {
                    return;
                }
                if (service) {
                    listener.onAgree();
                } else {
                    listener.onRefuse();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default link look: the link colour instead of the theme's, and no
                // underline.
                ds.setColor(LINK_COLOR);
                ds.setUnderlineText(false);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * setTextSize here is also in sp; the id lets the caller find the button with findViewById.
     */
    private static TextView createButton(Context context, int id, String text, int color) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setTextSize(16);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    /**
     * Clicks on the two links in the text: onAgree is the user agreement, onRefuse the privacy
     * policy.
     */
    public interface AgreeListener {
        void onAgree();

        void onRefuse();
    }
}
