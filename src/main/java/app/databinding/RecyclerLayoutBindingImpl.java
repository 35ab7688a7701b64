/*
 * Builds the binding from a root view by resolving ids into a five-slot array. Slots 1 to 4 become
 * the public views, and slot 0, the root, is kept privately. There are no variables or observed
 * fields, so a binding pass does nothing but clear the dirty flag set at construction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyredor.vellavio.R;

public class RecyclerLayoutBindingImpl extends RecyclerLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  /**
   * All bits set at first. The constructor's invalidateAll narrows it to 1, and executeBindings
   * clears it to 0.
   */
  private long mDirtyFlags = -1L;

  /**
   * Root view from slot 0; it has no id entry and no public field.
   */
  @NonNull
  private final LinearLayout llRootInner;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id's number is its slot in the bindings array; slot 0 is reserved for the root.
    sViewsWithIds.put(R.id.fl_content, 1);
    sViewsWithIds.put(R.id.rv_list, 2);
    sViewsWithIds.put(R.id.llBody, 3);
    sViewsWithIds.put(R.id.ivIcon, 4);
  }

  public RecyclerLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private RecyclerLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts are by slot: R.id.rv_list maps to 2, so bindings[2] becomes rvList. If the layout has
    // a view of another type at that id, this cast throws a ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.FrameLayout) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        );
    this.llRootInner = (android.widget.LinearLayout) bindings[0];
    // Drops the tag used to locate this view during mapping.
    this.llRootInner.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so a rebind is requested; hasPendingBindings stays true until
    // executeBindings runs.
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
      // Accepts any id and stores nothing, since the layout declares no variables.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
