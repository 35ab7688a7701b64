/*
 * Binds CourseItem rows for a selectable course list, numbering them from 1 and marking the row
 * whose id matches the audio player's current item. The marked row gets a highlight background and
 * 15 dp side margins. Every other row has its background and margins reset, which a recycled row
 * needs so it does not keep an earlier highlight.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.utils.DensityUtils;
import com.cyredor.vellavio.utils.ImageLoader;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.utils.musi_player_controller.AudioPlayerManager;
import com.cyredor.vellavio.bean.CourseItem;

public class CourseSelectAdapter extends BaseQuickAdapter<CourseItem, BaseViewHolder> {

    public CourseSelectAdapter() {
        super(R.layout.item_course_select);
        // Only category_btn reports child clicks for this list.
        addChildClickViewIds(R.id.category_btn);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CourseItem item) {
        //设置序号
        holder.setText(R.id.index_txt, "" + (holder.getAbsoluteAdapterPosition() + 1));
        ImageView imageView = holder.getView(R.id.category_image);
        ImageLoader.INSTANCE.loadRundedCorners(getContext(),item.getImageUrl(), imageView, DensityUtils.dp2px(getContext(), 6));
        holder.setText(R.id.title_txtView, item.getTitle());
        //设置课程总时长
        holder.setText(R.id.time_txtView, item.getDuration());
        View constraintLayout = holder.getView(R.id.main_layout);
        // The cast requires main_layout to sit inside a RelativeLayout; any other parent type
        // would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) constraintLayout.getLayoutParams();
        //动态设置列表布局
        if (AudioPlayerManager.getInstance().getCurrentItem() !=null && AudioPlayerManager.getInstance().getCurrentItem().getId() == item.getId()) {
            constraintLayout.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.play_music_item_selection_bg));
            layoutParams.setMargins(DensityUtils.dp2px(getContext(), 15), 0, DensityUtils.dp2px(getContext(), 15), 0);
        } else {
            constraintLayout.setBackground(null);
            layoutParams.setMargins(0, 0, 0, 0);
        }
        // Assigning the params back makes the changed margins take effect in layout.
        constraintLayout.setLayoutParams(layoutParams);
    }

}
