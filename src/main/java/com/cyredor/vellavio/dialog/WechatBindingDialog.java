/*
 * Dialog that asks the user to accept the agreements before binding WeChat. The bind button calls
 * onWechatBinDing only when the checkbox is ticked; otherwise it shakes the checkbox row and shows
 * a toast. The agreement sentence contains two tappable titles that each open a web page. The
 * cancel button or a touch outside dismisses it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.RichTextUtil;
import com.cyredor.vellavio.view.UIText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微信绑定dialog
 */


public class WechatBindingDialog extends CommonDialog {
    private final Context context;
    private UIText tagTv;
    private CheckBox checkbox;
    LinearLayout checkBoxLyt;

    public WechatBindingDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initView() {
        tagTv = findViewById(R.id.tagTv);
        checkbox = findViewById(R.id.checkbox);
        checkBoxLyt = findViewById(R.id.checkBoxLyt);
        findViewById(R.id.cancelTv).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.wechatBindingLyt).setOnClickListener(v -> {
            if (!checkbox.isChecked()) {
                // 如果CheckBox没被选中，使该布局抖动一下

                Animation shake = AnimationUtils.loadAnimation(App.getContext(), R.anim.shake);

                checkBoxLyt.startAnimation(shake);
                ExtKt.showToast(App.getContext(), App.getContext().getResources().getString(R.string.agreement_toast));
                return;
            }
            // The callback is optional. Without it, a tap on bind with the box ticked does
            // nothing.
            if (onWechatBinDing != null) {
                onWechatBinDing.onClick();
            }
        });

        setCancelable(false);
        // In the platform Dialog, setCanceledOnTouchOutside(true) also turns cancelable back on,
        // so this call overrides the setCancelable(false) on the line above.
        setCanceledOnTouchOutside(true);
        keys = keysZhList();
        HashMap<String, Integer> stringColorMap = new HashMap<>();
        HashMap<String, View.OnClickListener> stringClickMap = new HashMap<>();
        // Index 1 opens the privacy page and every other index opens the service page. keysZhList
        // puts «隐私协议» at index 1, so each title opens its own page.
        for (int i = 0; i < keys.size(); i++) {
            stringColorMap.put(keys.get(i), App.getContext().getResources().getColor(R.color.text_gray7));
            // The index is copied into an effectively final local so each click handler keeps its
            // own value.
            int current_i = i;
            stringClickMap.put(keys.get(i), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (current_i == 1) {
                        toIntentWebView("https://app.edu.sample.example/privacy.html");
                    } else {
                        toIntentWebView("https://app.edu.sample.example/service.html");
                    }
                }
            });
        }
        // LinkMovementMethod lets the clickable titles receive taps. The transparent highlight set
        // below removes the pressed background.
        tagTv.setMovementMethod(LinkMovementMethod.getInstance());
        tagTv.setText(RichTextUtil.getColorString("我已阅读并同意 «隐私协议» 和 «用户协议»", keys, stringColorMap, stringClickMap));
        tagTv.setHighlightColor(App.getContext().getResources().getColor(android.R.color.transparent));
    }

    /**
     * Titles to make clickable. Their order decides which page each one opens through the index
     * check.
     */
    private List<String> keys;

    private List<String> keysZhList() {
        List<String> strings = new ArrayList<>();
        strings.add("«用户协议»");
        strings.add("«隐私协议»");
        return strings;
    }

    /**
     * Receives the bind tap only after the agreement checkbox is ticked. It may be left null.
     */
    private onWechatBinDing onWechatBinDing;

    public void setOnWechatBinDing(WechatBindingDialog.onWechatBinDing onWechatBinDing) {
        this.onWechatBinDing = onWechatBinDing;
    }
    @Override
    public int setLayout() {
        return R.layout.dialog_wechat_binding;
    }

    public interface onWechatBinDing {
        void onClick();
    }
}
