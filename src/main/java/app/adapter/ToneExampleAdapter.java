/*
 * Shows each tone example's py text in one TextView per row, using the temp_syllable_tone_example
 * layout and adding no click handling or selection state.
 */
package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ToneList;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ToneExampleAdapter extends BaseQuickAdapter<ToneList.EgBean, BaseViewHolder> {

    public ToneExampleAdapter(List<ToneList.EgBean> data) {
        super(R.layout.temp_syllable_tone_example, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ToneList.EgBean item) {
        holder.setText(R.id.pinyin, item.getPy());
    }
}
