/*
 * Handles the result of a sentence status check. Status 1 strips Chinese full stops from the
 * input, stores it as currentInputText and requests the versioned translation through
 * SentenceTranslateCallback. Any other status, or a network error, calls sentenceRequest again
 * with the original input. The loading dialog is hidden when the check finishes.
 */
package com.cyredor.vellavio.ui.home;

import com.cyredor.vellavio.utils.common.CommonUtils;

import com.cyredor.vellavio.listener.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * 句子状态检查的回调，状态正常时继续请求句子翻译，否则重新发起 sentenceRequest
 */
class SentenceRequestCallback implements HttpCallback {

    final HomeFragment fragment;

    final String inputText;

    final String language;

    SentenceRequestCallback(HomeFragment fragment, String inputText, String language) {
        this.fragment = fragment;
        this.inputText = inputText;
        this.language = language;
    }

    @Override
    public void onError(HttpException e) {
        this.fragment.sentenceRequest(this.inputText);
    }

    @Override
    public void onFinish() {
        this.fragment.hideLoadingDialog();
    }

    @Override
    public void onSuccess(String data) {
        try {
            // A response that arrives after the fragment is detached is ignored: no state is
            // changed and no request is made.
            if (this.fragment.isAdded() && !this.fragment.isDetached()) {
                JSONObject jsonObject = new JSONObject(data);
                int status = jsonObject.optInt("status");
                if (status == 1) {
                    // Every "。" is removed, not only a trailing one, e.g. "你好。再见。" becomes "你好再见";
                    // inputText itself stays unchanged for retries and caching.
                    this.fragment.currentInputText = this.inputText.replace("。", "");
                    TranslationApi.getInstance().requestVersioned(CommonUtils.geturl(this.fragment._mActivity, 4), this.fragment.currentInputText, language, "1.0", new SentenceTranslateCallback(this));
                } else {
                    this.fragment.sentenceRequest(this.inputText);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCancelled() {

    }
}
