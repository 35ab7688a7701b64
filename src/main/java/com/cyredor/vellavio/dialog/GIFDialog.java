/*
 * Shows an image or animated GIF from a URL in a dialog with a close button. Callers set the URL
 * and type before showing, because initView reads both when the dialog is first created. Type
 * "write" loads with full disk caching into a drawable target. Dismissing the dialog clears
 * Glide's disk and memory caches.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

public class GIFDialog extends CommonDialog {

    private String loadUrl = "";

    private final Context context;

    private String type;

    public GIFDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void initView() {
        setAmount(0.7f);
        ImageView loadIv = findViewById(R.id.loadIv);
        // Cancels any earlier Glide request on the view before the new load starts.
        Glide.with(context).clear(loadIv);
        if (type.contentEquals("write")) {
            Glide.with(context)
                    .load(loadUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new DrawableImageViewTarget(loadIv));
        } else {
            Glide.with(context).load(loadUrl).into(loadIv);
        }

        View closeIv = findViewById(R.id.closeIv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // clearDiskCache must not run on the main thread
                new Thread(() -> Glide.get(context).clearDiskCache()).start();
                // The memory cache is cleared here on the calling thread, which Glide requires to
                // be the main thread.
                Glide.get(context).clearMemory();
            }
        });


    }


    /**
     * Must be non-null and set before the dialog is first shown, because initView calls
     * contentEquals on it.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int setLayout() {
        return R.layout.gif_dialog;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

}
