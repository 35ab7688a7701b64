/*
 * When the VIP check passes, opens the participle dialog with the push user's content, which is
 * held by the parent click listener.
 */
package com.cyredor.vellavio.ui.home;

import com.cyredor.vellavio.base.BaseFragment;

/**
 * 会员校验通过后打开分词对话框
 */
class ParticipleDialogCallback implements BaseFragment.VipCheckCallback {

    final UmengPushClickListener parent;

    ParticipleDialogCallback(UmengPushClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onVipAllowed() {
        this.parent.fragment.createParticiplesDialog(this.parent.userInfo.getContent());
    }
}
