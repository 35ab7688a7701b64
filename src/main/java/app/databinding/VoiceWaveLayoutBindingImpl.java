/*
 * Constructs the binding from an inflated root. mapBindings fills a six-slot array; slots 1 to 5
 * go to the public fields in the parent's order, and slot 0, the FrameLayout root, is kept here.
 * With no variables or observed fields, the only state is the dirty flag, which invalidateAll sets
 * and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyredor.vellavio.R;

public class VoiceWaveLayoutBindingImpl extends VoiceWaveLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * All bits set until the constructor's invalidateAll sets it to 1; executeBindings clears it to
   * 0.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final FrameLayout flRoot;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id's number is its array slot; the root takes slot 0 and has no entry.
    sViewsWithIds.put(R.id.ivWave, 1);
    sViewsWithIds.put(R.id.waveView, 2);
    sViewsWithIds.put(R.id.divider, 3);
    sViewsWithIds.put(R.id.txt_hint, 4);
    sViewsWithIds.put(R.id.llHeader, 5);
  }

  public VoiceWaveLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Six slots: the root and the five ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private VoiceWaveLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Order comes from the map: llHeader is slot 5 and so is passed first, and ivWave, slot 1, is
    // passed third.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[5]
        , (android.view.View) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (com.cyredor.vellavio.view.UIText) bindings[4]
        , (com.cyredor.vellavio.view.LineWaveVoiceView) bindings[2]
        );
    this.flRoot = (android.widget.FrameLayout) bindings[0];
    // Drops the tag that was used to find the root while mapping.
    this.flRoot.setTag(null);
    setRootTag(root);
    // Schedules one rebind through requestRebind; until it runs, hasPendingBindings returns true.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Any id is accepted with nothing stored, since the layout declares no variables.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing to bind, so the pass only marks the binding clean.
      mDirtyFlags = 0;
    }
  }
}
