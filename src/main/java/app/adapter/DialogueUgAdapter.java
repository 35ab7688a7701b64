/*
 * Lists the Uyghur side of a dialogue by writing each entry's Uyghur content into the row's
 * content view. The list passed to the constructor becomes the adapter's data.
 */
package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DialogueListData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class DialogueUgAdapter extends BaseQuickAdapter<DialogueListData, BaseViewHolder> {
    public DialogueUgAdapter(List<DialogueListData> dialogueList) {
        super(R.layout.layout_dialogue_uy_list_item, dialogueList);
    }


    @Override
    protected void convert(BaseViewHolder holder, DialogueListData dialogueListData) {
        holder.setText(R.id.content,dialogueListData.getUgContent());
    }
}
