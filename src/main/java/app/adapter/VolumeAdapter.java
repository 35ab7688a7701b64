/*
 * Builds a multi-type volume page where each BoVolumeData item picks one of four row layouts by
 * its item type. Types 0 and 1 share one layout holding a syllable grid, with 10 columns for type
 * 0 and 4 columns for type 1, each using its own cell layout. Type 2 shows an essay text, and type
 * 3 lists propositions vertically. Each grid or list row gets a new layout manager and nested
 * adapter every time it is bound.
 */
package app.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.BoVolumeData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class VolumeAdapter extends BaseMultiItemQuickAdapter<BoVolumeData, BaseViewHolder> {


    public VolumeAdapter(List<BoVolumeData> data) {
        super(data);
        // Types 0 and 1 map to the same row layout and differ only in the grid that convert
        // builds.
        addItemType(0, R.layout.layout_vol1_item);
        addItemType(1, R.layout.layout_vol1_item);
        addItemType(2, R.layout.layout_vol2_item);
        addItemType(3, R.layout.layout_vol3_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoVolumeData item) {
        if (helper.getItemViewType() == 0) {

            RecyclerView recyclerView = helper.getView(R.id.recycler_view);

            // The grid has ten syllables per row, so 25 syllables fill two full rows and half of a
            // third.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 10));

            recyclerView.setAdapter(new BaseQuickAdapter<BoVolumeData.MoreSingleSyllableData, BaseViewHolder>(R.layout.layout_monosyllable_item, item.getMonosyllable()) {
                @Override
                protected void convert(BaseViewHolder helper, BoVolumeData.MoreSingleSyllableData item) {
                    TextView textView = helper.getView(R.id.title_tv);
                    textView.setText(item.getKey());
                    // Syllables flagged as selected are drawn red and the rest use the normal text
                    // color, and the 4-column grid below applies the same rule.
                    if (item.isSelection()){
                        textView.setTextColor(getContext().getResources().getColor(R.color.colorRed));
                    }else {
                        textView.setTextColor(getContext().getResources().getColor(R.color.colorTextNormal));
                    }
                }
            });
        } else if (helper.getItemViewType() == 1) {

            RecyclerView recyclerView = helper.getView(R.id.recycler_view);

            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));


            recyclerView.setAdapter(new BaseQuickAdapter<BoVolumeData.MoreSingleSyllableData, BaseViewHolder>(R.layout.layout_monosyllable_item_vol2, item.getMonosyllable()) {
                @Override
                protected void convert(BaseViewHolder helper, BoVolumeData.MoreSingleSyllableData item) {
                    TextView textView = helper.getView(R.id.title_tv);
                    textView.setText(item.getKey());

                    if (item.isSelection()){
                        textView.setTextColor(getContext().getResources().getColor(R.color.colorRed));
                    }else {
                        textView.setTextColor(getContext().getResources().getColor(R.color.colorTextNormal));
                    }
                }
            });
        }else if (helper.getItemViewType() == 2){
            // Type 2 rows only set the essay text, and no nested list is built for them.
            helper.setText(R.id.essay_tv,item.getEssay());
        }else {

            // Any type other than 0, 1 or 2 ends up here, which among the registered types means
            // type 3.
            RecyclerView recyclerView = helper.getView(R.id.proposition_recycler_view);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            recyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_proposition_item, item.getProposition()) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(R.id.title_tv,item);
                }
            });
        }

    }

}
