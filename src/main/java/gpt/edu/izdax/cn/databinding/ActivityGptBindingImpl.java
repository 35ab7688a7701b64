package gpt.edu.izdax.cn.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import gpt.edu.izdax.cn.R;

/** The binding DataBinderMapperImpl makes for activity_gpt (no variables). */
public class ActivityGptBindingImpl extends ActivityGptBinding {
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(R.id.backIv, 1);
    sViewsWithIds.put(R.id.recyclerView, 2);
    sViewsWithIds.put(R.id.waveformView, 3);
    sViewsWithIds.put(R.id.modeToggleIv, 4);
    sViewsWithIds.put(R.id.voiceLayout, 5);
    sViewsWithIds.put(R.id.audioView, 6);
    sViewsWithIds.put(R.id.loadingVoiceTv, 7);
    sViewsWithIds.put(R.id.textLayout, 8);
    sViewsWithIds.put(R.id.inputEt, 9);
    sViewsWithIds.put(R.id.loadingTextTv, 10);
    sViewsWithIds.put(R.id.sendBtn, 11);
  }

  public ActivityGptBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }

  private ActivityGptBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (gpt.edu.vellavio.cn.view.LineWaveVoiceView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (gpt.edu.vellavio.cn.view.AudioView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.EditText) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.Button) bindings[11]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
