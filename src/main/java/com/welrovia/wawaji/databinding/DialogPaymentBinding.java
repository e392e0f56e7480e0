/*
 * Gives typed, non-null access to six views of dialog_payment (an ImageView, a CheckBox, a
 * LinearLayout, a RecyclerView and two TextViews), plus static factories that inflate the layout
 * or bind an existing root. The root itself is not exposed here. The protected constructor sets
 * the fields once, from views a subclass found. Every factory routes through
 * ViewDataBinding.inflateInternal or bind with R.layout.dialog_payment, using the default
 * component unless a deprecated overload supplies one.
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
 * Binding for the dialog_payment layout: one final field per view the code uses.
 */
public abstract class DialogPaymentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnClose;

  @NonNull
  public final android.widget.CheckBox cbAgreement;

  @NonNull
  public final android.widget.LinearLayout contentContainer;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewBeans;

  @NonNull
  public final android.widget.TextView tvAgreement;

  @NonNull
  public final android.widget.TextView tvRules;

  /**
   * The parameter order fixes how the Impl's slots 1 to 6 land on fields. tvAgreement and tvRules
   * are both TextViews, so swapping them on either side would cause no cast error yet wire the
   * wrong views.
   */
  protected DialogPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView btnClose,
      android.widget.CheckBox cbAgreement,
      android.widget.LinearLayout contentContainer,
      androidx.recyclerview.widget.RecyclerView recyclerViewBeans,
      android.widget.TextView tvAgreement,
      android.widget.TextView tvRules) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.cbAgreement = cbAgreement;
    this.contentContainer = contentContainer;
    this.recyclerViewBeans = recyclerViewBeans;
    this.tvAgreement = tvAgreement;
    this.tvRules = tvRules;
  }

  @NonNull
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component stays null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view joins root; with false, root only provides layout
    // params.
    return ViewDataBinding.<DialogPaymentBinding>inflateInternal(inflater, R.layout.dialog_payment, root, attachToRoot, component);
  }

  @NonNull
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent, the view comes back detached.
    return ViewDataBinding.<DialogPaymentBinding>inflateInternal(inflater, R.layout.dialog_payment, null, false, component);
  }

  public static DialogPaymentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from dialog_payment instead of inflating new views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogPaymentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on bind resolving the binding for R.layout.dialog_payment.
    return (DialogPaymentBinding)bind(component, view, R.layout.dialog_payment);
  }
}
