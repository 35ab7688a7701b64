/*
 * Loads images into ImageView instances through Glide: each method first clears any pending
 * request on the view, then starts a new load with a crossfade, circle crop or rounded corners. No
 * state is kept between calls.
 */
package com.cyredor.vellavio.utils

import android.content.Context
import android.widget.ImageView
import com.cyredor.vellavio.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

object ImageLoader {
    fun load(context: Context?, url: String?, iv: ImageView?) {
        // Only this method tolerates a null view, returning without loading anything.
        if (iv == null) {
            return
        }
        // Clearing first cancels the view's earlier request, so a stale image cannot arrive after
        // the new one.
        Glide.with(context!!).clear(iv)
        // DATA caches the original fetched bytes on disk, not the transformed results.
        val options = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
            .placeholder(R.mipmap.big_image_holder)
        Glide.with(context).load(url).transition(DrawableTransitionOptions().crossFade()).apply(options).into(iv)
    }

    fun loadCicCircle(context: Context?, url: String?, iv: ImageView?) {
        Glide.with(context!!)
            .clear(iv!!)
        Glide.with(context)
            .load(url)
            .placeholder(R.mipmap.user_avatar_holder)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(iv)
    }

    /**
     * Loads a drawable resource id instead of a URL, and sets no placeholder.
     */
    fun loadCircleResource(context: Context?, imgResource: Int, iv: ImageView?) {
        Glide.with(context!!)
            .clear(iv!!)
        Glide.with(context)
            .load(imgResource)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(iv);
    }

    /**
     * radios is the corner radius, in pixels, handed to RoundedCorners.
     */
    fun loadRundedCorners(context: Context?, url: String?, iv: ImageView?, radios: Int) {
        Glide.with(context!!)
            .clear(iv!!)
        Glide.with(context)
            .load(url)
            .placeholder(R.mipmap.big_image_holder)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(radios)))
            .into(iv);
    }
}
