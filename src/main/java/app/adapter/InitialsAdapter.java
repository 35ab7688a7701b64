/*
 * Lists pinyin initials as selectable tiles. The tile at selectedPosition gets the red rounded
 * background and the highlight text color, and every other tile gets the white background and the
 * accent color.
 */
package app.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.InitialsDataBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class InitialsAdapter extends BaseQuickAdapter<InitialsDataBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first tile appears selected before any call to setSelectedPosition.
     */
    private int selectedPosition;
    private Context context;

    public InitialsAdapter(Context context, List<InitialsDataBean> data) {
        super(R.layout.layout_initials_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InitialsDataBean item) {

        TextView titleTv = helper.getView(R.id.initials_tv);
        LinearLayout linearLayout = helper.getView(R.id.item_view_ll);

        titleTv.setText(item.getPy());

        if (selectedPosition == helper.getAbsoluteAdapterPosition()){
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_red_r10));
            titleTv.setTextColor(context.getResources().getColor(R.color.colorHighlight));
        }else {
            linearLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_white_r10));
            titleTv.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }
    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        // Rebinds every tile so that both the previous selection and the new one are redrawn.
        notifyDataSetChanged();
    }
}
