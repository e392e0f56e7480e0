/*
 * Declares the two views of R.layout.item_grid_number, the ConstraintLayout itemRoot and the
 * TextView tvNumber, for a data-binding class, along with static factories that create it.
 * Overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads. Those give the layout id to ViewDataBinding, which inflates or binds the
 * tree, and return the result typed or cast to this class.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public abstract class ItemGridNumberBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout itemRoot;

  @NonNull
  public final TextView tvNumber;

  /**
   * Subclasses pass the views in, and they are stored without null checks.
   */
  protected ItemGridNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout itemRoot, TextView tvNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemRoot = itemRoot;
    this.tvNumber = tvNumber;
  }

  @NonNull
  public static ItemGridNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGridNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGridNumberBinding>inflateInternal(inflater, R.layout.item_grid_number, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGridNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGridNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return ViewDataBinding.<ItemGridNumberBinding>inflateInternal(inflater, R.layout.item_grid_number, null, false, component);
  }

  public static ItemGridNumberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemGridNumberBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the inherited static ViewDataBinding.bind with the component first, not this class's
    // own overload, and casts what it returns.
    return (ItemGridNumberBinding)bind(component, view, R.layout.item_grid_number);
  }
}
