/*
 * Gives typed access to five views of the inflated layout; a subclass looks them up and passes
 * them to the constructor, which stores them in final fields. Callers inflate through inflate,
 * which hands the default binding component to inflateWithComponent. That method lets the data
 * binding library pick and build the concrete binding for the layout resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;

/**
 * Binding for the dialog_invitation layout; each public field holds a view found in that layout.
 */
public abstract class EditTextLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final UIEdt edtInput;

  @NonNull
  public final UIText txtTitle;

  @NonNull
  public final LinearLayout llBottom;

  protected EditTextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llContainer, RelativeLayout rlTitle, UIEdt edtInput, UIText txtTitle,
      LinearLayout llBottom) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llContainer = llContainer;
    this.rlTitle = rlTitle;
    this.edtInput = edtInput;
    this.txtTitle = txtTitle;
    this.llBottom = llBottom;
  }

  @NonNull
  public static EditTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the component set globally through DataBindingUtil, so callers need not pass one.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditTextLayoutBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and attachToParent false, so the view comes back detached and the
    // caller must add getRoot() to a container itself.
    return ViewDataBinding.<EditTextLayoutBinding>inflateInternal(inflater, R.layout.dialog_invitation, null, false, component);
  }
}
