/*
 * Builds the binding from an already inflated root and resolves the views by id into an array. It
 * casts each slot to its field type, then marks itself dirty so one rebind pass is scheduled. The
 * layout declares no variables or observable fields, so a binding pass only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyredor.vellavio.R;

public class EditTextLayoutBindingImpl extends EditTextLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts with all bits set. invalidateAll in the constructor sets it to 1, executeBindings
   * resets it to 0, and hasPendingBindings reports on that value.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array; slot 0 is the root, which has no entry
    // here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.llBottom, 1);
    sViewsWithIds.put(R.id.llContainer, 2);
    sViewsWithIds.put(R.id.edt_input, 3);
    sViewsWithIds.put(R.id.txt_title, 4);
  }

  public EditTextLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Five slots: the root plus the four ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private EditTextLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot order follows the map, not the field order. For example, R.id.edt_input is slot 3, so
    // bindings[3] becomes edtInput, and the root in slot 0 becomes rlTitle.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.RelativeLayout) bindings[0]
        , (com.cyredor.vellavio.view.UIEdt) bindings[3]
        , (com.cyredor.vellavio.view.UIText) bindings[4]
        , (android.widget.LinearLayout) bindings[1]
        );
    // Drops the tag that was used to locate the root while mapping.
    this.rlTitle.setTag(null);
    setRootTag(root);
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
      // No variables exist, so any id is accepted, nothing is stored and the result is always
      // true.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Nothing to bind, so the pass only marks the binding clean; hasPendingBindings then returns
      // false.
      mDirtyFlags = 0;
    }
  }
}
