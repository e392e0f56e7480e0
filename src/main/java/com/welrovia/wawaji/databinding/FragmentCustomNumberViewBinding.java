/*
 * Holds the fragment_custom_number_view views: a TextView, a RecyclerView and the LinearLayout
 * kept in rootView, which FragmentCustomNumberViewBindingImpl fills from the layout's root slot.
 * New trees come from the inflate overloads, and existing ones are wrapped by bind. Both go
 * through ViewDataBinding, which creates the subclass and hands the views to the protected
 * constructor.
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
 * Binding for the fragment_custom_number_view layout: one final field per view the code uses.
 */
public abstract class FragmentCustomNumberViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnClose;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.LinearLayout rootView;

  /**
   * Called once by the subclass. rootView here is the same view as the binding's root.
   */
  protected FragmentCustomNumberViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnClose,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      android.widget.LinearLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.recyclerView = recyclerView;
    this.rootView = rootView;
  }

  /**
   * Default-component form of the next overload.
   */
  @NonNull
  public static FragmentCustomNumberViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomNumberViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal builds the tree for this layout id and returns its binding, attaching it
    // under root only if asked.
    return ViewDataBinding.<FragmentCustomNumberViewBinding>inflateInternal(inflater, R.layout.fragment_custom_number_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomNumberViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root comes back unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomNumberViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentCustomNumberViewBinding>inflateInternal(inflater, R.layout.fragment_custom_number_view, null, false, component);
  }

  public static FragmentCustomNumberViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCustomNumberViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Bound by layout id, so the result is of this type.
    return (FragmentCustomNumberViewBinding)bind(component, view, R.layout.fragment_custom_number_view);
  }
}
