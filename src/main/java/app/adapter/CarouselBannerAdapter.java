/*
 * Supplies the image pages of a banner carousel, loading each carousel entry's image URL into an
 * ImageView page through the app's image loader. The banner library calls onCreateHolder to build
 * a page view and onBindView to fill it with an entry's image.
 */
package app.adapter;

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

public class CarouselBannerAdapter extends BannerAdapter<MandarinDataRequest.DataBean.CarouselDataBean, CarouselBannerAdapter.CarouselImageHolder> {

    public CarouselBannerAdapter(List<MandarinDataRequest.DataBean.CarouselDataBean> mDatas) {
        super(mDatas);
    }

    @Override
    public void onBindView(CarouselImageHolder holder, MandarinDataRequest.DataBean.CarouselDataBean data, int position, int size) {
        // The image is requested with the application-wide context from App, not the parent view's
        // context.
        ImageLoader.INSTANCE.load(App.getAppContext(), data.getImgUrl(), holder.imageView);
    }

    @Override
    public CarouselImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The inflated layout's root must itself be an ImageView because it is cast directly, and
        // the holder repeats the same cast on the view it receives.
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.layout_carousel);
        // Rounded 20f corners are applied only on API level 21 and above, so older devices show
        // square-cornered pages.
        if (Build.VERSION.SDK_INT >= 21) {
            BannerUtils.setBannerRound(imageView, 20f);
        }
        return new CarouselImageHolder(imageView);
    }

    public class CarouselImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public CarouselImageHolder(@NonNull View view) {
            super(view);
            this.imageView = (ImageView) view;
        }
    }
}
