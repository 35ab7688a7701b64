/*
 * Binds each CourseItem into an item_course row, showing a round cover image, the title, the
 * duration and a play or pause icon taken from the item's playing flag.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.ImageLoader;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.bean.CourseItem;

public class CourseAdapter extends BaseQuickAdapter<CourseItem, BaseViewHolder> {

    public CourseAdapter() {
        super(R.layout.item_course);
        // Taps on these two child views reach the listener set through the library's child-click
        // hook, not the row click listener.
        addChildClickViewIds(R.id.mp3_txt, R.id.playView);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CourseItem item) {
        ImageView imageView = holder.getView(R.id.category_image);
        ImageLoader.INSTANCE.loadCicCircle(getContext(), item.getImageUrl(), imageView);
        holder.setText(R.id.title_txtView, item.getTitle());
        holder.setText(R.id.time_txtView, item.getDuration());
        ImageView palyView = holder.getView(R.id.playView);
        // 设置播放按钮的图标
        if (item.isPlaying()) {
            palyView.setImageResource(R.drawable.ic_music_pause);
        } else if (!item.isPlaying()) {
            palyView.setImageResource(R.mipmap.mipmap_7b);
        }
    }
}
