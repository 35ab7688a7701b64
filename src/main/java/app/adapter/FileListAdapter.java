/*
 * Binds FileBean rows for a download list. Each row shows a 1-based index taken from the adapter
 * position, the file name, a type icon from the numeric icon code, and a download button whose
 * icon shows whether the file is already downloaded.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.FileBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class FileListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public FileListAdapter() {
        super(R.layout.item_file_list);
        addChildClickViewIds(R.id.download_btn);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FileBean item) {
        //设置序号
        holder.setText(R.id.index_txt, "" + (holder.getAbsoluteAdapterPosition() + 1));
        //设置标题
        holder.setText(R.id.file_name_txt, item.getFile_name());
        // For icon codes, 0 maps to txt, 1 maps to doc and every other value maps to docx.
        ImageView category_image = holder.getView(R.id.file_icon);
        ImageView category_btn = holder.getView(R.id.download_btn);

        //设置文件格式
        if (item.getFile_icon() == 0) {
            category_image.setImageResource(R.drawable.ic_txt);
        } else if (item.getFile_icon() == 1) {
            category_image.setImageResource(R.drawable.ic_doc);
        } else {
            category_image.setImageResource(R.drawable.ic_docx);
        }

        //下载图标
        if (item.isDownloaded()) {
            // The download_btn view registered for child clicks only changes its icon, so its
            // click handler still fires after the file is downloaded.
            category_btn.setImageResource(R.drawable.ic_green_true);
        } else {
            category_btn.setImageResource(R.drawable.ic_blue_download);
        }
    }
}
