/*
 * Binds the fragment_home layout to a TitleLayout widget and to includeList, a nested
 * IncludeSwiperefreshRecyclerviewBinding, so the included views are reached through that binding's
 * own fields. The inflate overloads build the tree and binding together, and bind wraps a tree
 * already inflated from this layout. ViewDataBinding performs both and passes the views to the
 * protected constructor.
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
 * Binding for the fragment_home layout: one final field per view and included layout it holds.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final com.welrovia.wawaji.databinding.IncludeSwiperefreshRecyclerviewBinding includeList;

  @NonNull
  public final com.garlator.lib_base.widgets.TitleLayout titleLayout;

  /**
   * includeList arrives already built as its own binding; this constructor only stores the
   * references.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.welrovia.wawaji.databinding.IncludeSwiperefreshRecyclerviewBinding includeList,
      com.garlator.lib_base.widgets.TitleLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includeList = includeList;
    this.titleLayout = titleLayout;
  }

  /**
   * Supplies the default component and delegates.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_home and returns the binding created for it.
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the returned root is not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the lookup uses this layout id.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
