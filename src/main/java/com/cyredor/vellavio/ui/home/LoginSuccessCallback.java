/*
 * After login succeeds, shows a loading dialog and passes the stored text and the fragment's union
 * and open IDs to translateUgToZhSplit. TranslationCallback then handles the result and hides the
 * dialog.
 */
package com.cyredor.vellavio.ui.home;

import com.cyredor.vellavio.listener.LoginCallback;

/**
 * 登录成功后发起翻译请求的回调
 */
class LoginSuccessCallback implements LoginCallback {

    final HomeFragment fragment;

    // 待翻译的文本
    final String text;

    LoginSuccessCallback(HomeFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess() {
        fragment.showLoadingDialog();
        TranslationApi.getInstance().translateUgToZhSplit(this.text, this.fragment.getUnionId(), this.fragment.getOpenId(), new TranslationCallback(this));
    }
}
