/*
 * Feeds carousel entries into a banner widget, one picture page per entry: onCreateHolder builds
 * an ImageView page wrapped in ImageHolder, and onBindView loads the entry's image URL into that
 * holder's view.
 */
package com.cyredor.vellavio.adapter;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.MandarinDataRequest;
import com.cyredor.vellavio.utils.ImageLoader;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class MandarinBannerAdapter extends BannerAdapter<MandarinDataRequest.DataBean.CarouselDataBean, MandarinBannerAdapter.ImageHolder> {


    public MandarinBannerAdapter(List<MandarinDataRequest.DataBean.CarouselDataBean> mList) {
        super(mList);
    }

    /**
     * The cast means banner_image must have an ImageView as its root. Corners are rounded with
     * radius 20 only on API level 21 and above; older devices keep square corners.
     */
    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        if (Build.VERSION.SDK_INT >= 21) {
            BannerUtils.setBannerRound(imageView, 20);
        }
        return new ImageHolder(imageView);
    }


    /**
     * Only the image URL is used; position and size are ignored, and loading uses the app-wide
     * context rather than the holder's.
     */
    @Override
    public void onBindView(ImageHolder holder, MandarinDataRequest.DataBean.CarouselDataBean data, int position, int size) {
        ImageLoader.INSTANCE.load(App.getContext(), data.getImgUrl(), holder.imageView);
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        /**
         * Casts the whole item view, matching the single ImageView that onCreateHolder passes in.
         */
        public ImageHolder(@NonNull View view) {
            super(view);

            this.imageView = (ImageView) view;

        }
    }

}
