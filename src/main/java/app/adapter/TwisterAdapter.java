/*
 * Shows each tongue twister's title with its pinyin above it.
 */
package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.TwisterData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class TwisterAdapter extends BaseQuickAdapter<TwisterData.DataBean, BaseViewHolder> {
    public TwisterAdapter() {
        super(R.layout.item_twister);
    }

    @Override
    protected void convert(BaseViewHolder helper, TwisterData.DataBean item) {
        helper.setText(R.id.pinyin_tv, item.getTitle_py());
        helper.setText(R.id.zh_tv, item.getTitle());
    }
}
