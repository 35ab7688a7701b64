/*
 * Bottom-sheet handwriting pad that edits an outside field. Strokes on a PaintView become a base64
 * image, which is sent to TranslationApi.hwrZh, and the returned words are listed as tappable
 * candidates. Tapping a candidate inserts it at the field's cursor, the delete button removes the
 * character before the cursor, and the complete button calls the registered listener.
 * setWriteDatalist and setOnPainRequestListener must be called before those buttons are used.
 * Dismissing wipes the pad, its queued handler work and the candidates.
 */
package com.cyredor.vellavio.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.adapter.ZhWriteListAdapter;
import com.cyredor.vellavio.bean.PainWriteData;
import com.cyredor.vellavio.listener.HttpCallback;
import com.cyredor.vellavio.network.JsonUtils;
import com.cyredor.vellavio.ui.SplashActivity;
import com.cyredor.vellavio.ui.home.TranslationApi;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.view.PaintView;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import org.xutils.common.util.DensityUtil;
import org.xutils.ex.HttpException;

public class PainWriteDialog extends BottomDialog {
    /**
     * Target field for inserted and deleted characters; it stays null until setWriteDatalist is
     * called.
     */
    private UIEdt editTv;
    private SplashActivity _mActivity;
    private DisplayMetrics metrics;

    public PainWriteDialog(SplashActivity activity, DisplayMetrics metrics) {
        super(activity);
        _mActivity = activity;
        this.metrics = metrics;
    }
    public void setWriteDatalist(UIEdt editTv) {
        this.editTv = editTv;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        FrameLayout tablet_view = findViewById(R.id.tablet_view);
        RecyclerView zhWriteList = findViewById(R.id.zhWriteList);
        UIText handwrittenTv = findViewById(R.id.handwrittenTv);
        ImageView animImg = findViewById(R.id.animImg);
        zhWriteList.setLayoutManager(new LinearLayoutManager(_mActivity, RecyclerView.HORIZONTAL, false));
        ZhWriteListAdapter zhWriteListAdapter = new ZhWriteListAdapter(R.layout.zh_write_item);
        zhWriteList.setAdapter(zhWriteListAdapter);
        zhWriteListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The candidate is trimmed and inserted at the cursor, then the whole candidate
                // row is cleared so old suggestions disappear.
                addChar(editTv, zhWriteListAdapter.getData().get(position).getWord().trim());
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
            }
        });

        // The pad spans the full screen width and the screen height minus 300 dp. For example, a
        // 2000 px tall screen at density 3 gives 2000 - 900 = 1100 px.
        PaintView paintView = new PaintView(_mActivity, metrics.widthPixels, metrics.heightPixels - DensityUtil.dip2px(300));//半屏显示
        paintView.requestFocus();
        paintView.invalidate();
        tablet_view.addView(paintView);
        paintView.setWriteDialogListener(new PaintView.WriteDialogListener() {
            @Override
            public void onPaintDone(String base64) {
                // Recognition is requested only when isDraw reports false.
                if (!paintView.isDraw()) {
                    TranslationApi.getInstance().hwrZh(base64, new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            PainWriteData bean = JsonUtils.getInstance().getObject(result, PainWriteData.class);
                            if (bean != null) {
                                // A successful response replaces the candidate row with the
                                // recognised words.
                                zhWriteListAdapter.setList(bean.getData().getResult());
                            }
                        }

                        @Override
                        public void onError(HttpException e) {
                            ExtKt.showToast(getContext(), getContext().getResources().getString(R.string.error_data));
                        }

                        @Override
                        public void onNoNetwork() {
                            // The pad is wiped after every finished request and also when there is
                            // no network, so the next stroke starts on a blank pad.
                            paintView.clear();
                        }

                        @Override
                        public void onFinish() {
                            paintView.clear();
                        }
                    });
                }
            }

            @Override
            public void onDown() {
                // The handwriting hint disappears on the first touch, and this dialog never shows
                // it again.
                if (handwrittenTv.getVisibility() == View.VISIBLE) {
                    handwrittenTv.setVisibility(View.GONE);
                }
            }
        });

        // Resets all pad and candidate state on dismiss so that reopening starts empty. The
        // handler cleanup drops any callbacks or messages still queued for the pad.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                paintView.clear();
                paintView.isClearhandler();
                paintView.getHandler().removeCallbacksAndMessages(null);
                if (zhWriteListAdapter.getData().size() > 0) {
                    zhWriteListAdapter.getData().clear();
                    zhWriteListAdapter.notifyDataSetChanged();
                }
                // Empties PaintView's string builder in place rather than replacing it.
                paintView.getStringBuilder().delete(0, paintView.getStringBuilder().length());
            }
        });

        findViewById(R.id.completeTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires setOnPainRequestListener to have been called first.
                onPainRequestListener.onRequest();
            }
        });

        findViewById(R.id.painCancelIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChar(editTv);
            }
        });

        findViewById(R.id.cancelIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Cursor coordinates within the field's layout, written by onEdit.
     */
    private int editFocusX;
    private int editFocusY;

    /**
     * 记录光标所在位置的坐标
     */
    private void onEdit() {
        int cursorPosition = editTv.getSelectionStart();
        Layout layout = editTv.getLayout();
        // Y is the line top, found as the baseline plus the negative ascent; for example, baseline
        // 40 and ascent -30 give 10. Nothing is updated while the field has no layout yet.
        if (layout != null) {
            int line = layout.getLineForOffset(cursorPosition);
            int baseline = layout.getLineBaseline(line);
            int ascent = layout.getLineAscent(line);
            editFocusX = (int) layout.getPrimaryHorizontal(cursorPosition);
            editFocusY = baseline + ascent;
        }
    }

    /**
     * 删除光标前的一个字符，光标在开头时移到末尾
     */
    private void deleteChar(EditText editTv) {
        int cursorPosition = editTv.getSelectionStart();
        Editable editable = editTv.getText();
        if (cursorPosition <= 0) {
            editTv.setSelection(editTv.getText().toString().length());
        } else {
            // Removes the range from cursor-1 to cursor; for example, with abc and the cursor at 2
            // it deletes b and leaves ac.
            editable.delete(cursorPosition - 1, cursorPosition);
        }
    }

    /**
     * 在光标处插入文字
     */
    private void addChar(EditText editTv, String word) {
        int cursorPosition = editTv.getSelectionStart();
        Editable editable = editTv.getText();
        // Inserts at the selection start without removing any selected text.
        editable.insert(cursorPosition, word);
    }

    @Override
    public int setLayout() {
        return R.layout.write_pad;
    }

    /**
     * Receives completeTv taps; it is set through setOnPainRequestListener.
     */
    private onPainRequestListener onPainRequestListener;

    public void setOnPainRequestListener(PainWriteDialog.onPainRequestListener onPainRequestListener) {
        this.onPainRequestListener = onPainRequestListener;
    }

    public interface onPainRequestListener {
        void onRequest();
    }

}
