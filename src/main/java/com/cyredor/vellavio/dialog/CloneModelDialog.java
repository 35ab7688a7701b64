/*
 * Lists the clone models held in MusicClonePage.cloneList and lets the user pick one. In
 * MODE_SELECT the confirm button gets one label and the play view is shown; any other mode gets
 * another label and hides it. On open, the first entry with is_active 1 is preselected. Row taps
 * move the selection and change the tv_info text. Confirm then routes the selection to a
 * CloneModelListener according to its clone_status, disabled and can_clone values. The current
 * choice is kept in two places: the adapter's selected id and the selected field.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CloneListAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.CloneModelList;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.view.UIText;

public class CloneModelDialog extends BaseDialog {
    /**
     * Public, non-final ints compared by value in initView; any mode that is not MODE_SELECT gets
     * the manage labels.
     */
    public static int MODE_SELECT=0;
    public static int MODE_MANAGE=1;
    private int mode=MODE_SELECT;
    private CloneModelDialog.CloneModelListener listener;
    /**
     * Stays 0 when no entry is active, and 0 is still passed to the adapter as the selected id.
     */
    private int selectedId;
    /**
     * The model that confirm acts on; it stays null until an active entry is found or a row is
     * tapped, and confirm ignores taps while it is null.
     */
    private CloneModelList.ListBean selected;
    private CloneListAdapter adapter;
    public interface CloneModelListener {
        void onModelSelected(CloneModelList.ListBean model);
        void onModelUnavailable(CloneModelList.ListBean model);
        void onCloneRequested(CloneModelList.ListBean model);
    }

    public CloneModelDialog(@NonNull Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.clone_model_dialog;
    }

    /**
     * A row with clone_status 1 is not selected; only a message is shown and the previous
     * selection stays. Any other row becomes the selection. tv_info shows string_255 only for
     * status 2 and not disabled, otherwise string_5c; for example, a disabled row with status 2
     * gets string_5c.
     */
    private void onModelClicked(UIText tvInfo,BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (adapter.getData().get(position).getClone_status() == 1) {
            ExtKt.showMessage(getContext(), getContext().getResources().getString(R.string.string_7a));
        } else {
            if (adapter.getData().get(position).getClone_status() == 2&&!adapter.getData().get(position).isDisabled()) {
                tvInfo.setText(getContext().getResources().getString(R.string.string_255));
            } else {
                tvInfo.setText( getContext().getResources().getString( R.string.string_5c));
            }
            adapter.setSelectedId( adapter.getData().get(position).getId());
            selected =  adapter.getItem(position);
        }
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        RecyclerView rv_list = findViewById(R.id.rv_list);
        LinearLayout llBody = findViewById(R.id.ll_content);
        UIText confirm = findViewById(R.id.btn_confirm);
        UIText tvInfo = findViewById(R.id.tv_info);
        UIText mTvPlay = findViewById(R.id.tvPlay);
        if(mode==MODE_SELECT){
            confirm.setText(getContext().getResources().getString(R.string.string_121));
            mTvPlay.setVisibility( View.VISIBLE);
        }else{
            confirm.setText(getContext().getResources().getString(R.string.string_156));
            mTvPlay.setVisibility( View.GONE);
        }
        rv_list.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new CloneListAdapter();
        rv_list.setAdapter(adapter);
        // With no list, the adapter stays empty and selected stays null, so confirm does nothing.
        if (MusicClonePage.cloneList != null) {
            for (int i = 0; i < MusicClonePage.cloneList.size(); i++) {
                if (MusicClonePage.cloneList.get(i).getIs_active() == 1) {
                    selectedId = MusicClonePage.cloneList.get(i).getId();
                    selected=MusicClonePage.cloneList.get(i);
                    // Stops at the first active entry, so if several are active the earliest one
                    // wins.
                    break;
                }
            }
            adapter.setSelectedId(selectedId);
            adapter.setList(MusicClonePage.cloneList);
        }
        // Sends a clone request only for a selected model with status 2 that is not disabled, and
        // closes the dialog in every case. The listener is called without a null check here.
        tvInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selected != null&&selected.getClone_status()==2&&!selected.isDisabled()) {
                    listener.onCloneRequested(selected);
                }
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selection or no listener, the tap is ignored and the dialog stays open.
                if (selected != null && listener != null) {
                    // Status 1 shows a message and stays open. Status 2 reports the choice and
                    // closes. Any other status shows string_72 and stays open if the model is
                    // disabled. Otherwise it calls onCloneRequested when can_clone is set, else
                    // onModelUnavailable, and then closes. Example: status 0, enabled, can_clone
                    // false leads to onModelUnavailable and dismiss.
                    if (selected.getClone_status() == 1) {
                        ExtKt.showMessage(getContext(), getContext().getResources().getString(R.string.string_7a));
                    } else if (selected.getClone_status() == 2) {
                        listener.onModelSelected(selected);
                        dismiss();
                    } else {
                        if (selected.isDisabled()) {
                            ExtKt.showMessage(getContext(), getContext().getResources().getString(R.string.string_72));
                        } else {
                            if (selected.isCan_clone()) {
                                listener.onCloneRequested(selected);
                            } else {
                                listener.onModelUnavailable(selected);
                            }
                            dismiss();
                        }
                    }
                }
            }
        });
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            onModelClicked(tvInfo,baseQuickAdapter, view, position);
        });
        // Gives tv_info the same text rule as a row tap for the preselected entry; with no
        // selection the layout's text is kept.
        if (selected != null) {
            if (selected.getClone_status() == 2&&!selected.isDisabled()) {
                tvInfo.setText(getContext().getResources().getString(R.string.string_255));
            } else {
                tvInfo.setText( getContext().getResources().getString( R.string.string_5c));
            }
        }
        // Layout direction 1 is right-to-left and 0 is left-to-right, so the body mirrors for
        // Uyghur.
        if (LocaleUtils.isUyghur()) {
            llBody.setLayoutDirection(1);
        } else {
            llBody.setLayoutDirection(0);
        }
    }

    public void setListener(CloneModelListener listener) {
        this.listener = listener;
    }

}
