/*
 * Loading dialog on the LoadProgressDialog theme that plays the GIF from its layout while visible.
 * setCanCancel must be called before the first show, because onCreate reads the flag then.
 */
package com.cyredor.vellavio.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.cyredor.vellavio.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class NoStatusBarLoadDialog extends Dialog {
    private GifImageView playIv;
    private GifDrawable gifDrawable;
    private String message;
    private boolean canCancel;

    public NoStatusBarLoadDialog(Context context) {
        super(context, R.style.LoadProgressDialog);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_status_bar_dialog_loadprogress);
        playIv = findViewById(R.id.playIv);
        // The flag is applied only here, when the dialog is created, so later setCanCancel calls
        // do not change it.
        setCanceledOnTouchOutside(canCancel);
        gifDrawable = (GifDrawable) playIv.getDrawable();
    }

    public void showDialog() {
        if (gifDrawable != null) gifDrawable.start();
        show();

    }

    public void closeDialog() {
        // Needs onCreate to have run, since playIv is assigned there. The 250 ms delay keeps the
        // dialog up briefly before the animation stops and it closes.
        playIv.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gifDrawable != null) gifDrawable.stop();
                dismiss();
            }
        }, 250);

    }
}
