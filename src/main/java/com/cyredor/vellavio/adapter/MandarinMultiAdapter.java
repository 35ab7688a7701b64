/*
 * Builds a screen from three kinds of rows: a carousel, a two-column grid with header and footer
 * titles, and a vertical list of exams. Each MandarinData item's type picks the row kind. Every
 * row hosts its own nested adapter, which is created anew each time the row is bound. All taps
 * from the nested adapters are forwarded to the one onItemMultiClickListener. Every handler calls
 * it directly, so setClickListener must be called before the user can tap.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.MandarinData;
import com.cyredor.vellavio.bean.MandarinDataRequest;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

public class MandarinMultiAdapter extends BaseMultiItemQuickAdapter<MandarinData, BaseViewHolder> {

    private onItemMultiClickListener clickListener;

    public void setClickListener(onItemMultiClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Maps each view type to its layout, so every item must report one of the three constants
     * below.
     */
    public MandarinMultiAdapter() {
        addItemType(ITEM_BANNER, R.layout.mandarin_item_banner);
        addItemType(ITEM_GRID, R.layout.mandarin_item_grid);
        addItemType(ITEM_LIST, R.layout.mandarin_content_list);
    }

    //现在这里有三种item了
    public static final int ITEM_BANNER = 0;
    /**
     * These values are also the view-type ids that holder.getItemViewType returns in convert.
     */
    public static final int ITEM_GRID = 1;
    public static final int ITEM_LIST = 2;

    @Override
    protected void convert(BaseViewHolder holder, MandarinData entity) {
        switch (holder.getItemViewType()) {
            case ITEM_BANNER:
                Banner banner = holder.getView(R.id.banner);
                // Each bind of this row gives the banner a new MandarinBannerAdapter over the
                // item's banner list and a new circle indicator.
                banner.setAdapter(new MandarinBannerAdapter(entity.getBannerData()));
                banner.setIndicator(new CircleIndicator(App.getContext()));
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        // The page position indexes the same list handed to the banner adapter, so
                        // the action string belongs to the tapped entry.
                        clickListener.onBannerClick(entity.getBannerData().get(position).getAction());
                    }
                });
                break;
            case ITEM_GRID:
                holder.setText(R.id.footerTv, entity.getFooterTitle());
                holder.setText(R.id.headerTv, entity.getHeaderTitle());
                RecyclerView gridRecycleView = holder.getView(R.id.gridList);
                // Two columns. Each cell shows a title, the count wrapped in fixed text, and an
                // icon taken as a resource id straight from the bean.
                gridRecycleView.setLayoutManager(new GridLayoutManager(App.getContext(), 2));
                BaseQuickAdapter<MandarinData.GridBean, BaseViewHolder> gridAdapter;
                gridAdapter = new BaseQuickAdapter<MandarinData.GridBean, BaseViewHolder>(R.layout.mandarin_item_grid_list, entity.getGridBeans()) {
                    @Override
                    protected void convert(BaseViewHolder holder, MandarinData.GridBean item) {
                        holder.setText(R.id.titleTv, item.getTitle());
                        holder.setText(R.id.countTv, "共" + item.getCount() + "个");
                        holder.setImageResource(R.id.iconIv, item.getIcons());
                    }
                };
                gridRecycleView.setAdapter(gridAdapter);
                gridAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                        // Only the position within the grid is reported, so the listener must map
                        // it back to a grid entry itself.
                        clickListener.onGridClick(position);
                    }
                });
                break;
            case ITEM_LIST:
                // The list row looks up the same gridList id inside its own layout and lays it out
                // vertically.
                RecyclerView listRecycle = holder.getView(R.id.gridList);
                listRecycle.setLayoutManager(new LinearLayoutManager(App.getContext()));
                BaseQuickAdapter<MandarinDataRequest.DataBean.ExamsDataBean, BaseViewHolder> listAdapter;
                listAdapter = new BaseQuickAdapter<MandarinDataRequest.DataBean.ExamsDataBean, BaseViewHolder>(R.layout.mandarin_item_list, entity.getDataLists()) {

                    @Override
                    protected void convert(BaseViewHolder holder, MandarinDataRequest.DataBean.ExamsDataBean dataBean) {
                        holder.setText(R.id.titleTv, dataBean.getName());
                        // getUserScore is called for every exam, so each exam needs a user score
                        // object to bind.
                        holder.setText(R.id.rankingTv, dataBean.getUserScore().getRanking() + "");
                        holder.setText(R.id.scoreTv, dataBean.getUserScore().getScore() + "");
                        ImageView lockIv = holder.getView(R.id.lockIv);
                        ImageView rankingIv = holder.getView(R.id.rankingIv);
                        // An unlock value of 1 shows the ranking icon; any other value shows the
                        // lock icon.
                        if (dataBean.getUnlock() == 1) {
                            rankingIv.setVisibility(View.VISIBLE);
                            lockIv.setVisibility(View.GONE);
                        } else {
                            lockIv.setVisibility(View.VISIBLE);
                            rankingIv.setVisibility(View.GONE);
                        }
                    }
                };
                // Registering both icons as child-click views sends taps on them to the child
                // listener below instead of the item listener.
                listAdapter.addChildClickViewIds(R.id.lockIv, R.id.rankingIv);
                listRecycle.setAdapter(listAdapter);
                listAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {

                        // Reports the tapped exam's id and unlock flag, read from the list
                        // adapter's data at that position.
                        clickListener.onListItemCLick(listAdapter.getData().get(position).getId(), listAdapter.getData().get(position).getUnlock());
                    }
                });

                listAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {

                    @Override
                    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                        clickListener.onListChildClick(listAdapter.getData().get(position).getId(), listAdapter.getData().get(position).getUnlock());
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Receives every tap from the nested adapters. onListItemCLick fires for taps on the row and
     * onListChildClick for taps on the lock or ranking icon, and both get the same id and unlock
     * arguments.
     */
    public interface onItemMultiClickListener {
        void onBannerClick(String action);

        void onGridClick(int position);

        void onListItemCLick(int id, int unlock);

        void onListChildClick(int id, int unlock);
    }
}
