/*
 * Maps four layout resources to their generated data-binding classes and back. getDataBinder turns
 * a layout id into a local code and checks the root view's tag before building a binding.
 * getLayoutId turns a tag into a layout id, and collectDependencies names two library mappers for
 * layouts this one does not cover. The lookup tables are static and filled once.
 */
package com.cyredor.vellavio;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.EditTextLayoutBindingImpl;
import app.databinding.RecyclerLayoutBindingImpl;
import app.databinding.TabPagerLayoutBindingImpl;
import app.databinding.VoiceWaveLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_DIALOGINVITATION = 1;

  private static final int LAYOUT_DIALOGVIPPLUS2 = 2;

  private static final int LAYOUT_FRAGMENTAIMANDARIN = 3;

  private static final int LAYOUT_FRAGMENTBILLINGRECORD = 4;

  /**
   * Layout ids missing from this table read as 0 from SparseIntArray.get, which both getDataBinder
   * methods treat as not handled here and answer with null.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(4);

  static {
    layoutIds.put(R.layout.dialog_invitation, LAYOUT_DIALOGINVITATION);
    layoutIds.put(R.layout.dialog_vip_plus_2, LAYOUT_DIALOGVIPPLUS2);
    layoutIds.put(R.layout.fragment_ai_mandarin, LAYOUT_FRAGMENTAIMANDARIN);
    layoutIds.put(R.layout.fragment_billing_record, LAYOUT_FRAGMENTBILLINGRECORD);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag must be exactly "layout/<name>_0" for its layout; a null tag is an
      // error, and any other value throws instead of building a binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGINVITATION: {
          if ("layout/dialog_invitation_0".equals(tag)) {
            return new EditTextLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_invitation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVIPPLUS2: {
          if ("layout/dialog_vip_plus_2_0".equals(tag)) {
            return new RecyclerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_vip_plus_2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTAIMANDARIN: {
          if ("layout/fragment_ai_mandarin_0".equals(tag)) {
            return new VoiceWaveLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ai_mandarin is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBILLINGRECORD: {
          if ("layout/fragment_billing_record_0".equals(tag)) {
            return new TabPagerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_billing_record is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here is bound from several root views, so this method returns null once the tag
      // check passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The reverse of the table above, for example "layout/dialog_invitation_0" gives
    // R.layout.dialog_invitation; null or unknown tags give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, mapped to "_all"; other ids give null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the library mappers whose layouts this class does not cover.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holders are initialized on first access, so each table is built only when its lookup is
   * first used.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/dialog_invitation_0", R.layout.dialog_invitation);
      sKeys.put("layout/dialog_vip_plus_2_0", R.layout.dialog_vip_plus_2);
      sKeys.put("layout/fragment_ai_mandarin_0", R.layout.fragment_ai_mandarin);
      sKeys.put("layout/fragment_billing_record_0", R.layout.fragment_billing_record);
    }
  }
}
