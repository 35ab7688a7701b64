/*
 * Holds three views as final fields, which the subclass constructor sets once: a ViewPager2, the
 * LinearLayout llRoot and the tab layout. There are no inflate helpers here, so instances come
 * from the concrete subclass built on an inflated root.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.cyredor.vellavio.view.UGTabLayout;

public abstract class TabPagerLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final UGTabLayout tabLayout;

  protected TabPagerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ViewPager2 viewPager, LinearLayout llRoot, UGTabLayout tabLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewPager = viewPager;
    this.llRoot = llRoot;
    this.tabLayout = tabLayout;
  }
}
