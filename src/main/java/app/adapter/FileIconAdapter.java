/*
 * Binds FileBean rows with a 1-based index, the file name and a type icon chosen from the item's
 * numeric icon code; taps on download_icon go to the child-click listener.
 */
package app.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.FileBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class FileIconAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public FileIconAdapter() {
        super(R.layout.item_file_icon);
        addChildClickViewIds(R.id.download_icon);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FileBean item) {
        //设置序号
        holder.setText(R.id.index_txt, "" + (holder.getAbsoluteAdapterPosition() + 1));
        //设置标题
        holder.setText(R.id.file_name_txt, item.getFile_name());
        // Code 0 gives the txt icon and 1 the doc icon; any other value, including negative ones,
        // falls through to the docx icon.
        ImageView category_image = holder.getView(R.id.file_icon);
        //设置文件格式
        if (item.getFile_icon() == 0) {
            category_image.setImageResource(R.drawable.ic_txt);
        } else if (item.getFile_icon() == 1) {
            category_image.setImageResource(R.drawable.ic_doc);
        } else {
            category_image.setImageResource(R.drawable.ic_docx);
        }
    }

}
