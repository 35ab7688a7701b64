package com.cyredor.vellavio.utils

import android.content.Context

/**
 * Shows message as the app's short toast (ToastUtils, which uses the application context, so the
 * receiver may be any context or null). Empty messages are not shown. Java calls it as
 * ExtKt.showMessage(context, message).
 */
fun Context?.showMessage(message: String?) {
    if (message.isNullOrEmpty()) {
        return
    }
    ToastUtils.showShortToast(message)
}

/**
 * Same as showMessage.
 */
fun Context?.showToast(message: String?) {
    showMessage(message)
}
