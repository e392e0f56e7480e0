/*
 * Binds the fragment_custom_number_history layout to three views: llEmpty, a RecyclerView and a
 * SmartRefreshLayout. The static inflate overloads create the view tree and binding together,
 * while bind wraps a tree already inflated from this layout. Both reach ViewDataBinding, which
 * builds FragmentCustomNumberHistoryBindingImpl and calls the protected constructor with the views
 * it located.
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
 * Binding for the fragment_custom_number_history layout: one final field per view the code uses.
 */
public abstract class FragmentCustomNumberHistoryBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout llEmpty;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;

  /**
   * The fields are final and set only here, so the view references never change after
   * construction.
   */
  protected FragmentCustomNumberHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout llEmpty,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llEmpty = llEmpty;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  /**
   * Convenience form that supplies DataBindingUtil's default component.
   */
  @NonNull
  public static FragmentCustomNumberHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomNumberHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for its id. With
    // attachToRoot false, root supplies layout parameters only.
    return ViewDataBinding.<FragmentCustomNumberHistoryBinding>inflateInternal(inflater, R.layout.fragment_custom_number_history, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomNumberHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomNumberHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentCustomNumberHistoryBinding>inflateInternal(inflater, R.layout.fragment_custom_number_history, null, false, component);
  }

  public static FragmentCustomNumberHistoryBinding bind(@NonNull View view) {
    // The view must come from fragment_custom_number_history for the lookup below to match.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCustomNumberHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCustomNumberHistoryBinding)bind(component, view, R.layout.fragment_custom_number_history);
  }
}
