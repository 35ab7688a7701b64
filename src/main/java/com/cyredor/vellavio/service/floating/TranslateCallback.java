/*
 * Turns the HTTP translation response for a dragged selection into the stable result view. Every
 * outcome calls FloatingService.showStableView with the source text, a result or message string,
 * the float position cast to int, and the shared AccessNodeUtils.foundBounds. Success shows the
 * trimmed translated text. A failed response or an HTTP error shows result_error, and a
 * cancellation shows translate_cancel.
 */
package com.cyredor.vellavio.service.floating;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.RequestAudioBean;
import com.cyredor.vellavio.utils.AppConstants;

import app.network.FastJsonUtils;
import com.cyredor.vellavio.listener.HttpCallback;
import app.filter.AccessNodeUtils;

import org.xutils.ex.HttpException;

class TranslateCallback implements HttpCallback {

    final FloatingService floatingService;
    final String text;

    TranslateCallback(FloatingService floatingService, String text) {
        this.floatingService = floatingService;
        this.text = text;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(String result) {
        // Recorded for every HTTP success, including responses whose isSuccess is false.
        AppConstants.trackEvent("floatTranslation", "拖动屏幕翻译");
        RequestAudioBean audioBean = FastJsonUtils.getInstance().parseObject(result, RequestAudioBean.class);
        if (audioBean.isSuccess()) {
            String translateResult = audioBean.getData().getResult().trim();
            // The cast truncates the float coordinates, so an x of 120.7 is passed as 120.
            floatingService.showStableView(text, translateResult, (int) floatingService.floatX, (int) floatingService.floatY, AccessNodeUtils.foundBounds);
        } else {
            String translateResult = floatingService.context.getResources().getString(R.string.result_error);
            floatingService.showStableView(text, translateResult, (int) floatingService.floatX, (int) floatingService.floatY, AccessNodeUtils.foundBounds);
        }
    }

    @Override
    public void onError(HttpException error) {
        String exceptionTip = floatingService.context.getResources().getString(R.string.result_error);
        floatingService.showStableView(text, exceptionTip, (int) floatingService.floatX, (int) floatingService.floatY, AccessNodeUtils.foundBounds);
    }

    @Override
    public void onCancelled() {
        String cancelled = floatingService.context.getResources().getString(R.string.translate_cancel);
        floatingService.showStableView(text, cancelled, (int) floatingService.floatX, (int) floatingService.floatY, AccessNodeUtils.foundBounds);
    }
}
