/*
 * Connects layout resources to their generated data-binding classes. A static table turns each of
 * two layout ids into a small internal code. getDataBinder checks the root view's tag against the
 * expected "layout/<name>_0" string and builds the matching binding, while getLayoutId maps such a
 * tag back to the resource id. collectDependencies lists the library mappers used alongside this
 * one, and convertBrIdToString names binding variable ids.
 */
package gpt.edu.izdax.cn;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gpt.edu.izdax.cn.databinding.ActivityGptBindingImpl;
import gpt.edu.izdax.cn.databinding.ActivitySettingsBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYGPT = 1;

  private static final int LAYOUT_ACTIVITYSETTINGS = 2;

  /**
   * Keyed by layout resource id. Values start at 1 because SparseIntArray.get returns 0 for a
   * missing key, and getDataBinder reads 0 as an unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(gpt.edu.izdax.cn.R.layout.activity_gpt, LAYOUT_ACTIVITYGPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gpt.edu.izdax.cn.R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get yields null for any id other than 0, so only "_all" has a name.
    return LocalVariableNames.names.get(localId);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: R.layout.activity_settings gives 2, and a root tagged "layout/activity_settings_0"
    // gets an ActivitySettingsBinding. Any other tag throws IllegalArgumentException, and a layout
    // not in the table returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYGPT: {
          if ("layout/activity_gpt_0".equals(tag)) {
            return new ActivityGptBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_gpt is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array returns null. For a known layout, a first view with no tag throws.
    // Every other case also returns null, so no binding is ever built from an array here.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null or unknown tag yields 0; for example, "layout/activity_gpt_0" returns
    // R.layout.activity_gpt.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerLayoutIdLookup {
    private static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_gpt_0", gpt.edu.izdax.cn.R.layout.activity_gpt);
      sKeys.put("layout/activity_settings_0", gpt.edu.izdax.cn.R.layout.activity_settings);
    }
  }

  private static class LocalVariableNames {
    static final SparseArray<String> names = new SparseArray<String>(1);

    static {
      names.put(0, "_all");
    }
  }
}
