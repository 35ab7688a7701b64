/*
 * Dialog on BottomDialog that shows the buttom_user_avatar layout. initView only lets an outside
 * touch dismiss it and sets no listeners on the layout's views.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

/**
 * 个人中心设置头像 dialog
 */


public class UserAvatarDialog extends BottomDialog {
    public UserAvatarDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int setLayout() {
        return R.layout.buttom_user_avatar;
    }
}
