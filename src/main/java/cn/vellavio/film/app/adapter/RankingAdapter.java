/*
 * Binds each VideoBean in a ranking list to a ranking_item row: cover, title, up to two category
 * names, summary, a star rating, episode text, a rank badge for the first four positions and a
 * marker tied to the free flag. The base adapter passes each item as an Object, so convert casts
 * it to VideoBean and reads every field from it directly.
 */
package cn.vellavio.film.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.vellavio.film.app.R;
import cn.vellavio.film.app.base.BaseQuickItemAdapter;
import cn.vellavio.film.app.bean.CategoriesBean;
import cn.vellavio.film.app.bean.VideoBean;
import cn.vellavio.film.app.config.Constants;
import cn.vellavio.film.app.utils.EpisodeTvInfo;
import cn.vellavio.film.app.utils.GlideUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hedgehog.ratingbar.RatingBar;

import java.util.List;

public class RankingAdapter extends BaseQuickItemAdapter {
    public RankingAdapter(List data) {
        super(R.layout.ranking_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder mHolder, final Object mItem) {
        final VideoBean item = (VideoBean) mItem;
        GlideUtils.load((ImageView) mHolder.getView(R.id.imageIv), item.cover, 8);
        mHolder.setText(R.id.titleTv, item.title);
        List<CategoriesBean> categories = item.categories;
        String cateName = "";
        // With two or more categories, the first two are joined by " / ", e.g. "Drama / Crime",
        // and any further ones are dropped.
        if (categories.size() > 1) {
            cateName = categories.get(0).name + " / " + categories.get(1).name;
        } else {
            cateName = categories.get(0).name;
        }
        mHolder.setText(R.id.cateGoreyTv, cateName);
        mHolder.setText(R.id.contentTv, item.summary);
        RatingBar ratebar = mHolder.getView(R.id.ratingbar);
        // When Constants.getLanguage() is true, the bar is mirrored with a 180° Y rotation;
        // otherwise its layout direction is set to right-to-left.
        if (Constants.getLanguage()) {
            ratebar.setRotationY(180);
        } else {
            ratebar.setLayoutDirection(RatingBar.LAYOUT_DIRECTION_RTL);
        }
        int adapterPosition = mHolder.getAdapterPosition();
        // Rows are recycled, so the badge is shown here for positions 0 to 3, given one drawable
        // per rank in the switch below, and hidden there for every other position.
        if (adapterPosition < 4) {
            mHolder.setVisible(R.id.ranIv, true);
        }
        float rate = 0f;
        // For i below rating, i % rating equals i, so i - 0.5 is never zero and each pass adds
        // 0.5: a rating of 8 runs 8 passes and sets 4 stars.
        for (int i = 0; i < item.rating; i++) {
            if (i % item.rating - .5 == 0) {
                rate += 1.0f;
            } else {
                rate += 0.5f;
            }
        }
        ratebar.setStar(rate);

        TextView mEpisodeTv = mHolder.getView(R.id.episodeTv);
        TextView mTotalEpisode = mHolder.getView(R.id.totalEpisode);

        EpisodeTvInfo.episodeInfo(item.total_episode, item.episodes_count,item.rating,mEpisodeTv,mTotalEpisode,null);

        //默认隐藏
        switch (adapterPosition) {
            case 0:
                mHolder.setImageResource(R.id.ranIv, R.mipmap.ic_ran_1);
                break;
            case 1:
                mHolder.setImageResource(R.id.ranIv, R.mipmap.ic_ran_2);
                break;
            case 2:
                mHolder.setImageResource(R.id.ranIv, R.mipmap.ic_ran_3);
                break;
            case 3:
                mHolder.setImageResource(R.id.ranIv, R.mipmap.ic_ran_4);
                break;
            default:
                mHolder.setVisible(R.id.ranIv, false);
        }
        try {
            ImageView imageView = (ImageView) mHolder.getView(R.id.newIv);
            // The marker is shown only when is_free is 0 and is removed from layout otherwise; any
            // exception from the lookup or the change is printed and ignored.
            if (item.is_free == 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
