/*
 * On a successful login, repeats the click on the push dialog's text view so the original action
 * runs again; cancel does nothing.
 */
package com.cyredor.vellavio.ui.home;

import com.cyredor.vellavio.listener.LoginCallback;

/**
 * 登录成功后重新触发按钮点击
 */
class LoginClickCallback implements LoginCallback {

    final UmengPushClickListener parent;

    LoginClickCallback(UmengPushClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess() {
        parent.textView.performClick();
    }
}
