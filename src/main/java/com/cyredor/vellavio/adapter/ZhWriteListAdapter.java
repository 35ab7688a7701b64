/*
 * Binds writing-practice results into rows whose layout the caller supplies. That layout must
 * contain views with ids zhWriteTv and pinyinTv, and each row shows the result's word and its
 * pinyin in them.
 */
package com.cyredor.vellavio.adapter;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.PainWriteData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ZhWriteListAdapter extends BaseQuickAdapter<PainWriteData.DataBean.ResultBean,BaseViewHolder> {
    public ZhWriteListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PainWriteData.DataBean.ResultBean resultBean) {
        helper.setText(R.id.zhWriteTv,resultBean.getWord());
        helper.setText(R.id.pinyinTv,resultBean.getPinyin());
    }
}
