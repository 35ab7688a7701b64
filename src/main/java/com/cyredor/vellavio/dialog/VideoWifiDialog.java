/*
 * Dialog that shows the video_wifi_dialog layout. initView sets no listeners and no cancel flags
 * on it.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

// 提示WiFi弹窗
public class VideoWifiDialog extends CommonDialog {
    public VideoWifiDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {

    }

    @Override
    public int setLayout() {
        return R.layout.video_wifi_dialog;
    }

}
