/*
 * Binds each result's word and pinyin into the text and pinyin views of a layout chosen by the
 * caller. Any layout passed in must contain both ids.
 */
package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.PainWriteData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class PainWriteAdapter extends BaseQuickAdapter<PainWriteData.DataBean.ResultBean, BaseViewHolder> {

    public PainWriteAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, PainWriteData.DataBean.ResultBean item) {
        holder.setText(R.id.text, item.getWord());
        holder.setText(R.id.pinyin, item.getPinyin());
    }
}
