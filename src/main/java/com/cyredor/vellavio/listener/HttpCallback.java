package com.cyredor.vellavio.listener;

import org.xutils.ex.HttpException;

/**
 * Result of one HTTP call made for the caller (TranslationApi, CollectionModel, the WeChat login
 * in BaseFragment). Only onSuccess must be written.
 * <p>
 * onError and onHttpError are one event under two names: the callers report it under either, and
 * a call to one reaches an implementer that wrote the other. onComplete is reported as onFinish.
 */
public interface HttpCallback {

    void onSuccess(String result);

    default void onError(HttpException e) {
        AliasGuard.forward(this, () -> onHttpError(e));
    }

    default void onHttpError(HttpException e) {
        AliasGuard.forward(this, () -> onError(e));
    }

    default void onNoNetwork() {
    }

    default void onStart() {
    }

    default void onEmpty() {
    }

    default void onFailure() {
    }

    default void onCancelled() {
    }

    /**
     * Called last, after success or failure.
     */
    default void onFinish() {
    }

    default void onComplete() {
        onFinish();
    }
}
