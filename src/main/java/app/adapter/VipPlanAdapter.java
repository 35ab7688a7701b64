/*
 * Binds membership plan cards with a localized name and description, a yuan price and either a
 * checked or a default look. Uyghur text is used when LocaleUtils reports a Uyghur locale, and
 * Chinese otherwise. setSelectedItem records the chosen plan and redraws all cards, and a card
 * counts as selected when its id equals the selected plan's id.
 */
package app.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VipPlusBean;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.cyredor.vellavio.language.LocaleUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class VipPlanAdapter extends BaseQuickAdapter<VipPlusBean.AllListDTO, BaseViewHolder> {

    /**
     * Stays null until a plan is chosen, and while it is null every card uses the default look.
     */
    private VipPlusBean.AllListDTO selectedItem;

    public VipPlanAdapter() {
        super(R.layout.layout_vip_plan_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VipPlusBean.AllListDTO dto) {
        TextView priceTv = holder.getView(R.id.price_tv);
        UIText title_tv = holder.getView(R.id.plan_name_tv);
        UIText contentTv = holder.getView(R.id.description_tv);
        FrameLayout frameLayout = holder.getView(R.id.item_view_ll);

        if (LocaleUtils.isUyghur()){
            title_tv.setText(dto.getProduct_name_ug());
            contentTv.setText(dto.getDescription_ug());
        }else {
            title_tv.setText(dto.getProduct_name_zh());
            contentTv.setText(dto.getDescription_zh());
        }

        // The price is formatted by GeneralUtils and prefixed with the full-width yuan sign.
        priceTv.setText("￥" + GeneralUtils.formatNumber(dto.getPrice()));
        // Matching uses equals on the ids, so a different object that carries the same id also
        // counts as selected.
        if (selectedItem != null && dto.getId().equals(selectedItem.getId())) {
            frameLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_vip_type_checked_a));
            priceTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
            title_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
            contentTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color18));
        } else {
            frameLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_vip_type_default_a));
            priceTv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            title_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
            contentTv.setTextColor(ContextCompat.getColor(getContext(), R.color.color2));
        }
    }

    public void setSelectedItem(VipPlusBean.AllListDTO item){
        this.selectedItem = item;
        notifyDataSetChanged();
    }
}
