/*
 * Shows tongue-twister detail lines as Chinese text with pinyin. The row at selectedPosition is
 * drawn in the theme color, and the last row hides its divider.
 */
package app.adapter;

import android.view.View;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.TongueDetailData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class TongueDetailAdapter extends BaseQuickAdapter<TongueDetailData, BaseViewHolder> {
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;
    public TongueDetailAdapter() {
        super(R.layout.item_tongue_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, TongueDetailData item) {
        TextView tv=helper.getView(R.id.zh_tv);
        // trim drops surrounding whitespace from the Chinese value before display.
        tv.setText(item.getZhValue().trim());
        helper.setText(R.id.pinyin_tv,item.getPinyin());
        if (selectedPosition==helper.getAbsoluteAdapterPosition()){
            tv.setTextColor(App.getContext().getResources().getColor(R.color.s_theme_color));
        }else {
            tv.setTextColor(App.getContext().getResources().getColor(R.color.s_textColor));
        }

        View lineView=helper.getView(R.id.line_view);
        // Hides the divider only on the last row; for five rows, position 4.
        if (helper.getAbsoluteAdapterPosition()==getData().size()-1){
            lineView.setVisibility(View.INVISIBLE);
        }else {
            lineView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Redraws all rows so the old highlight is cleared along with the new one being drawn.
     */
    public void setSelectedPosition(int position) {
        selectedPosition=position;
        notifyDataSetChanged();
    }
}
