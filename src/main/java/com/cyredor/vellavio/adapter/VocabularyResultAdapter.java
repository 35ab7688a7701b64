/*
 * Lists vocabulary quiz results. Each row shows the asked item's Chinese and Uyghur text, a
 * collection icon that depends on isCollection, and a flag that depends on the result string. The
 * collection icon is registered as a child click view, so a tap on it goes to the child-click
 * listener from BaseQuickAdapter instead of the row click.
 */
package com.cyredor.vellavio.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VocabularyResultData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class VocabularyResultAdapter extends BaseQuickAdapter<VocabularyResultData.ResultBean, BaseViewHolder> {
    public VocabularyResultAdapter(List<VocabularyResultData.ResultBean> data) {
        super(R.layout.vocabulary_result_item, data);
        addChildClickViewIds(R.id.icCollectionIv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VocabularyResultData.ResultBean data) {
        helper.setText(R.id.zhTv, data.getAsk().getChinese());
        helper.setText(R.id.ugTv, data.getAsk().getUyghur());

        ImageView icCollectionIv = helper.getView(R.id.icCollectionIv);
        ImageView flagIv = helper.getView(R.id.flagIv);
        if (data.getAsk().isCollection()) {
            icCollectionIv.setImageResource(R.drawable.ic_vocabulary_collection);
        } else {
            icCollectionIv.setImageResource(R.drawable.ic_vocabulary_uncollection);
        }

        // Only the exact string "0" shows the false flag. Any other value, including an empty
        // string, shows the true flag, and a null result throws when equals is called.
        if (data.getResult().equals("0")) {
            flagIv.setImageResource(R.drawable.ic_vocabulary_flag_false);
        } else {
            flagIv.setImageResource(R.drawable.ic_vocabulary_flag_true);
        }
    }
}
