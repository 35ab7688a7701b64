/*
 * Handles a click in the push dialog. A logged-out user is sent to login, and a successful login
 * clicks the same text view again. A logged-in user goes through the VIP check, which opens the
 * participle dialog, and the push dialog is dismissed.
 */
package com.cyredor.vellavio.ui.home;

import android.view.View;

import com.cyredor.vellavio.bean.UmengPush;
import com.cyredor.vellavio.dialog.PlaceholderDialog;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;

/**
 * 推送对话框按钮的点击监听：未登录时先登录，否则校验会员后打开分词对话框
 */
class UmengPushClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    final UIText textView;

    final UmengPush.ExtraBean.UserinfoBean userInfo;

    final PlaceholderDialog dialog;

    UmengPushClickListener(HomeFragment fragment, UIText textView, UmengPush.ExtraBean.UserinfoBean userInfo, PlaceholderDialog dialog) {
        this.fragment = fragment;
        this.textView = textView;
        this.userInfo = userInfo;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (!GeneralUtils.isLoggedIn()) {
            fragment.onDialogLogin(0, new LoginClickCallback(this));
            // The dialog is not dismissed on this path.
            return;
        }
        fragment.isVipLock(new ParticipleDialogCallback(this), "");
        dialog.dismiss();
    }
}
