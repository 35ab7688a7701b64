/*
 * Shows collected-word results with Chinese and Uyghur text, plus a collection icon chosen from
 * each result's flag. Taps on collectLayout reach the adapter's child-click listener.
 */
package app.adapter;

import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.CollectionResultData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

//收藏结果的adapter
public class CollectionResultAdapter extends BaseQuickAdapter<CollectionResultData.ResultBean, BaseViewHolder> {
    public CollectionResultAdapter(List<CollectionResultData.ResultBean> data) {
        super(R.layout.adapter_collect_result, data);
        addChildClickViewIds(R.id.collectLayout);
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectionResultData.ResultBean resultBean) {
        holder.setText(R.id.zh, resultBean.getAsk().getChinese());
        holder.setText(R.id.uyWord, resultBean.getAsk().getUyghur());
        ImageView collect = holder.getView(R.id.playAudio);
        // "0" shows the selected icon; any other value, including "1", shows the unselected one.
        // The icon is drawn in the view whose id is playAudio.
        if (resultBean.getResult().equals("0")) {
            collect.setImageResource(R.drawable.word_dict_collection_selected);
        } else {
            collect.setImageResource(R.drawable.word_dict_collection_unselected);
        }
    }
}
