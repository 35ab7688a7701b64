/*
 * Shows a page made of three kinds of rows, chosen by each item's type. Type 0 is a carousel
 * banner, type 1 is a two-column grid with header and footer text, and type 2 is a list of exams
 * with ranking and score. Each bind builds a new inner adapter for the row and forwards every tap
 * to the one MandarinListener. The handlers call that listener without checking it, so setListener
 * has to be called before the user can tap. Rows are appended through addItem.
 */
package app.adapter;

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
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public class MandarinAdapter extends BaseMultiItemQuickAdapter<MandarinData, BaseViewHolder> {

    /**
     * Null until setListener is called.
     */
    private MandarinListener listener;

    public void setListener(MandarinListener mandarinListener) {
        this.listener = mandarinListener;
    }

    public MandarinAdapter() {
        // 为数据类型 0~2 注册不同布局
        addItemType(0, R.layout.item_banner);
        addItemType(1, R.layout.item_banner2);
        addItemType(2, R.layout.item_banner3);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, MandarinData data) {
        // The view type comes from the item type registered in the constructor; a type other than
        // 0, 1 or 2 matches no case and is left unbound.
        switch (baseViewHolder.getItemViewType()) {
            case 0: {
                // 轮播图的处理
                Banner<MandarinDataRequest.DataBean.CarouselDataBean, CarouselBannerAdapter> banner = baseViewHolder.getView(R.id.banner);
                // A new banner adapter and indicator are set each time this row is bound.
                banner.setAdapter(new CarouselBannerAdapter(data.getBannerData()));
                banner.setIndicator(new CircleIndicator(App.getAppContext()));
                banner.setOnBannerListener(new OnBannerListener<MandarinDataRequest.DataBean.CarouselDataBean>() {
                    @Override
                    public void OnBannerClick(MandarinDataRequest.DataBean.CarouselDataBean bean, int position) {
                        // The action is looked up by position in data.getBannerData(), the same
                        // list given to the banner adapter, rather than taken from the clicked
                        // bean.
                        listener.onBannerClick(data.getBannerData().get(position).getAction());
                    }
                });
                break;
            }
            case 1: {
                baseViewHolder.setText(R.id.footerTxt, data.getFooterTitle());
                baseViewHolder.setText(R.id.headerTxt, data.getHeaderTitle());
                RecyclerView headerRec = baseViewHolder.getView(R.id.rec);
                // Two columns, built with the application context.
                headerRec.setLayoutManager(new GridLayoutManager(App.getAppContext(), 2));
                BaseQuickAdapter<MandarinData.GridBean, BaseViewHolder> adapter = new BaseQuickAdapter<MandarinData.GridBean, BaseViewHolder>(R.layout.item_grid, data.getGridBeans()) {

                    @Override
                    protected void convert(BaseViewHolder baseViewHolder, MandarinData.GridBean data) {
                        baseViewHolder.setText(R.id.title, data.getTitle());
                        // Shows the count between two literal characters; a count of 12 becomes
                        // "共12个".
                        baseViewHolder.setText(R.id.number, "共" + data.getCount() + "个");
                        baseViewHolder.setImageResource(R.id.img, data.getIcons());
                    }
                };
                headerRec.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter2, @NonNull View view, int position) {
                        // Only the grid index is passed, so the listener has to map it to its own
                        // grid entries.
                        listener.onGridClick(position);
                    }
                });
                break;
            }
            case 2: {
                RecyclerView childRec = baseViewHolder.getView(R.id.rec);
                childRec.setLayoutManager(new LinearLayoutManager(App.getAppContext()));
                BaseQuickAdapter<MandarinDataRequest.DataBean.ExamsDataBean, BaseViewHolder> adapter = new BaseQuickAdapter<MandarinDataRequest.DataBean.ExamsDataBean, BaseViewHolder>(R.layout.item, data.getDataLists()) {

                    @Override
                    protected void convert(BaseViewHolder baseViewHolder, MandarinDataRequest.DataBean.ExamsDataBean data) {
                        baseViewHolder.setText(R.id.title, data.getName());
                        // Ranking and score are read from the exam's user score and shown as text.
                        baseViewHolder.setText(R.id.index, data.getUserScore().getRanking() + "");
                        baseViewHolder.setText(R.id.score, data.getUserScore().getScore() + "");
                        ImageView ring = baseViewHolder.getView(R.id.ring);
                        ImageView unlock = baseViewHolder.getView(R.id.unlock);

                        // An unlock value of 1 shows the unlock icon; any other value shows the
                        // ring icon.
                        if (data.getUnlock() == 1) {
                            unlock.setVisibility(View.VISIBLE);
                            ring.setVisibility(View.GONE);
                        } else {
                            ring.setVisibility(View.VISIBLE);
                            unlock.setVisibility(View.GONE);
                        }
                    }
                };
                // With these two icons registered, a tap on either one goes to the child-click
                // listener, while a tap elsewhere in the row goes to the item-click listener.
                adapter.addChildClickViewIds(R.id.ring,R.id.unlock);
                childRec.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter2, @NonNull View view, int position) {
                        // A row tap calls onExamClick and an icon tap calls onExamAction. Both
                        // pass the exam id and unlock flag read from the inner adapter's data at
                        // the tapped position.
                        listener.onExamClick(adapter.getData().get(position).getId(), adapter.getData().get(position).getUnlock());
                    }
                });
                adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter2, @NonNull View view, int position) {
                        listener.onExamAction(adapter.getData().get(position).getId(),adapter.getData().get(position).getUnlock());
                    }
                });
                break;
            }
        }

    }

    /**
     * Appends one row; its type decides which of the three layouts it gets.
     */
    public void addItem(MandarinData item) {
        // addData appends the item to the end of the list.
        addData(item);
    }

    public interface MandarinListener {

        public void onBannerClick(String action);

        public void onGridClick(int index);

        public void onExamClick(int examId,int unlock);

        public void onExamAction(int examId,int unlock);
    }

}
