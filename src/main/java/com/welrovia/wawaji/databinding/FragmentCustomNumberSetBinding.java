/*
 * Wraps the fragment_custom_number_set layout with fields for three TextViews and a RecyclerView.
 * The inflate overloads create the view tree together with the binding, and bind attaches a
 * binding to a tree inflated earlier from this layout. ViewDataBinding resolves either path to
 * FragmentCustomNumberSetBindingImpl, which passes the found views to the protected constructor.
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
 * Binding for the fragment_custom_number_set layout: one final field per view the code uses.
 */
public abstract class FragmentCustomNumberSetBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnCancel;

  @NonNull
  public final android.widget.TextView btnConfirm;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvTip;

  /**
   * Arguments come in field order from the subclass, which casts them from slots 1 to 4 of its
   * bindings array.
   */
  protected FragmentCustomNumberSetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnCancel,
      android.widget.TextView btnConfirm,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      android.widget.TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.recyclerView = recyclerView;
    this.tvTip = tvTip;
  }

  /**
   * Adds the default component and delegates.
   */
  @NonNull
  public static FragmentCustomNumberSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomNumberSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout id. The result is attached to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentCustomNumberSetBinding>inflateInternal(inflater, R.layout.fragment_custom_number_set, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomNumberSetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is not attached to any view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCustomNumberSetBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentCustomNumberSetBinding>inflateInternal(inflater, R.layout.fragment_custom_number_set, null, false, component);
  }

  public static FragmentCustomNumberSetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCustomNumberSetBinding bind(@NonNull View view, @Nullable Object component) {
    // bind looks up the binding for this layout id, which is why the cast holds.
    return (FragmentCustomNumberSetBinding)bind(component, view, R.layout.fragment_custom_number_set);
  }
}
