/*
 * Shows an agreement prompt whose message, linked phrases and target pages all depend on the
 * AgreementType given at construction. initView picks the phrase list and the message text. It
 * then maps every phrase to one highlight color and to a click listener that carries the phrase's
 * index, and passes both maps to SpanUtils.highlightKeywords to build the clickable text. A tap
 * goes to openAgreement, which picks a URL from the type, the index and the current locale, and
 * starts the WebViewFragment class with it as the "url" extra. The content layout is mirrored
 * right-to-left for the Uyghur locale.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.ui.webview.WebViewFragment;
import com.cyredor.vellavio.utils.SpanUtils;

import com.cyredor.vellavio.language.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgreementDialog extends BaseDialog {

    /**
     * Both maps are keyed by phrase text and filled in initView; two equal phrases would share one
     * entry, the later one winning.
     */
    private final HashMap<String, View.OnClickListener> clickListeners = new HashMap<>();
    private final HashMap<String, Integer> colorMap = new HashMap<>();
    private final Context context;
    private AgreementType type;

    public AgreementDialog(@NonNull Context context, AgreementType type) {
        super(context);
        this.context = context;
        this.type = type;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_agreement_layout;
    }

    /**
     * The order sets the index each phrase gets in initView: agreement_3 is index 0 and opens the
     * service page, and agreement_2 is index 1 and opens the privacy page.
     */
    private List<String> getTitles() {
        List<String> stringList = new ArrayList<>();
        stringList.add(App.getAppContext().getResources().getString(R.string.agreement_3));
        stringList.add(App.getAppContext().getResources().getString(R.string.agreement_2));
        return stringList;
    }

    /**
     * Holds one phrase, so VIP and CONTRACT links always get index 0; openAgreement does not look
     * at the index for these types.
     */
    private List<String> getVipTexts() {
        List<String> stringList = new ArrayList<>();
        if (type == AgreementType.VIP) {
            stringList.add(App.getAppContext().getResources().getString(R.string.agreement_8));
        } else {
            stringList.add(App.getAppContext().getResources().getString(R.string.agreement_9));
        }
        return stringList;
    }

    /**
     * For LOGIN the index selects the page, and any index other than 0 gives the privacy page; for
     * other types only VIP versus not-VIP and the locale matter. Example: CONTRACT with a
     * non-Uyghur locale reaches the last branch and opens renew_zh.html.
     */
    private void openAgreement(int index, View view) {
        Intent intent = new Intent(context, WebViewFragment.class);
        if (type == AgreementType.LOGIN) {
            if (index == 0) {
                intent.putExtra("url", "https://app.example/service.html");
            } else {
                intent.putExtra("url", "https://app.example/privacy.html");
            }
        } else {
            if (type == AgreementType.VIP) {
                if (LocaleUtils.isUyghurLocale()) {
                    intent.putExtra("url", "https://app.example/vip_service_ug.html");
                } else {
                    intent.putExtra("url", "https://app.example/vip_service_zh.html");
                }
            } else {
                if (LocaleUtils.isUyghurLocale()) {
                    intent.putExtra("url", "https://app.example/renew_ug.html");
                } else {
                    intent.putExtra("url", "https://app.example/renew_zh.html");
                }
            }
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setDimAmount(0.5f);
        TextView agreement = findViewById(R.id.autoAgreement);
        TextView text = findViewById(R.id.tvMessage);
        List<String> targets;

        if (type == AgreementType.LOGIN) {
            targets = getTitles();
            text.setText(App.getAppContext().getResources().getString(R.string.agreement_6));
        } else {
            targets = getVipTexts();
            if (type == AgreementType.VIP) {
                text.setText(App.getAppContext().getResources().getString(R.string.agreement_10));
            } else {
                text.setText(App.getAppContext().getResources().getString(R.string.agreement_12));
            }
        }


        // finalI copies the loop counter so the lambda can capture it; each listener thus keeps
        // its own phrase's position in targets.
        for (int i = 0; i < targets.size(); i++) {
            colorMap.put(targets.get(i), App.getAppContext().getResources().getColor(R.color.color_40ADFF));
            int finalI = i;
            clickListeners.put(targets.get(i), v -> {
                openAgreement(finalI, v);
            });
        }
        if (type == AgreementType.LOGIN) {
            agreement.setText(SpanUtils.highlightKeywords(
                    getContext().getResources().getString(R.string.agreement_5), targets,
                    colorMap,
                    clickListeners
            ));
        } else {
            if (type == AgreementType.VIP) {
                agreement.setText(SpanUtils.highlightKeywords(
                        getContext().getResources().getString(R.string.agreement_11), targets,
                        colorMap,
                        clickListeners
                ));
            } else {
                agreement.setText(SpanUtils.highlightKeywords(
                        getContext().getResources().getString(R.string.agreement_13), targets,
                        colorMap,
                        clickListeners
                ));
            }
        }
        agreement.setMovementMethod(LinkMovementMethod.getInstance());  // 使其可以点击
        // A transparent highlight keeps a tapped link from drawing a colored background behind it.
        agreement.setHighlightColor(App.getAppContext().getResources().getColor(android.R.color.transparent));
        LinearLayout linearLayout = findViewById(R.id.agreement_content);
        if (LocaleUtils.isUyghurLocale()) {
            linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Only LOGIN and VIP are tested by name; CONTRACT, like any other value, takes the else
     * branches, giving agreement_9, agreement_12, agreement_13 and the renew pages.
     */
    public enum AgreementType {
        LOGIN, VIP, CONTRACT
    }
}
