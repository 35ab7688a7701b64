/*
 * Lists example characters for a pinyin initial beside their pinyin, keeping only the first
 * reading when several are given.
 */
package com.cyredor.vellavio.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.InitialsDataBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class InitialsPinyinListAdapter extends BaseQuickAdapter<InitialsDataBean.EgBean, BaseViewHolder> {
    /**
     * Holds only the reading of the row being bound and is reset on each bind.
     */
    private String pinyin_i;

    public InitialsPinyinListAdapter(List<InitialsDataBean.EgBean> data) {
        super(R.layout.initials_py_item, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, InitialsDataBean.EgBean egBean) {
        // For a value such as "hǎo,hào" only "hǎo" is shown; a value without a comma is shown as
        // is.
        if (egBean.getPy().contains(",")) {
            pinyin_i = egBean.getPy().split(",")[0];
        } else {
            pinyin_i = egBean.getPy();
        }
        baseViewHolder.setText(R.id.zhTv, egBean.getChinese());
        baseViewHolder.setText(R.id.pinyinTv, pinyin_i);
    }
}
