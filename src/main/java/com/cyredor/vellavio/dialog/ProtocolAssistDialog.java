/*
 * Shows an agreement dialog for one of three cases: login terms, VIP membership agreement or VIP
 * contract. The case comes from the ProtocolType passed at construction. initView chooses the
 * title, body text and keyword names for that case. It fills the color and click maps for each
 * keyword and hands them to SpanUtils.highlightKeywords, which makes the keywords tappable. A tap
 * calls openProtocolPage, which starts a page whose url depends on the type, the keyword's index
 * and whether the Uyghur locale is active.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.ui.webview.WebViewFragment;
import com.cyredor.vellavio.utils.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 隐私协议弹窗
 */
public class ProtocolAssistDialog extends BaseDialog {
    public enum ProtocolType {
        LOGIN,      // 登录页面协议
        VIP,        // VIP 会员协议
        CONTRACT,   // VIP 会员合同
    }

    /**
     * Maps keyword text to its highlight color. The key is the string itself, so two equal
     * keywords would share one entry.
     */
    private final HashMap<String, Integer> totalContentMap = new HashMap<>();
    /**
     * Maps keyword text to the listener that opens its page; initView fills it in step with
     * totalContentMap.
     */
    private final HashMap<String, View.OnClickListener> clickHashMap = new HashMap<>();
    private ProtocolType protocolType;
    private final Context context;
    public ProtocolAssistDialog(@NonNull Context context, ProtocolType protocolType) {
        super(context);
        this.context = context;
        this.protocolType = protocolType;
    }

    /**
     * 获取登录注册页面的相关协议
     */
    private List<String> getLoginProtocolNames() {
        List<String> tmpContentList = new ArrayList<>();
        tmpContentList.add(App.getInstance().getResources().getString(R.string.service_contract));
        tmpContentList.add(App.getInstance().getResources().getString(R.string.privacy_policy));
        return tmpContentList;
    }

    /**
     * 获取VIP 相关协议
     */
    private List<String> getVipProtocolNames() {
        List<String> tmpContentList = new ArrayList<>();
        // VIP gets the first keyword resource and any other type gets the second; initView calls
        // this only for VIP and CONTRACT.
        if(protocolType == ProtocolType.VIP) {
            tmpContentList.add(App.getInstance().getResources().getString(R.string.vip_agreement_keywords_one));
        } else {
            tmpContentList.add(App.getInstance().getResources().getString(R.string.vip_agreement_keywords_two));
        }
        return tmpContentList;
    }

    /**
     * 跳转协议连接
     */
    private void openProtocolPage(int index, View view) {
        Intent intent = new Intent(context, WebViewFragment.class);
        // For LOGIN the index is the keyword's position in getLoginProtocolNames: 0 is the service
        // contract and any other index is the privacy policy. VIP and CONTRACT have one keyword
        // each, so they ignore the index and choose only by locale.
        if(protocolType == ProtocolType.LOGIN) {
            // 登录页面协议
            if(index == 0) {
                intent.putExtra("url", "https://app.edu.example/service.html");
            } else {
                intent.putExtra("url", "https://app.edu.example/privacy.html");
            }
        } else if(protocolType == ProtocolType.VIP) {
            // VIP 会员协议
            if(LocaleUtils.isUyghur()) {
                intent.putExtra("url", "https://app.edu.example/vip_service_ug.html");
            } else {
                intent.putExtra("url", "https://app.edu.example/vip_service_zh.html");
            }
        } else {
            // VIP 会员合同
            if(LocaleUtils.isUyghur()) {
                intent.putExtra("url", "https://app.edu.example/renew_ug.html");
            } else {
                intent.putExtra("url", "https://app.edu.example/renew_zh.html");
            }
        }
        // The url extra is always set before this line, since each of the six branches above puts
        // one.
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Sets the dialog to half the screen height, e.g. 1000 px tall on a 2000 px display; see
        // setWindowRatio.
        setWindowRatio(0.5f);
        // findViewById needs the dialog's content view already set, otherwise these lookups return
        // null.
        TextView contentTV = findViewById(R.id.contentTV);
        TextView titleTv = findViewById(R.id.titleTv);
        List<String> contentList;
        if(protocolType == ProtocolType.LOGIN) {
            contentList = getLoginProtocolNames();
            titleTv.setText(App.getInstance().getResources().getString(R.string.privacy_agreement_title));
        } else {
            contentList = getVipProtocolNames();
            if(protocolType == ProtocolType.VIP) {
                titleTv.setText(App.getInstance().getResources().getString(R.string.vip_agreement_title));
            } else {
                titleTv.setText(App.getInstance().getResources().getString(R.string.vip_contract_title));
            }
        }
        for (int i = 0; i < contentList.size(); i++) {
            totalContentMap.put(contentList.get(i), App.getInstance().getResources().getColor(R.color.app_green));
            // Copies the loop counter so the lambda captures a fixed value, and keyword i later
            // opens page i.
            int index = i;
            clickHashMap.put(contentList.get(i), view -> openProtocolPage(index, view));
        }
        if(protocolType == ProtocolType.LOGIN) {
            // 登录页面协议
            contentTV.setText(SpanUtils.highlightKeywords(getContext().getResources().getString(R.string.protocol_description), contentList, totalContentMap, clickHashMap));
        } else if(protocolType == ProtocolType.VIP) {
            // VIP会员协议
            contentTV.setText(SpanUtils.highlightKeywords(getContext().getResources().getString(R.string.vip_agreement_text), contentList, totalContentMap, clickHashMap));
        } else {
            // VIP会员合同
            contentTV.setText(SpanUtils.highlightKeywords(getContext().getResources().getString(R.string.vip_contract_text), contentList, totalContentMap, clickHashMap));
        }
        // 设置 TextView 的点击事件处理
        contentTV.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod tints a pressed span with the highlight color; making it transparent
        // keeps taps from showing a colored background.
        contentTV.setHighlightColor(App.getInstance().getResources().getColor(android.R.color.transparent));
        // 解决多语言切换，设置布局方向
        LinearLayout itemLyt = findViewById(R.id.itemLyt);
        // The direction is set explicitly either way, so the row matches the current language
        // rather than keeping an earlier direction.
        if(LocaleUtils.isUyghur()) {
            itemLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            itemLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Makes the window ratio of the screen's height tall.
     */
    private void setWindowRatio(float ratio) {
        Window window = getWindow();
        // With no window there is nothing to size, so the ratio is skipped without error.
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        // Changes only the height; the width keeps whatever the window attributes already held.
        lp.height = (int) (getContext().getResources().getDisplayMetrics().heightPixels * ratio);
        window.setAttributes(lp);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_protocol_assist;
    }
}
