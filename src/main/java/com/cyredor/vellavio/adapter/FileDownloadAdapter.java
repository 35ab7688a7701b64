/*
 * Binds downloadable files to rows that show a 1-based index, the file name, an icon for the file
 * type and an icon for download state. Taps on the download icon are registered as child clicks,
 * so the host screen handles them per row through the base adapter's child-click listener.
 */
package com.cyredor.vellavio.adapter;

import android.widget.ImageView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.FileBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import org.jetbrains.annotations.NotNull;

public class FileDownloadAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {
    public static final int TYPE_TXT = 0;
    public static final int TYPE_DOC = 1;
    public static final int TYPE_DOCX = 2;

    public FileDownloadAdapter() {
        super(R.layout.file_download_list_item);
        // Of this row's views, only downloadIv reports taps to an item-child-click listener.
        addChildClickViewIds(R.id.downloadIv);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, FileBean item) {
        // The index is the position plus one, so the row at position 0 shows "1".
        helper.setText(R.id.indexTv, (helper.getAbsoluteAdapterPosition() + 1) + "");
        helper.setText(R.id.fileNameTv, item.getFile_name());
        ImageView typeIv = helper.getView(R.id.typeIv);
        ImageView downloadIv = helper.getView(R.id.downloadIv);
        if (item.getFile_icon() == TYPE_TXT) {
            typeIv.setImageResource(R.drawable.ic_txt);
        } else if (item.getFile_icon() == TYPE_DOC) {
            typeIv.setImageResource(R.drawable.ic_doc);
        } else {
            typeIv.setImageResource(R.drawable.ic_docx);
        }
        // A green check replaces the download arrow once the item reports it is downloaded.
        if (item.isDownloaded()){
            downloadIv.setImageResource(R.drawable.ic_green_true);
        }else{
            downloadIv.setImageResource(R.drawable.ic_blue_download);
        }

    }
}
