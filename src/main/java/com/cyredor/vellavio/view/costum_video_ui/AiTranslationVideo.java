package com.cyredor.vellavio.view.costum_video_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.dialog.VideoWifiDialog;

import com.cyredor.vellavio.language.LocaleUtils;

/**
 * Player view whose layout is ai_translasion_video and whose notice dialog lets the user either
 * start playback or release all videos.
 */
public class AiTranslationVideo extends JzvdStd {
    public AiTranslationVideo(Context context) {

        super(context);
    }

    public AiTranslationVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void init(Context context) {
        // The superclass sets up its views first; the static flags below are set after it, so they
        // override whatever it set.
        super.init(context);

        // Jzvd.SAVE_PROGRESS and Jzvd.WIFI_TIP_DIALOG_SHOWED are static, so these values apply to every Jzvd player in the
        // process, not just this one.
        Jzvd.SAVE_PROGRESS = false;

        Jzvd.WIFI_TIP_DIALOG_SHOWED = true;

        setVideoImageDisplayType(0);

    }
    @Override
    public int getLayoutId() {
        return R.layout.ai_translasion_video;
    }

    @Override
    public void showWifiDialog() {
            VideoWifiDialog noticeDialog = new VideoWifiDialog(getContext());
            noticeDialog.showDialog();

            // Confirming dismisses the dialog, then starts the video and sets Jzvd.WIFI_TIP_DIALOG_SHOWED back to
            // true.
            noticeDialog.findViewById(R.id.tv_enter).setOnClickListener(v -> {
                noticeDialog.dismiss();
                startVideo(); // 开始播放视频;
                Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
            });
            noticeDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                noticeDialog.dismiss();
                releaseAllVideos();
            });
             // The dialog content follows the app locale's direction and not the view's inherited
             // direction.
             LinearLayout ln= noticeDialog.findViewById(R.id.ln_content);
            if (LocaleUtils.isRtl()) {
                // 设置 ln为RTL布局
                ln.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                // 设置为LTR布局
                ln.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
    }
}
