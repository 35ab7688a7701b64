/*
 * Lists pronunciation sections. Each section has a title, a style chosen by that title, and a
 * nested five-column grid of its items. Tapping a section's step view or any of its grid items
 * reports the section's position and row view to the OnPronunciationClickListener from
 * setListener, so the host cannot tell which item was tapped. Every bind builds a new grid layout
 * manager and inner adapter for the section's items.
 */
package app.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.PronunciationListData;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public class PronunciationAdapter extends BaseQuickAdapter<PronunciationListData, BaseViewHolder> {

    private OnPronunciationClickListener listener;
    /**
     * Used to read the strings that titles are compared against and the drawables that rows are
     * styled with.
     */
    private Context context;

    public PronunciationAdapter(List<PronunciationListData> listData, Context context) {
        super(R.layout.item_tone_uyghur, listData);
        this.context = context;
    }

    public void setListener(OnPronunciationClickListener listener) {
        this.listener = listener;
    }

    public interface OnPronunciationClickListener {
        void onItemClick(int position, View view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void convert(final BaseViewHolder holder, PronunciationListData item) {
        UIText title = holder.getView(R.id.title);
        LinearLayout ll = holder.getView(R.id.ll);
        UIText tvNum = holder.getView(R.id.tvNum);
        title.setText(item.getTitle());
        // The title is compared with three string resources to pick matching title, container and
        // counter backgrounds. A title that matches none of them leaves the backgrounds as they
        // were.
        if (item.getTitle().contentEquals(context.getResources().getString(R.string.uyghur_153))) {
            title.setBackground(context.getResources().getDrawable(R.drawable.read_correcting_bg));
            ll.setBackground(context.getResources().getDrawable(R.drawable.view_frexible_read_correcting_bg));
            tvNum.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_read_correcting_circle));
        } else if (item.getTitle().contentEquals(context.getResources().getString(R.string.read_aloud_Exercises))) {
            title.setBackground(context.getResources().getDrawable(R.drawable.read_aloud_exercises_bg));
            ll.setBackground(context.getResources().getDrawable(R.drawable.view_frexible_read_aloud_exercises_bg));
            tvNum.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_read_aloud_exercises_circle));
        } else if (item.getTitle().contentEquals(context.getResources().getString(R.string.word_writing_game))) {
            title.setBackground(context.getResources().getDrawable(R.drawable.word_writing_game_bg));
            ll.setBackground(context.getResources().getDrawable(R.drawable.view_frexible_word_writing_game_bg));
            tvNum.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_word_writing_game_circle));
        }
        RecyclerView rvToneUyghur = holder.getView(R.id.rvItem);
        // Five items per grid row, so a section with 12 items is laid out as rows of 5, 5 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        rvToneUyghur.setLayoutManager(layoutManager);
        PronunciationItemAdapter mprouncationItemAdapter = new PronunciationItemAdapter(item.getItemList());
        rvToneUyghur.setAdapter(mprouncationItemAdapter);
        holder.getView(R.id.step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the outer row's position at tap time, not the position it had when
                // bound.
                listener.onItemClick(holder.getAbsoluteAdapterPosition(), holder.itemView);
            }
        });
        mprouncationItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The inner position argument is ignored. Any grid item reports its outer section,
                // exactly as a tap on the step view does.
                listener.onItemClick(holder.getAbsoluteAdapterPosition(), holder.itemView);
            }
        });
    }

    /**
     * Shows only each item's content text in its grid cell.
     */
    private static class PronunciationItemAdapter extends BaseQuickAdapter<PronunciationListData.Item, BaseViewHolder> {
        public PronunciationItemAdapter(List<PronunciationListData.Item> list) {
            super(R.layout.item_tone_uyghur_two, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, PronunciationListData.Item item) {
            holder.setText(R.id.tvToneTag, item.getContent());
        }
    }
}
