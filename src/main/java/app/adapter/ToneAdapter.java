/*
 * Shows each tone's title as a cell, using the context given to the constructor. The cell at
 * selectedPosition gets colorFFFFFF text on bg_selected_corner, and the rest get color4D4D4D text
 * on bg_normal_corner.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ToneFlag;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ToneAdapter extends BaseQuickAdapter<ToneFlag, BaseViewHolder> {
    private int selectedPosition;
    private Context context;

    public ToneAdapter(List<ToneFlag> data, Context context) {
        super(R.layout.temp_syllable_tone, data);
        this.context = context;
    }

    /**
     * Context.getDrawable(int) exists only from API 21, hence the LOLLIPOP requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(BaseViewHolder holder, ToneFlag item) {
        TextView control = (UIText) holder.getView(R.id.control);
        control.setText(item.getTitle());
        if (selectedPosition == holder.getAdapterPosition()) {
            control.setTextColor(context.getResources().getColor(R.color.colorFFFFFF));
            control.setBackground(context.getDrawable(R.drawable.bg_selected_corner));
        } else {
            control.setTextColor(context.getResources().getColor(R.color.color4D4D4D));
            control.setBackground(context.getDrawable(R.drawable.bg_normal_corner));
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the index, which starts at 0; rows take the new look when they are next
        // bound, which this method does not trigger.
        this.selectedPosition = selectedPosition;
    }
}
