/*
 * Lists account bindings, one row each, and draws bound and unbound accounts differently. A bound
 * row shows its normal icon, a refresh-style button and its keys. An unbound row shows the
 * unselected icon and a binding button. Taps on the row's operate button go through the item-child
 * click registration made in the constructor; callers attach to it with setOnChildClickListener.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.BindingAccountData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.language.LocaleUtils;

public class BindingAccountAdapter extends BaseQuickAdapter<BindingAccountData, BaseViewHolder> {
    public BindingAccountAdapter() {
        super(R.layout.item_binding_account);
        addChildClickViewIds(R.id.operate_tv);
    }

    /**
     * Hears clicks on a row's operate button.
     */
    public interface OnChildClickListener {
        void onChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * Forwards to BaseQuickAdapter's item-child click listener through a method reference. Passing
     * null clears the listener instead of wrapping a null.
     */
    public void setOnChildClickListener(OnChildClickListener listener) {
        setOnItemChildClickListener(listener == null ? null : listener::onChildClick);
    }

    @Override
    protected void convert(BaseViewHolder helper, BindingAccountData item) {
        ImageView iconIv = helper.getView(R.id.icon_iv_2);
        TextView titleTv = helper.getView(R.id.title_tv_536);
        TextView operateTv = helper.getView(R.id.operate_tv);
        TextView contractTv = helper.getView(R.id.contract_tv);
        // The title value itself is stored as the plain tag, and applySkin is called on titleTv at
        // the end of convert.
        titleTv.setTag(item.getTitle());
        View lineView=helper.getView(R.id.line_view_2f1);
        // The divider is hidden only under the last row; with three rows, position 2 hides it.
        // Both branches set visibility because recycled rows keep their old state.
        if (helper.getAbsoluteAdapterPosition()==getData().size()-1){
            lineView.setVisibility(View.INVISIBLE);
        }else {
            lineView.setVisibility(View.VISIBLE);
        }
        // isState false means the account is not bound: unselected icon, theme-colored binding
        // text and no keys line. A bound account shows white refresh text and its keys.
        if (!item.isState()) {
            iconIv.setImageResource(item.getUnSelectionIcon());
            operateTv.setBackground(App.getContext().getResources().getDrawable(R.drawable.shape_binding_bg));
            operateTv.setTag(R.id.tag_skin_name, "skin:binding:text");
            operateTv.setTextColor(App.getContext().getResources().getColor(R.color.s_theme_color));
            contractTv.setVisibility(View.GONE);
        } else {
            iconIv.setImageResource(item.getIcon());
            operateTv.setBackground(App.getContext().getResources().getDrawable(R.drawable.shape_refresh_bg));
            operateTv.setTag(R.id.tag_skin_name, "skin:binding_refresh:text");
            operateTv.setTextColor(App.getContext().getResources().getColor(R.color.white));
            contractTv.setVisibility(View.VISIBLE);
            contractTv.setText(item.getKeys());
        }
        // Runs after both branches so the skin key chosen above decides the operate button's text.
        LocaleUtils.getInstance().applySkin(operateTv);
        LocaleUtils.getInstance().applySkin(titleTv);

    }
}
