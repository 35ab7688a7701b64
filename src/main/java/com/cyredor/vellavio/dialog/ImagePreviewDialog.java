/*
 * Shows one image loaded with Glide from a URL that setImageUrl passes through
 * ServerSetting.rewrite. Callers set the URL and the type before show. Closing clears Glide's
 * memory cache on the current thread and its disk cache on a new thread.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.bumptech.glide.Glide;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImagePreviewDialog extends BaseDialog2 {
    /**
     * Stays empty until setImageUrl is called.
     */
    private String imageUrl = "";
    /**
     * Must be set before the dialog is shown, because initView calls equals on it.
     */
    private String type;
    private final Context context;

    public ImagePreviewDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setImageUrl(String url) {
        this.imageUrl = app.network.ServerSetting.rewrite(url);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int setLayout() {
        return R.layout.image_preview_dialog;
    }

    @Override
    public void initView() {
        setAmount(0.7f);
        ImageView imageView = findViewById(R.id.imageView);
        // Cancels any earlier Glide request on this view before the new load starts.
        Glide.with(context).clear(imageView);
        // The "write" type caches both source and result on disk and loads into a
        // DrawableImageViewTarget; every other type uses Glide's default settings.
        if (type.equals("write")) {
            Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(new DrawableImageViewTarget(imageView));
        } else {
            Glide.with(context).load(imageUrl).into(imageView);
        }

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Glide's clearDiskCache must run off the main thread, while clearMemory must run
                // on it, hence the split.
                new Thread(() -> {
                    // 在后台线程中清理缓存
                    clearCacheInBackground();
                }).start();
                Glide.get(context).clearMemory();
            }

            private void clearCacheInBackground() {
                Glide.get(context).clearDiskCache();
            }
        });
    }

}
