/*
 * convert binds a recycled holder completely: the word as pinyin items, the meaning and
 * explanation, the learned mark, the star, and every practice view set back to idle. Each holder
 * owns an expand helper from Statistics, bound to the row's current position in every convert; a
 * tap on the header toggles it, with rapid taps dropped. Clicks on the four registered child views
 * go to the page's child click listener instead.
 */
package com.cyredor.vellavio.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.VocabularyListData;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.Statistics;
import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.pinyintextview.PinyinTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Word rows of the vocabulary page: the word with pinyin over each character, its Uyghur meaning
 * and explanation, a play button and a collect star. Tapping the word opens the practice part
 * (record, score, replay of the own recording); the open rows are kept by Statistics.
 */
public class VocabularyContentAdapter extends BaseQuickAdapter<VocabularyListData, VocabularyContentAdapter.VocabularyHolder> {

    public VocabularyContentAdapter() {
        super(R.layout.vocabulary_content_item);
        // Only these ids report to the item child click listener; the header's tap is wired in
        // convert.
        addChildClickViewIds(R.id.play_iv, R.id.collect_iv, R.id.record_lyt, R.id.user_play_iv);
    }

    @Override
    protected void convert(@NonNull VocabularyHolder holder, VocabularyListData item) {
        List<PinyinTextView.PinyinItem> words = new ArrayList<>();
        // With null pinyins the list stays empty, which still clears the recycled row's old word.
        if (item.getPinyins() != null) {
            // Colours are read once per row, not once per character.
            int textColor = getContext().getResources().getColor(R.color.vocabulary_text_color);
            int pinyinColor = getContext().getResources().getColor(R.color.pinyin_color);
            for (VocabularyListData.PINYIN pinyin : item.getPinyins()) {
                // One item per entry: the character in the text colour under its pinyin in the
                // pinyin colour.
                words.add(new PinyinTextView.PinyinItem(pinyin.getChinese(), textColor, pinyin.getPinyin(), pinyinColor));
            }
        }
        PinyinTextView wordView = holder.getView(R.id.label_title);
        wordView.setPinyinItems(words, PinyinTextView.TYPE_PINYIN_AND_TEXT);

        UIText uyghurTv = holder.getView(R.id.ug_content_tv);
        uyghurTv.setText(item.getUyghur());
        TextView explainTv = holder.getView(R.id.explain_tv);
        // Visibility is set on both branches because a recycled row keeps its last state.
        if (item.getExplain() == null || item.getExplain().isEmpty()) {
            explainTv.setVisibility(View.GONE);
        } else {
            explainTv.setText(item.getExplain());
            explainTv.setVisibility(View.VISIBLE);
        }
        // Any learn_status above zero, such as 1, shows the learned label; 0 hides it.
        holder.setVisible(R.id.have_learned_tv, item.getLearn_status() > 0);

        ImageView collectIv = holder.getView(R.id.collect_iv);
        collectIv.setImageResource(item.isCollection() ? R.drawable.icon_collected2 : R.drawable.icon_collect2);

        // a recycled row starts idle: no score, no wave, the play button instead of the animation
        holder.setVisible(R.id.assess_tv, false);
        holder.setVisible(R.id.audio_iv, true);
        holder.setVisible(R.id.center_lyt, true);
        holder.setVisible(R.id.wave_line_view, false);
        holder.setVisible(R.id.lottie_lyt, false);
        holder.setVisible(R.id.play_iv, true);
        holder.setImageResource(R.id.user_play_iv, R.mipmap.icon_play2);
        // Enabled again on every bind so a reused row never keeps a disabled audio part.
        holder.getView(R.id.audio_lyt).setEnabled(true);

        // Bound by position, so the expand state follows the item rather than the recycled holder.
        holder.expandHelper.bind(holder, holder.getAbsoluteAdapterPosition());
        holder.getView(R.id.stat_header_view).setOnClickListener(v -> {
            // A tap ClickUtils reports as throttled within 500 ms is ignored, so a double tap does
            // not toggle twice.
            if (ClickUtils.isThrottled(500)) {
                return;
            }
            holder.expandHelper.toggle(holder, true);
        });
    }

    public static class VocabularyHolder extends BaseViewHolder implements Statistics.ExpandHolder {
        /**
         * Each holder makes its own helper from the shared Statistics instance.
         */
        private final Statistics.ExpandHelper<VocabularyHolder> expandHelper =
                Statistics.getInstance().createExpandHelper();

        public VocabularyHolder(@NonNull View view) {
            super(view);
        }

        @Override
        public void resetHolder(RecyclerView.ViewHolder holder) {
        }

        @Override
        public View getExpandView() {
            // The part that opens and closes is the row's layout_expand.
            return itemView.findViewById(R.id.layout_expand);
        }

        @Override
        public void onExpandToggled(boolean isExpanded) {
        }
    }
}
