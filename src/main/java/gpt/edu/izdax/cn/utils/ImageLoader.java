package gpt.edu.izdax.cn.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/** Downloads an image into Glide's cache; the listener gets the file. */
public class ImageLoader {
    public static void load(Context context, String url, RequestListener<File> listener) {
        Glide.with(context).downloadOnly().load(url).listener(listener).submit();
    }
}
