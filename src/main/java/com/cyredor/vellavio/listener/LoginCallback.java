package com.cyredor.vellavio.listener;

/**
 * Outcome of a login or phone-binding flow (BaseFragment.onDialogLogin, LoginFlow,
 * PhoneLoginDialog). Only onSuccess must be written.
 * <p>
 * onFailed, onFailure, onFail and onError are one event under four names: the flows report it as
 * onFailed or onFailure, and either call reaches whichever of the four the implementer wrote.
 * onCancel is separate.
 */
public interface LoginCallback {

    void onSuccess();

    default void onFailed() {
        AliasGuard.forward(this, () -> {
            onFailure();
            onFail();
            onError();
        });
    }

    default void onFailure() {
        AliasGuard.forward(this, () -> {
            onFailed();
            onFail();
            onError();
        });
    }

    default void onFail() {
        AliasGuard.forward(this, () -> {
            onFailed();
            onFailure();
            onError();
        });
    }

    default void onError() {
        AliasGuard.forward(this, () -> {
            onFailed();
            onFailure();
            onFail();
        });
    }

    default void onCancel() {
    }
}
