/*
 * Shows a list of files handed in by the caller and returns the one the user taps. newInstance
 * stores the list in the arguments as a Serializable, and initView casts it back and binds each
 * row's name, size, date and icon. A tap puts that file's path under "file_path" in a result
 * Bundle with code -1 and pops this fragment, so the caller receives the result.
 */
package com.cyredor.vellavio.ui.human_translation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.view.file_info.ZFileBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.Serializable;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.xutils.view.annotation.ViewInject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.receiver.NetworkState;

public class SelectionFileFragment extends BaseFragment {
    @ViewInject(R.id.file_list)
    RecyclerView fileList;

    public static SelectionFileFragment newInstance(List<ZFileBean> list) {
        Bundle args = new Bundle();
        // The cast requires the runtime List to implement Serializable; otherwise a
        // ClassCastException is thrown here.
        args.putSerializable("file_list", (Serializable) list);
        SelectionFileFragment fragment = new SelectionFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_selection_file;
    }

    @Override
    public void initView() {
        setTitle("skin:please_select_file:text");
        fileList.setLayoutManager(new LinearLayoutManager(_mActivity));
        if (getArguments() != null) {
            // Unchecked cast back to the list type that was stored in newInstance.
            List<ZFileBean> list = (List<ZFileBean>) getArguments().getSerializable("file_list");
            BaseQuickAdapter<ZFileBean, BaseViewHolder> adapter = new BaseQuickAdapter<ZFileBean, BaseViewHolder>(R.layout.item_zfile_list_layout, list) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, ZFileBean zFileBean) {
                    baseViewHolder.setText(R.id.file_name_tv, zFileBean.getFileName());
                    baseViewHolder.setText(R.id.file_size_tv, zFileBean.getFileSize());
                    baseViewHolder.setText(R.id.file_date_tv, zFileBean.getFileDate());
                    ImageView file_img = baseViewHolder.getView(R.id.file_img);
                    // The icon is chosen by name suffix. "a.txt" gets the word icon and "a.docx"
                    // the word log icon, while anything else, such as "a.pdf" or "a.doc", gets the
                    // pdf icon.
                    if (zFileBean.getFileName().endsWith("txt"))
                        file_img.setImageResource(R.mipmap.file_word_icon);
                    else if (zFileBean.getFileName().endsWith("docx"))
                        file_img.setImageResource(R.mipmap.state_log_type_value_word);
                    else
                        file_img.setImageResource(R.mipmap.state_log_type_value_pdf);
                }
            };
            fileList.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseViewHolder2, @NonNull View view, int i) {
                    Bundle bundle = new Bundle();
                    bundle.putString("file_path", adapter.getData().get(i).getPath());
                    // -1 has the same value as Activity.RESULT_OK, and the tapped row's path is
                    // the only data returned.
                    setFragmentResult(-1, bundle);
                    // Popping right after setting the result closes the picker, so the caller
                    // handles the selected path once.
                    pop();
                }
            });
        }
    }

    @Override
    public void onNetConnected(NetworkState state) {
    }
}
