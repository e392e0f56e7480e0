/*
 * Exposes the root ConstraintLayout and two TextViews of dialog_parking_success as final, non-null
 * fields. It also provides static factories that inflate that layout or bind to an existing root.
 * The protected constructor assigns the fields once, from views a subclass found. All factories
 * route through ViewDataBinding.inflateInternal or bind with R.layout.dialog_parking_success,
 * supplying the default component unless a deprecated overload passes one.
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
 * Binding for the dialog_parking_success layout: one final field per view the code uses.
 */
public abstract class DialogParkingSuccessBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnKnow;

  /**
   * This is the layout's root. The Impl fills it from slot 0 of the bindings array, not from an
   * id.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clContent;

  @NonNull
  public final android.widget.TextView tvNumber;

  /**
   * The parameter order must match the Impl's super call, which passes the root second; btnKnow
   * and tvNumber share a type, so swapping them would still run but wire the wrong views.
   */
  protected DialogParkingSuccessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnKnow,
      androidx.constraintlayout.widget.ConstraintLayout clContent,
      android.widget.TextView tvNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnKnow = btnKnow;
    this.clContent = clContent;
    this.tvNumber = tvNumber;
  }

  @NonNull
  public static DialogParkingSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogParkingSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the view is added to root; with false, it only borrows root's layout
    // params.
    return ViewDataBinding.<DialogParkingSuccessBinding>inflateInternal(inflater, R.layout.dialog_parking_success, root, attachToRoot, component);
  }

  @NonNull
  public static DialogParkingSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogParkingSuccessBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the inflated view is returned unattached.
    return ViewDataBinding.<DialogParkingSuccessBinding>inflateInternal(inflater, R.layout.dialog_parking_success, null, false, component);
  }

  public static DialogParkingSuccessBinding bind(@NonNull View view) {
    // Wraps an existing dialog_parking_success root instead of inflating.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogParkingSuccessBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogParkingSuccessBinding)bind(component, view, R.layout.dialog_parking_success);
  }
}
