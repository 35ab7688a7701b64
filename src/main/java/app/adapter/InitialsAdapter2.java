/*
 * Shows each initial's py text as a selectable cell. The cell at selectedPosition gets the
 * selected background and colorFFFFFF text, and every other cell gets the normal background and
 * color4D4D4D text.
 */
package app.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.InitialsDataBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class InitialsAdapter2 extends BaseQuickAdapter<InitialsDataBean, BaseViewHolder> {

    public InitialsAdapter2() {
        super(R.layout.temp_syllable_initial);
    }

    @Override
    protected void convert(BaseViewHolder holder, InitialsDataBean item) {
        TextView control = (TextView) holder.getView(R.id.control);
        control.setText(item.getPy());

        LinearLayout right3 = (LinearLayout) holder.getView(R.id.right3);
        // selectedPosition starts at 0, so the first cell appears selected until
        // setSelectedPosition is called.
        if (selectedPosition == holder.getAbsoluteAdapterPosition()) {
            right3.setBackground(App.getAppContext().getResources().getDrawable(R.drawable.bg_selected));
            control.setTextColor(App.getAppContext().getResources().getColor(R.color.colorFFFFFF));
        } else {
            right3.setBackground(App.getAppContext().getResources().getDrawable(R.drawable.bg_normal));
            control.setTextColor(App.getAppContext().getResources().getColor(R.color.color4D4D4D));
        }
    }

    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Every row is rebound so that the previously selected cell also goes back to the normal
        // look.
        this.notifyDataSetChanged();
    }
}
