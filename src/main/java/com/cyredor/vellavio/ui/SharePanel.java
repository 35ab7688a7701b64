package com.cyredor.vellavio.ui;

import android.content.Intent;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.wxpay.ShareManager;

/**
 * The browser's share panel: the share button opens it over a mask; a tap on the panel shares the
 * page shown (its address, title and share text) to WeChat, a tap on the mask or back closes it.
 */
class SharePanel implements View.OnClickListener {
    private final BrowserFragment fragment;
    private final View shareButton;
    private final View mask;
    private final View panel;

    SharePanel(BrowserFragment fragment, View shareButton, View mask, View panel) {
        this.fragment = fragment;
        this.shareButton = shareButton;
        this.mask = mask;
        this.panel = panel;
        panel.setOnClickListener(this);
    }

    void show() {
        mask.setVisibility(View.VISIBLE);
        shareButton.setEnabled(false);
    }

    void hide() {
        mask.setVisibility(View.GONE);
        shareButton.setEnabled(true);
    }

    /** Closes the panel if it is open; true when it was. */
    boolean closeIfOpen() {
        if (mask.getVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return false;
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        BrowserFragment.WebPage page = fragment.buildWebPage();
        ShareManager.getInstance().setTag(page.getTag())
                .share(page.getUrl(), page.getTitle(), page.getShareText(), SendMessageToWX.Req.WXSceneSession);
        hide();
    }
}
