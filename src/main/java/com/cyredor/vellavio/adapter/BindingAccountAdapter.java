/*
 * Binds BindingAccountData rows into binding_item_list. Each row shows an icon, a title, a tag
 * button and, for bound items, key text, and hides the divider on the last row. The item's state
 * flag decides the icon, tag background, tag skin key and text colour. Both text views receive
 * their tags before LocaleUtils.applySkin is called on them. Taps on tagIv go to the adapter's
 * child-click listener.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.BindingAccountData;
import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BindingAccountAdapter extends BaseQuickAdapter<BindingAccountData, BaseViewHolder> {

    public BindingAccountAdapter() {
        super(R.layout.binding_item_list);

        // Registers tagIv so its clicks reach the child-click listener with the row position.
        addChildClickViewIds(R.id.tagIv);

    }

    @Override
    protected void convert(BaseViewHolder holder, BindingAccountData item) {
        ImageView iconIv = holder.getView(R.id.iconIv);
        UIText titleTv = holder.getView(R.id.titleTv);
        UIText tagIv = holder.getView(R.id.tagIv);

        UIText keyTv = holder.getView(R.id.keyTv);
        // The title tag is set without a key, while tagIv below uses the skin_tag_id key.
        titleTv.setTag(item.getTitle());

        View View = holder.getView(R.id.linerV);
        // The local variable named View shadows the class, and View.INVISIBLE still resolves to
        // the static constant; INVISIBLE keeps the divider's space on the last row.
        if (holder.getAbsoluteAdapterPosition() == (getData().size() - 1)) {
            View.setVisibility(View.INVISIBLE);
        } else {
            View.setVisibility(View.VISIBLE);
        }

        // Every branch sets icon, background, skin tag, colour and key visibility, so a recycled
        // row never keeps a previous item's look.
        if (!item.isState()) {
            iconIv.setImageResource(item.getUnSelectionIcon());
            tagIv.setBackground(App.getContext().getResources().getDrawable(R.drawable.binding_item_selection_bg));
            tagIv.setTag(R.id.skin_tag_id, "skin:binding:text");
            tagIv.setTextColor(App.getContext().getResources().getColor(R.color.app_orange));

            keyTv.setVisibility(View.GONE);
        } else {
            iconIv.setImageResource(item.getIcon());
            tagIv.setBackground(App.getContext().getResources().getDrawable(R.drawable.binding_item_un_selection_bg));
            tagIv.setTag(R.id.skin_tag_id, "skin:binding_refresh:text");
            tagIv.setTextColor(App.getContext().getResources().getColor(R.color.edit_hit_color));

            keyTv.setVisibility(View.VISIBLE);
            keyTv.setText(item.getKeys());
        }
        // Runs after both tags are set for this row, so it sees the values just chosen.
        LocaleUtils.getInstance().applySkin(tagIv);
        LocaleUtils.getInstance().applySkin(titleTv);


    }


}
