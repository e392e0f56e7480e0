/*
 * Offers static entry points that either inflate include_swiperefresh_recyclerview or attach a
 * binding to a view already inflated from it. The overloads without a component first obtain
 * DataBindingUtil's default component. They then fall through to the deprecated overloads, which
 * pass the layout resource to ViewDataBinding.inflateInternal or bind and narrow the result to
 * this type. No view fields are declared, so the root is the only view reachable through the
 * binding.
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
 * Binding for the include_swiperefresh_recyclerview layout: one final field per view the code uses.
 */
public abstract class IncludeSwiperefreshRecyclerviewBinding extends ViewDataBinding {
  /**
   * The count is forwarded unchanged to ViewDataBinding, which sizes its field-change tracking by
   * it.
   */
  protected IncludeSwiperefreshRecyclerviewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static IncludeSwiperefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplying a parent here lets the inflated root take layout params from it, even when
    // attachToRoot is false.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeSwiperefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeSwiperefreshRecyclerviewBinding>inflateInternal(inflater, R.layout.include_swiperefresh_recyclerview, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeSwiperefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static IncludeSwiperefreshRecyclerviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the inflated root has no layout params from a container until it is added to
    // one.
    return ViewDataBinding.<IncludeSwiperefreshRecyclerviewBinding>inflateInternal(inflater, R.layout.include_swiperefresh_recyclerview, null, false, component);
  }

  public static IncludeSwiperefreshRecyclerviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeSwiperefreshRecyclerviewBinding bind(@NonNull View view, @Nullable Object component) {
    // bind works on an existing view rather than inflating one, and the cast presumes the view was
    // inflated from this layout.
    return (IncludeSwiperefreshRecyclerviewBinding)bind(component, view, R.layout.include_swiperefresh_recyclerview);
  }
}
