/*
 * Exposes four views of the inflated layout as final fields, which the subclass constructor fills
 * in the order ivIcon, llBody, flContent, rvList. The static inflate methods hand the layout
 * resource to the data binding library. The library picks the concrete binding and builds it from
 * the inflated view tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;

/**
 * Binding for the dialog_vip_plus_2 layout; fields are the views looked up by id.
 */
public abstract class RecyclerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llBody;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final RecyclerView rvList;

  protected RecyclerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, LinearLayout llBody, FrameLayout flContent, RecyclerView rvList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.llBody = llBody;
    this.flContent = flContent;
    this.rvList = rvList;
  }

  @NonNull
  public static RecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the globally set default component, so callers need not supply one.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerLayoutBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent and not attached. The caller must add getRoot() to its container,
    // and the root's layout params from a parent are not applied.
    return ViewDataBinding.<RecyclerLayoutBinding>inflateInternal(inflater, R.layout.dialog_vip_plus_2, null, false, component);
  }
}
