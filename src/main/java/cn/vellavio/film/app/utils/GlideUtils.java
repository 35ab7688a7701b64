/*
 * Converts a corner radius in dp to pixels and loads the rewritten url, center-cropped and then
 * rounded.
 */
package cn.vellavio.film.app.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** Loads a picture into an ImageView with rounded corners (radius in dp). */
public class GlideUtils {
    public static void load(ImageView imageView, String url, int radiusDp) {
        // The result is at least 1 px: at density 2.0, 4 dp gives 8 px, and 0 dp still gives 1.
        int radius = Math.max(1, Math.round(radiusDp * imageView.getResources().getDisplayMetrics().density));
        Glide.with(imageView).load(app.network.ServerSetting.rewrite(url))
                .transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }
}
