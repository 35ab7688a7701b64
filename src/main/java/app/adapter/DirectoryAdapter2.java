/*
 * Binds DirectoryList rows showing a title, a learned-progress line and a drop icon, in Uyghur or
 * Chinese according to a flag, with a check icon on one selected position. Both setters only store
 * their value, so the caller must refresh the adapter for a change to appear.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DirectoryList;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class DirectoryAdapter2 extends BaseQuickAdapter<DirectoryList, BaseViewHolder> {

    /**
     * Defaults to 0, so the first row shows the selected icon until another position is set.
     */
    private int selectedPosition;
    private boolean uyghur;

    public DirectoryAdapter2() {
        super(R.layout.item_directory2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DirectoryList item) {
        final UIText item_title = holder.getView(R.id.item_title);
        final UIText item_end = holder.getView(R.id.item_end);
        final ImageView dropIcon = holder.getView(R.id.drop_icon);
        final ImageView selectedIcon = holder.getView(R.id.selectedIcon);
        // Both progress strings are built on each bind, but only the one matching the language
        // flag is displayed.
        String end1 = "ئۆگىنىپ بولغىنىڭىز : " + item.getCount() + " / " + item.getS();
        String end2 = "已学习 : " + item.getS() + " / " + item.getCount();
        if (selectedPosition == holder.getAbsoluteAdapterPosition()) {
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            selectedIcon.setVisibility(View.GONE);
        }
        if (uyghur) {
            item_title.setText(item.getTitle());
            item_end.setText(end1);
            // The drop icon stays unrotated for Uyghur and is turned 180 degrees for Chinese.
            dropIcon.setRotation(0);
        } else {
            item_title.setText(item.getCtitle());
            item_end.setText(end2);
            dropIcon.setRotation(180);
        }
    }

    public void setUyghur(boolean uyghur) {
        this.uyghur = uyghur;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
