/*
 * Shows second-level grammar entries as expandable rows, each with a pinyin-annotated title and a
 * nested list of third-level entries. convert styles a row from its data, from Statistics' record
 * of expanded positions and from the static selectedPosition, then wires the header click. The
 * click runs the holder's expand helper, which calls back into MyHolder.onExpandToggled and
 * resetHolder to restyle rows. Rows without children act as selectable leaves that are highlighted
 * one at a time, and picking a leaf or a third-level item reports its id through
 * OnLevelSelectedListener.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.GrammarData;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.view.pinyintextview.PinyinTextView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.cyredor.vellavio.utils.Statistics;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

public class GrammarContentAdapter extends BaseQuickAdapter<GrammarData.SecondaryLevelsBean, GrammarContentAdapter.MyHolder> {
    /**
     * Position of the highlighted childless row, or -1 when none is highlighted; it is static, so
     * every instance of this adapter shares it and it outlives any one adapter.
     */
    public static int selectedPosition = -1;
    /**
     * Scratch buffer used by both row levels: it is filled with one item per word, handed to
     * setPinyinItems, then cleared so the next row does not inherit earlier words.
     */
    private final List<PinyinTextView.PinyinItem> pendingPinyinItems = new ArrayList<>();
    private OnLevelSelectedListener levelListener;

    /**
     * Starts with no data; rows are supplied later through the base adapter.
     */
    public GrammarContentAdapter() {
        super(2131493132);
    }

    @Override
    protected void convert(MyHolder holder, GrammarData.SecondaryLevelsBean bean) {
        // Each word and its pinyin become one item with fixed text and pinyin colors, so a title
        // of three words produces three items.
        for (int j = 0; j < bean.getSecondaryLevelName().size(); j++) {
            pendingPinyinItems.add(new PinyinTextView.PinyinItem(bean.getSecondaryLevelName().get(j).getWord(), getContext().getResources().getColor(2131100062), bean.getSecondaryLevelName().get(j).getPinyin(), getContext().getResources().getColor(2131100056)));
        }
        holder.titleView.setPinyinItems(pendingPinyinItems, 2);
        pendingPinyinItems.clear();
        holder.childRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new child adapter holding this row's third-level list is built on every bind.
        BaseQuickAdapter<GrammarData.SecondaryLevelsBean.ThirdLevelsBean,BaseViewHolder> thirdLevelAdapter = new BaseQuickAdapter<GrammarData.SecondaryLevelsBean.ThirdLevelsBean,BaseViewHolder>(2131493130,bean.getThirdLevels()) {

            @Override
            protected void convert(BaseViewHolder holder, GrammarData.SecondaryLevelsBean.ThirdLevelsBean bean) {
                PinyinTextView tagTextView = holder.getView(R.id.label_title);
                for (int i = 0; i < bean.getThirdLevelPinyin().size(); i++) {
                    pendingPinyinItems.add(new PinyinTextView.PinyinItem(bean.getThirdLevelPinyin().get(i).getWord(), getContext().getResources().getColor(2131100062), bean.getThirdLevelPinyin().get(i).getPinyin(), getContext().getResources().getColor(2131099945)));
                }
                tagTextView.setPinyinItems(pendingPinyinItems, 2);
                pendingPinyinItems.clear();
            }
        };
        holder.childRecyclerView.setAdapter(thirdLevelAdapter);
        thirdLevelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?,?> adapter, @NonNull View view, int position) {
                // Reports the tapped third-level id; the listener is called without a null check,
                // so setLevelListener must be called before items can be tapped.
                levelListener.onLevelSelected(thirdLevelAdapter.getData().get(position).getThirdLevelId());
            }
        });

        if (holder.getExpandHelper() != null) {
            holder.getExpandHelper().bind(holder, holder.getAbsoluteAdapterPosition());
        }
        // Rows with children are styled from Statistics.isExpanded: expanded gives the highlighted
        // background with the arrow at 180, collapsed gives the plain look with the arrow at 0.
        // Childless rows keep the arrow at 270 and are highlighted only at selectedPosition.
        if (getData().get(holder.getAbsoluteAdapterPosition()).isChildShow()){
            if (Statistics.isExpanded(holder.getAbsoluteAdapterPosition())) {
                holder.headerLayout.setBackgroundColor(getContext().getResources().getColor(2131100099));
                holder.arrowView.setRotation(180);
                holder.arrowImage.setImageResource(2131231127);
                holder.titleView.setPinyinColor(getContext().getResources().getColor(2131099679));
                holder.titleView.setTextColor(getContext().getResources().getColor(2131099679));
            } else {
                holder.arrowView.setRotation(0);
                holder.headerLayout.setBackgroundColor(getContext().getResources().getColor(2131099678));
                holder.arrowImage.setImageResource(2131231128);
                holder.titleView.setPinyinColor(getContext().getResources().getColor(2131100056));
                holder.titleView.setTextColor(getContext().getResources().getColor(2131100062));
            }
        }else{
            if (selectedPosition != holder.getAbsoluteAdapterPosition()){
                holder.arrowImage.setImageResource(2131231128);
                holder.titleView.setPinyinColor(getContext().getResources().getColor(2131100056));
                holder.titleView.setTextColor(getContext().getResources().getColor(2131100062));
            }else {
                holder.arrowImage.setImageResource(2131231127);
                holder.titleView.setPinyinColor(getContext().getResources().getColor(2131099679));
                holder.titleView.setTextColor(getContext().getResources().getColor(2131099679));
            }
            holder.arrowView.setRotation(270);
        }

        holder.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on a holder without an expand helper do nothing, and a tap within 500 ms of
                // the previous one is dropped.
                if (holder.getExpandHelper() != null) {
                    // ===== 防抖点击（500ms）=====
                    if (ClickUtils.isThrottled(500)) return;

                    holder.getExpandHelper().toggle(holder, true);
                    // Only childless rows report a level on tap; rows with children just expand or
                    // collapse.
                    if (!getData().get(holder.getAbsoluteAdapterPosition()).isChildShow()){
                        levelListener.onLevelSelected(getData().get(holder.getAbsoluteAdapterPosition()).getSecondaryLevelId());
                    }
                }
            }
        });
    }

    public interface OnLevelSelectedListener {
        void onLevelSelected(int levelId);
    }

    public void setLevelListener(OnLevelSelectedListener listener) {
        this.levelListener = listener;
    }

    /**
     * Holder for one second-level row, implementing the callbacks the expand helper uses to
     * restyle headers.
     */
    public class MyHolder extends BaseViewHolder implements Statistics.ExpandHolder {
        private ImageView arrowImage;
        private RecyclerView childRecyclerView;
        private View headerView;
        private ImageView arrowView;
        private LinearLayout headerLayout;
        private PinyinTextView titleView;

        /**
         * Each holder gets its own helper from Statistics when it is constructed.
         */
        private Statistics.ExpandHelper<MyHolder> expandHelper =
                Statistics.getInstance().createExpandHelper();

        public MyHolder(View view) {
            super(view);
            arrowImage = view.findViewById(R.id.iv_arrow_image);
            childRecyclerView = view.findViewById(R.id.stat_child_rv);
            headerView = view.findViewById(R.id.stat_header_view);
            arrowView = view.findViewById(R.id.stat_arrow_iv);
            headerLayout = view.findViewById(R.id.stat_header_content_ll);
            titleView = view.findViewById(R.id.label_title);
        }

        /**
         * Restores the given holder's header to the unselected look. Views are looked up by id
         * with null checks, so a holder lacking some of them is only partly reset. The arrow
         * animates from 180 back to 0 only when the row at this holder's position has children.
         */
        @Override
        public void resetHolder(RecyclerView.ViewHolder holder) {
            ImageView arrowView = holder.itemView.findViewById(R.id.stat_arrow_iv);
            LinearLayout headerLayout = holder.itemView.findViewById(R.id.stat_header_content_ll);
            ImageView arrowImage = holder.itemView.findViewById(R.id.iv_arrow_image);
            if (arrowView != null && getData().get(getAbsoluteAdapterPosition()).isChildShow()) {
                Statistics.getInstance().animateArrow(arrowView, 180, 0);
            }
            if (headerLayout != null) {
                headerLayout.setBackgroundColor(getContext().getResources().getColor(2131099678));
            }
            if (arrowImage != null) {
                arrowImage.setImageResource(2131231128);
            }
            PinyinTextView titleView =holder.itemView.findViewById(R.id.label_title);
            if (titleView != null) {
                titleView.setPinyinColor(getContext().getResources().getColor(2131100056));
                titleView.setTextColor(getContext().getResources().getColor(2131100062));
            }
        }

        /**
         * The nested list is the part that is shown and hidden on expand.
         */
        @Override
        public View getExpandView() {
            return childRecyclerView;
        }

        @Override
        public void onExpandToggled(boolean isExpanded) {
            // For rows with children, isExpanded true restyles the row to the plain look with the
            // arrow animating from 180 to 0, and false restyles it to the highlighted look with
            // the arrow animating from 0 to 180.
            if (getData().get(getAbsoluteAdapterPosition()).isChildShow()) {
                if (isExpanded) {
                    headerLayout.setBackgroundColor(getContext().getResources().getColor(2131099678));
                    Statistics.getInstance().animateArrow(arrowView, 180, 0);
                    arrowImage.setImageResource(2131231128);
                    titleView.setPinyinColor(getContext().getResources().getColor(2131100056));
                    titleView.setTextColor(getContext().getResources().getColor(2131100062));
                } else {
                    arrowImage.setImageResource(2131231127);
                    titleView.setPinyinColor(getContext().getResources().getColor(2131099679));
                    titleView.setTextColor(getContext().getResources().getColor(2131099679));
                    Statistics.getInstance().animateArrow(arrowView, 0, 180);
                    headerLayout.setBackgroundColor(getContext().getResources().getColor(2131100099));
                }
            }else {
                // Childless rows move the highlight. With selectedPosition 2 and a tap on row 5,
                // row 2's arrow image and title are reset wherever their views are found, row 5 is
                // highlighted and selectedPosition becomes 5. Tapping row 5 again changes nothing.
                if (selectedPosition != getAbsoluteAdapterPosition()) {
                    ImageView titleImage = (ImageView) getViewByPosition(selectedPosition, R.id.iv_arrow_image);
                    if (titleImage!=null) titleImage.setImageResource(2131231128);
                    PinyinTextView labelTitle = (PinyinTextView) getViewByPosition(selectedPosition, R.id.label_title);
                    if (labelTitle != null){
                        labelTitle.setPinyinColor(getContext().getResources().getColor(2131100056));
                        labelTitle.setTextColor(getContext().getResources().getColor(2131100062));
                    }
                    arrowImage.setImageResource(2131231127);
                    titleView.setPinyinColor(getContext().getResources().getColor(2131099679));
                    titleView.setTextColor(getContext().getResources().getColor(2131099679));
                    selectedPosition = getAbsoluteAdapterPosition();
                }
            }
        }

        public Statistics.ExpandHelper<MyHolder> getExpandHelper() {
            return expandHelper;
        }
    }
}
