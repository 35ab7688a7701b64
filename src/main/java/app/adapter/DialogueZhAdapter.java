/*
 * Lists the Chinese side of a dialogue, one entry per row, using the list given to the constructor
 * as data.
 */
package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DialogueListData;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class DialogueZhAdapter extends BaseQuickAdapter<DialogueListData, BaseViewHolder> {
    public DialogueZhAdapter(List<DialogueListData> dialogueList) {
        super(R.layout.layout_dialogue_china_list_item, dialogueList);
    }

    @Override
    protected void convert(BaseViewHolder holder, DialogueListData dialogueListData) {
        UIText content = holder.getView(R.id.content);
        // Each bind sets the content view's rotation to 180 degrees, so the Chinese text is drawn
        // upside down relative to the row.
        content.setRotation(180);
        content.setText(dialogueListData.getZhContent());
    }
}
