/*
 * Gives typed access to eight id'd views of fragment_version_page: three DataLayoutView widgets, a
 * LinearLayout, a RecyclerView and three TextViews. It supplies static inflate and bind factories.
 * Each factory funnels into a ViewDataBinding helper keyed by R.layout.fragment_version_page, and
 * that helper constructs the concrete subclass. The constructor is protected, so code outside this
 * package and its subclasses must use the factories. The fields are final and are assigned once.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

/**
 * Binding for the fragment_version_page layout: one final field per view the code uses.
 */
public abstract class FragmentVersionPageBinding extends ViewDataBinding {
  /**
   * The three DataLayoutView fields come from a widget package outside both this app and the
   * Android framework.
   */
  @NonNull
  public final com.garlator.lib_base.widgets.DataLayoutView fqData;

  @NonNull
  public final com.garlator.lib_base.widgets.DataLayoutView lastData;

  @NonNull
  public final android.widget.LinearLayout llSpLayout;

  @NonNull
  public final com.garlator.lib_base.widgets.DataLayoutView middleData;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewGrid;

  @NonNull
  public final android.widget.TextView tvRemainingCount;

  @NonNull
  public final android.widget.TextView tvRemainingPrizes;

  @NonNull
  public final android.widget.TextView tvWonPrizes;

  /**
   * View arguments arrive in field declaration order, already cast by the subclass from slots 1 to
   * 8 of the mapped array. The subclass passes 0 for _localFieldCount.
   */
  protected FragmentVersionPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.garlator.lib_base.widgets.DataLayoutView fqData,
      com.garlator.lib_base.widgets.DataLayoutView lastData,
      android.widget.LinearLayout llSpLayout,
      com.garlator.lib_base.widgets.DataLayoutView middleData,
      androidx.recyclerview.widget.RecyclerView recyclerViewGrid,
      android.widget.TextView tvRemainingCount,
      android.widget.TextView tvRemainingPrizes,
      android.widget.TextView tvWonPrizes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fqData = fqData;
    this.lastData = lastData;
    this.llSpLayout = llSpLayout;
    this.middleData = middleData;
    this.recyclerViewGrid = recyclerViewGrid;
    this.tvRemainingCount = tvRemainingCount;
    this.tvRemainingPrizes = tvRemainingPrizes;
    this.tvWonPrizes = tvWonPrizes;
  }

  /**
   * With attachToRoot false the inflated tree stays detached, and root is used only for layout
   * parameters.
   */
  @NonNull
  public static FragmentVersionPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVersionPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVersionPageBinding>inflateInternal(inflater, R.layout.fragment_version_page, root, attachToRoot, component);
  }

  /**
   * Same as passing a null parent and false to the three-argument form.
   */
  @NonNull
  public static FragmentVersionPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVersionPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentVersionPageBinding>inflateInternal(inflater, R.layout.fragment_version_page, null, false, component);
  }

  /**
   * The view must be the root of a fragment_version_page inflation, and the looked-up binding is
   * cast to this type.
   */
  public static FragmentVersionPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVersionPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVersionPageBinding)bind(component, view, R.layout.fragment_version_page);
  }
}
