/*
 * Lists VIP products as price chips and highlights the one whose product id equals default_index.
 * Binding that row records its adapter position and formatted price, which getPosition and
 * getPriceStr later return. Both getters reflect the last bind of a matching row, and keep their
 * previous values (0 and "" at first) if no row has matched.
 */
package com.cyredor.vellavio.adapter;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VIPData;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class GivingVIPAdapter extends BaseQuickAdapter<VIPData.DataBean.ListBean, BaseViewHolder> {
    private String priceStr="";
    private int position=0;
    /**
     * Holds a product id rather than a list index, and it is compared with getProduct_id in
     * convert. It defaults to 0.
     */
    private int default_index;
    public GivingVIPAdapter() {
        super(R.layout.giving_list_item);
    }
    @Override
    protected void convert(BaseViewHolder helper, VIPData.DataBean.ListBean item) {
        UIText priceTv = helper.getView(R.id.priceTv);
        if (default_index==item.getProduct_id()){
            // position and priceStr are set only as a side effect of binding, so they stay stale
            // until the matching row is actually bound.
            position=helper.getAbsoluteAdapterPosition();
            priceStr=AppUtils.formatDoubleString(item.getPrice());
            priceTv.setTextColor(App.getContext().getResources().getColor(R.color.white));
            priceTv.setBackground(App.getContext().getResources().getDrawable(R.drawable.green_radius_44_));
        }else{
            priceTv.setTextColor(App.getContext().getResources().getColor(R.color.pinyin_color));
            priceTv.setBackground(App.getContext().getResources().getDrawable(R.drawable.giving_item_unselected));
        }
        // Uses the Uyghur name when LocaleUtils.isUyghur() is true, otherwise the Chinese name.
        if (LocaleUtils.isUyghur()) {
            priceTv.setText(item.getSub_product_name_ug());
        }else{
            priceTv.setText(item.getSub_product_name_zh());
        }

    }

    public String getPriceStr() {
        return priceStr;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The refresh rebinds the rows so the new product is highlighted and position and priceStr are
     * recorded again.
     */
    public void setDefault_index(int default_index) {
        this.default_index = default_index;
        notifyDataSetChanged();
    }
}
