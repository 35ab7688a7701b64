package com.cyredor.vellavio.listener;

/**
 * Outcome of a WeChat payment started through BaseFragment.startWxPy, which reports onSuccess,
 * onPayFailed, onShareFailed or onMiniProgramFailed. Only onSuccess must be written.
 * <p>
 * A failed payment goes on to onFail and then onFailure unless the implementer handles it
 * earlier; a failed share or mini-program launch goes on to onError. onCancel and onNotInstalled
 * are not reported by startWxPy (a cancel arrives as a failed payment, and a missing WeChat is
 * shown by WxPayManager itself).
 */
public interface PayCallback2 {

    void onSuccess();

    default void onPayFailed() {
        onFail();
    }

    default void onShareFailed() {
        onError();
    }

    default void onMiniProgramFailed() {
        onError();
    }

    default void onFail() {
        onFailure();
    }

    default void onFailure() {
    }

    default void onError() {
    }

    default void onCancel() {
    }

    default void onNotInstalled() {
    }
}
