/*
 * Lists read-aloud sentences, each with its own text size. The selected row gets the primary
 * colour with white text; other rows get the colorEf fill with the main text colour. Taps on the
 * five registered views reach the adapter's child-click listener.
 */
package app.adapter;

import android.widget.LinearLayout;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.ReadAloudContentData;
import com.cyredor.vellavio.view.BackgroundDrawableBuilder;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ReadAloudAdapter extends BaseQuickAdapter<ReadAloudContentData, BaseViewHolder> {

    /**
     * The field is static, so every instance shares the selection and it outlives the adapter. It
     * starts at 0, so the first row shows as selected until it is changed.
     */
    public static int selectedPosition = 0;

    /**
     * All rows share one builder; each bind resets the fill and the 6-radius before applying.
     */
    private final BackgroundDrawableBuilder shapeBuilder = new BackgroundDrawableBuilder();

    public ReadAloudAdapter() {
        super(R.layout.item_read_aloud_content_layout);
        addChildClickViewIds(R.id.uyghur, R.id.showPinyin, R.id.cardview, R.id.replay, R.id.assess);
    }

    @Override
    protected void convert(BaseViewHolder holder, ReadAloudContentData readAloudContentData) {
        UIText textView = holder.getView(R.id.content);
        LinearLayout linearLayout = holder.getView(R.id.step);
        textView.setText(readAloudContentData.getContent());
        textView.setTextSize(readAloudContentData.getTextSize());
        if (selectedPosition == holder.getAbsoluteAdapterPosition()) {
            shapeBuilder.setFillColor(App.getAppContext().getResources().getColor(R.color.colorPrimary)).setRadius(6).apply(linearLayout);
            textView.setTextColor(App.getAppContext().getResources().getColor(R.color.colorWhite));
        } else {
            shapeBuilder.setFillColor(App.getAppContext().getResources().getColor(R.color.colorEf)).setRadius(6).apply(linearLayout);
            textView.setTextColor(App.getAppContext().getResources().getColor(R.color.mainText));
        }
    }

    /**
     * Rebinds all rows so that both the old and the new selection are restyled.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
