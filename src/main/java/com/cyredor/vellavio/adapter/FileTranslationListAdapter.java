/*
 * Binds translation files to rows that show a 1-based index, the file name and a type icon. Taps
 * on the delete icon are registered as child clicks for the host screen to handle per row.
 */
package com.cyredor.vellavio.adapter;

import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.FileBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class FileTranslationListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    public static final int TYPE_TXT = 0;
    public static final int TYPE_DOC = 1;
    public static final int TYPE_DOCX = 2;

    public FileTranslationListAdapter() {
        super(R.layout.translation_file_list_item);
        // deleteIv is the only view in this row whose taps reach an item-child-click listener.
        addChildClickViewIds(R.id.deleteIv);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, FileBean item) {
        helper.setText(R.id.indexTv, (helper.getAbsoluteAdapterPosition() + 1) + "");
        helper.setText(R.id.fileNameTv, item.getFile_name());
        ImageView typeIv = helper.getView(R.id.typeIv);
        if (item.getFile_icon() == TYPE_TXT) {
            typeIv.setImageResource(R.drawable.ic_txt);
        } else if (item.getFile_icon() == TYPE_DOC) {
            typeIv.setImageResource(R.drawable.ic_doc);
        } else {
            typeIv.setImageResource(R.drawable.ic_docx);
        }
    }
}
