/*
 * Loading dialog that plays the GIF from gif_loading_view and stops it shortly before closing. The
 * GifImageView and its GifDrawable are fetched in onCreate, which first runs inside show().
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

public class GifLoadingDialog extends Dialog {

    private GifImageView gifView;
    private GifDrawable gifDrawable;
    private boolean canceledOnOutside;

    public GifLoadingDialog(@NonNull Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    /**
     * Requires onCreate to have run, because gifView is null before that. The GIF is stopped and
     * the dialog closed 250 ms after the call.
     */
    public void dismissAfterDelay() {
        gifView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gifDrawable != null)
                    gifDrawable.stop();
                dismiss();
            }
        }, 250);
    }

    /**
     * Starts the GIF only if onCreate has already fetched the drawable, then shows the dialog.
     */
    public void startAndShow() {
        if (gifDrawable != null)
            gifDrawable.start();
        show();
    }

    public void setCanceledOnOutside(boolean canceledOnOutside) {
        this.canceledOnOutside = canceledOnOutside;
    }

    @SuppressLint("ResourceType")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_loading_view);
        gifView = findViewById(R.id.gif_view);
        // canceledOnOutside is applied only here, so its setter must be called before the first
        // show.
        setCanceledOnTouchOutside(canceledOnOutside);
        gifDrawable = (GifDrawable) gifView.getDrawable();
    }
}
