/*
 * Resolves data-binding lookups for the layout_title layout. A layout id together with the root
 * view's tag becomes a LayoutTitleBindingImpl, a tag string maps back to the layout id, and a
 * variable id maps to its name. Any other layout id gives null, or 0 for the reverse lookup.
 */
package com.garlator.lib_base;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlator.lib_base.databinding.LayoutTitleBindingImpl;

/**
 * Maps this module's one binding layout, layout_title, to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The one root tag that both getDataBinder and getLayoutId compare against.
   */
  private static final String TAG_LAYOUT_TITLE = "layout/layout_title_0";

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId != R.layout.layout_title) {
      return null;
    }
    // The root must carry exactly TAG_LAYOUT_TITLE. A missing tag throws RuntimeException, and any
    // other tag throws IllegalArgumentException.
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    if (TAG_LAYOUT_TITLE.equals(tag)) {
      return new LayoutTitleBindingImpl(component, view);
    }
    throw new IllegalArgumentException("The tag for layout_title is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root layouts are not mapped here, so this always returns null.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return TAG_LAYOUT_TITLE.equals(tag) ? R.layout.layout_title : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 and 1 give "_all" and "viewModel", matching BR. Any other id gets null from
    // SparseArray.get.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }
}
