/*
 * Renders VIP plan rows and marks as selected the row whose product id equals default_index. The
 * caller sets the language with setUg and the chosen id with setDefault_index, and the latter
 * rebinds every row. During that rebind, convert records the selected row's pay type and position,
 * which getPay_type and getAbsoluteAdapterPosition then return. Those values are only correct
 * after the selected row has been bound, and if no row matches they keep their previous values.
 */
package com.cyredor.vellavio.adapter;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VIPData;
import com.cyredor.vellavio.utils.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VipListAdapter extends BaseQuickAdapter<VIPData.DataBean.ListBean, BaseViewHolder> {
    /**
     * Chooses between the _ug and _zh product names and between two fixed prefixes in front of the
     * original price.
     */
    private boolean isUg;
    /**
     * Compared with each bean's product id, not with list positions, so 0 selects nothing unless a
     * product has id 0.
     */
    private int default_index;
    private int absoluteAdapterPosition;
    private String pay_type="";

    public VipListAdapter() {
        super(R.layout.vip_list_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VIPData.DataBean.ListBean bean) {
        LinearLayout vipLyt =holder.getView(R.id.vipLyt);
        TextView priceTv =holder.getView(R.id.priceTv);
        TextView memberTxtTv =holder.getView(R.id.memberTxtTv);
        TextView hintTv =holder.getView(R.id.hintTv);
        priceTv.setText(AppUtils.formatDoubleString(bean.getPrice()));
        if (isUg) {
            memberTxtTv.setText(bean.getProduct_name_ug());
            hintTv.setText("\u0643\u06c8\u0646\u0644\u06c8\u0643\uffe5" +bean.getOriginal_price());
        } else {
            memberTxtTv.setText(bean.getProduct_name_zh());
            hintTv.setText("\u6bcf\u5929\uffe5" + bean.getOriginal_price());
        }

        if (default_index == bean.getProduct_id()){
            vipLyt.setBackground(App.getContext().getResources().getDrawable(R.drawable.vip_selection_bg));
            hintTv.setBackground(App.getContext().getResources().getDrawable(R.drawable.vip_hint_selection_bg));
            hintTv.setTextColor(Color.parseColor("#A37200"));
            pay_type=bean.getPay_type();
            absoluteAdapterPosition =holder.getAbsoluteAdapterPosition();
        }else {
            vipLyt.setBackground(App.getContext().getResources().getDrawable(R.drawable.vip_un_selection_bg));
            hintTv.setBackground(App.getContext().getResources().getDrawable(R.drawable.vip_hint_un_selection_bg));
            hintTv.setTextColor(App.getContext().getResources().getColor(R.color.color_999));

        }
    }

    public int getAbsoluteAdapterPosition() {
        return absoluteAdapterPosition;
    }
    public String getPay_type() {
        return pay_type;
    }

    public void setUg(boolean ug) {
        isUg = ug;
    }
    /**
     * Rebinds all rows so that the old selection is redrawn as unselected and the new one as
     * selected.
     */
    public void setDefault_index(int default_index) {
        this.default_index = default_index;
        notifyDataSetChanged();
    }
}
