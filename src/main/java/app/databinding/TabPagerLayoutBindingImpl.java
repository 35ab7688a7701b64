/*
 * Resolves a four-slot view array from the root, hands slots 1 to 3 to the parent fields and keeps
 * slot 0 as a private root. Construction ends with invalidateAll, which sets the dirty flag and
 * asks for a rebind. executeBindings has nothing to bind and just clears the flag, after which
 * hasPendingBindings reports false.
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

public class TabPagerLayoutBindingImpl extends TabPagerLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  private long mDirtyFlags = -1L;

  /**
   * Outer root from slot 0, which is a different view from the public llRoot.
   */
  @NonNull
  private final LinearLayout llRootInner;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // R.id.ll_root is slot 1, so the public llRoot is that inner view; the outer root in slot 0 is
    // stored separately as llRootInner.
    sViewsWithIds.put(R.id.ll_root, 1);
    sViewsWithIds.put(R.id.tabLayout, 2);
    sViewsWithIds.put(R.id.viewPager, 3);
  }

  public TabPagerLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: the root plus three ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private TabPagerLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // ViewPager2 is slot 3 and the tab layout slot 2, matched to the parent's parameter order by
    // index.
    super(bindingComponent, root, 0
        , (androidx.viewpager2.widget.ViewPager2) bindings[3]
        , (android.widget.LinearLayout) bindings[1]
        , (com.cyredor.vellavio.view.UGTabLayout) bindings[2]
        );
    this.llRootInner = (android.widget.LinearLayout) bindings[0];
    // Removes the tag read during view mapping.
    this.llRootInner.setTag(null);
    setRootTag(root);
    // Requests a rebind so the binding reports pending work until executeBindings runs.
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
    // Accepts any id and stores nothing, since no variables are declared.
    boolean variableSet = true;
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
