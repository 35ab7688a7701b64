/*
 * Lists speakers with a boy or girl icon taken from the gender flag. The speaker whose id equals
 * selectedId gets a highlight name color, an outlined icon background and full opacity, while the
 * others are dimmed to 30%. Taps on select_btn reach the child-click listener.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.SpeechUserData;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class SpeechUserAdapter extends BaseQuickAdapter<SpeechUserData, BaseViewHolder> {
    /**
     * Starts at 0, so a speaker whose id is 0 shows as selected before setSelectedId is called.
     */
    private int selectedId;

    public SpeechUserAdapter() {
        super(R.layout.item_speech_user);
        addChildClickViewIds(R.id.select_btn);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SpeechUserData item) {
        UIText course_name = holder.getView(R.id.speaker_name);
        ImageView speaker_icon = holder.getView(R.id.speaker_icon);
        course_name.setText(item.getName());

        // Matching is by item id, not by position, so the mark follows the speaker if the list
        // order changes.
        if (selectedId == item.getId()) {
            course_name.setTextColor(ContextCompat.getColor(getContext(), R.color.color_172));
            speaker_icon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.speech_actor_stroke_1_dp));
            speaker_icon.setAlpha(1.0f);
        } else {
            course_name.setTextColor(ContextCompat.getColor(getContext(), R.color.color_46));
            speaker_icon.setBackground(null);
            speaker_icon.setAlpha(0.3f);
        }

        if (item.isGender()) {
            speaker_icon.setImageResource(R.drawable.ic_boy);
        } else {
            speaker_icon.setImageResource(R.drawable.ic_girl);
        }
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Every row is rebound so that the old and the new selected speakers both update.
        notifyDataSetChanged();
    }

}
