/*
 * Relays the translation request made after login. On success, the fragment's onRequestData gets
 * the original text and the raw response. On error, a network-failure toast is shown. The loading
 * dialog is hidden on finish.
 */
package com.cyredor.vellavio.ui.home;

import com.cyredor.vellavio.R;

import com.cyredor.vellavio.listener.HttpCallback;

import org.xutils.ex.HttpException;

/**
 * 翻译请求的回调，结果交给 onRequestData 处理
 */
class TranslationCallback implements HttpCallback {

    final LoginSuccessCallback parent;

    TranslationCallback(LoginSuccessCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError(HttpException e) {
        this.parent.fragment.showToast(this.parent.fragment.getResources().getString(R.string.failednetwork));
    }

    @Override
    public void onFinish() {
        this.parent.fragment.hideLoadingDialog();
    }

    @Override
    public void onSuccess(String data) {
        this.parent.fragment.onRequestData(this.parent.text, data);
    }

    @Override
    public void onCancelled() {

    }
}
