/*
 * Lists quiz results with Chinese and Uyghur text and a flag image: a result of "0" shows the
 * false flag, any other string the true flag. Taps on icCollectionIv reach the owner's child-click
 * listener; result must be non-null because equals is called on it.
 */
package com.cyredor.vellavio.adapter;

import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.CollectionResultData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class CollectionResultAdapter extends BaseQuickAdapter<CollectionResultData.ResultBean, BaseViewHolder> {


    public CollectionResultAdapter(List<CollectionResultData.ResultBean> data) {
        super(R.layout.vocabulary_result_item, data);
        addChildClickViewIds(R.id.icCollectionIv);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionResultData.ResultBean item) {
        helper.setText(R.id.zhTv, item.getAsk().getChinese());
        helper.setText(R.id.ugTv, item.getAsk().getUyghur());
        ImageView icCollectionIv = helper.getView(R.id.flagIv);
        if (item.getResult().equals("0")) {
            icCollectionIv.setImageResource(R.drawable.ic_vocabulary_flag_false);
        } else {
            icCollectionIv.setImageResource(R.drawable.ic_vocabulary_flag_true);
        }
    }
}
