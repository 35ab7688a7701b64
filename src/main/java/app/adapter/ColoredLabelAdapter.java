/*
 * Renders text labels as shapes whose label color and matching indicator color depend on the row's
 * position. Only the row chosen through setSelectedPosition shows its indicator. A single shared
 * BackgroundDrawableBuilder is reconfigured before every apply call, so each view gets the color
 * set just before its own apply.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.BackgroundDrawableBuilder;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ColoredLabelAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context context;
    /**
     * Defaults to 0, so the first row's indicator is shown before any selection is made.
     */
    private int selectedPosition;
    /**
     * One builder is reused for every row and view, and setFillColor and setRadius are called
     * again before each apply, so no color carries over from the previous view.
     */
    private final BackgroundDrawableBuilder gradientBuilder;
    public ColoredLabelAdapter(Context context) {
        super(R.layout.layout_colored_label_item);
        this.context = context;
        gradientBuilder = new BackgroundDrawableBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        View indicator = helper.getView(R.id.indicator_view);
        TextView titleTv = helper.getView(R.id.label_tv);

        // Rows 0 through 5 each get their own color pair, applied to the label first and then to
        // the indicator. Every row from 6 on falls into the final branch and shares one pair, so
        // rows 6 and 9 look the same. The radius is 180 in all branches.
        if (helper.getAbsoluteAdapterPosition() == 0) {
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color21)).setRadius(180).apply(titleTv);
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color22)).setRadius(180).apply(indicator);
        } else if (helper.getAbsoluteAdapterPosition() == 1) {
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color23)).setRadius(180).apply(titleTv);
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color24)).setRadius(180).apply(indicator);

        } else if (helper.getAbsoluteAdapterPosition() == 2) {
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color25)).setRadius(180).apply(titleTv);
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color26)).setRadius(180).apply(indicator);

        } else if (helper.getAbsoluteAdapterPosition() == 3) {
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color27)).setRadius(180).apply(titleTv);
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color28)).setRadius(180).apply(indicator);

        } else if (helper.getAbsoluteAdapterPosition() == 4){
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color29)).setRadius(180).apply(titleTv);
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color30)).setRadius(180).apply(indicator);

        } else if (helper.getAbsoluteAdapterPosition() == 5){
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color31)).setRadius(180).apply(titleTv);
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color32)).setRadius(180).apply(indicator);

        } else {
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color33)).setRadius(180).apply(titleTv);
            gradientBuilder.setFillColor(context.getResources().getColor(R.color.color34)).setRadius(180).apply(indicator);

        }
        titleTv.setText(item);

        // INVISIBLE rather than GONE keeps the indicator's space, so a row keeps the same size
        // whether or not it is selected.
        if (selectedPosition==helper.getAbsoluteAdapterPosition()){
            indicator.setVisibility(View.VISIBLE);
        }else {
            indicator.setVisibility(View.INVISIBLE);
        }

    }

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        // Every row is rebound, so the old selection loses its indicator and the new one gains it.
        notifyDataSetChanged();
    }


}
