package app.adapter;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.DialogueListData;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import o2.c_2;

public class DialogueUgAdapter extends c_2<DialogueListData, BaseViewHolder> {
    public DialogueUgAdapter(List<DialogueListData> dialogueList) {
        super(R.layout.layout_dialogue_uy_list_item, dialogueList);
    }


    @Override
    protected void t(BaseViewHolder holder, DialogueListData dialogueListData) {
        // Shows only the Uyghur side of each dialogue line.
        holder.setText(R.id.content,dialogueListData.getUgContent());
    }
}
