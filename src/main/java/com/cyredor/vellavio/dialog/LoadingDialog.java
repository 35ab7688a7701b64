/*
 * Shows a modal loading animation from a GIF, starting the GIF on show and stopping it a short
 * delay before dismissal.
 */
package com.cyredor.vellavio.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingDialog extends Dialog {

    private GifImageView gifView;
    private GifDrawable gifDrawable;
    private boolean cancelableOnTouchOutside;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.CustomLoadingDialog);
    }

    /**
     * show must have run first, since gifView is set only in onCreate. After 250 ms the GIF is
     * stopped and dropped, so a later startAndShow on this instance no longer restarts it.
     */
    public void dismissDelayed() {
        gifView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gifDrawable != null) {
                    gifDrawable.stop();
                    gifDrawable = null;
                }
                dismiss();
            }
        }, 250L);
    }

    /**
     * On the first call onCreate has not run yet, so gifDrawable is still null and only show
     * happens.
     */
    public void startAndShow() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
        show();
    }

    /**
     * Read only in onCreate, so it takes effect only if set before the first show.
     */
    public void setCanceledOnTouchOutsideFlag(boolean flag) {
        this.cancelableOnTouchOutside = flag;
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_loading_dialog_layout);

        gifView = findViewById(R.id.gif_view);
        setCanceledOnTouchOutside(cancelableOnTouchOutside);

        gifDrawable = (GifDrawable) gifView.getDrawable();
    }
}
