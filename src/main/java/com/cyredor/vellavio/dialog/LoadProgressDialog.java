/*
 * Loading dialog that plays the GIF drawable from its layout. showDialog starts the animation and
 * shows the dialog; closeDialog stops it and dismisses after a short delay.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.cyredor.vellavio.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadProgressDialog extends Dialog {

    private GifImageView playIv;
    private GifDrawable gifDrawable;
    private boolean canCancel;

    public LoadProgressDialog(Context context) {
        super(context, R.style.LoadProgressDialog);
    }

    /**
     * Takes effect only if called before the first show, because onCreate reads it once.
     */
    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loadprogress);
        playIv = findViewById(R.id.playIv);
        setCanceledOnTouchOutside(canCancel);

        gifDrawable = (GifDrawable) playIv.getDrawable();
    }

    public void showDialog() {
        // On the first call onCreate has not run yet, so gifDrawable is still null and only show()
        // happens.
        if (gifDrawable != null) {
            gifDrawable.start();
        }
        show();
    }

    public void closeDialog() {
        // playIv is set in onCreate, so this needs the dialog to have been shown once; the stop
        // and dismiss run 250 ms later.
        playIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gifDrawable != null) {
                    gifDrawable.stop();
                }
                dismiss();
            }
        }, 250);
    }
}
