/*
 * Lists collected Chinese words with pinyin, Uyghur text, a date and a speaker icon for learning
 * state, inside a swipeable row. Tapping the collect view or the step view passes the row position
 * to the OnSwipeActionListener given to setListener, so the listener must be set before any tap
 * arrives. Every bind also schedules the one-time swipe guide on row 0.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.CollectionList;
import com.cyredor.vellavio.view.SwipeItemLayout;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

//收藏里的汉字
public class CollectionAdapter extends BaseQuickAdapter<CollectionList.DataListBean, BaseViewHolder> {

    private OnSwipeActionListener listener;

    /**
     * The field is static, so every instance shares it. Once any list has shown the guide, no
     * later list shows it until something sets the flag back to true.
     */
    public static boolean guideEnabled = true;

    public CollectionAdapter() {
        super(R.layout.adapter_collection);
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectionList.DataListBean itemData) {
        holder.setText(R.id.zh, itemData.getChinese());
        holder.setText(R.id.youWordPinyin, itemData.getPinyin());
        holder.setText(R.id.uyWord, itemData.getUyghur());
        ImageView playAudio = holder.getView(R.id.playAudio);
        // Keeps only the text before the first "T", so a timestamp written as date, "T", time
        // shows just its date. updatedAt must contain "T"; otherwise indexOf returns -1 and
        // substring throws.
        holder.setText(R.id.create_time, itemData.getUpdatedAt().substring(0, itemData.getUpdatedAt().indexOf("T")));
        SwipeItemLayout swipeLayout = holder.getView(R.id.swipe_layout);
        // Runs 500 ms after every bind; autoCloseFirstItem decides whether anything happens.
        swipeLayout.postDelayed(() -> autoCloseFirstItem(holder, swipeLayout), 500);
        holder.getView(R.id.collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCollect(holder.getAbsoluteAdapterPosition());
            }
        });
        holder.getView(R.id.step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(holder.getAbsoluteAdapterPosition());
            }
        });
        // -1 hides the speaker but keeps its space, 0 shows the plain speaker, and any other value
        // shows the clicked speaker.
        if (itemData.getLearnStatus() == -1) {
            playAudio.setVisibility(View.INVISIBLE);
        } else {
            playAudio.setVisibility(View.VISIBLE);
            if (itemData.getLearnStatus() == 0) {
                playAudio.setImageResource(R.drawable.speaker);
            } else {
                playAudio.setImageResource(R.drawable.speaker_clicked);
            }
        }

    }

    public void setListener(OnSwipeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only row 0 opens while the guide is enabled, once: the guide is then off. It is closed again
     * 1.5 s later by CloseSwipeTask.
     */
    private void autoCloseFirstItem(BaseViewHolder holder, SwipeItemLayout swipeLayout) {
        if (guideEnabled && holder.getAbsoluteAdapterPosition() == 0) {
            guideEnabled = false;
            swipeLayout.open();
            swipeLayout.postDelayed(new CloseSwipeTask(this, swipeLayout, holder), 1500);
        }
    }

    /**
     * Both callbacks receive the absolute adapter position of the tapped row, read at tap time.
     */
    public interface OnSwipeActionListener {
        void onCollect(int position);

        void onDelete(int position);
    }
}
