/*
 * Holds typed references to the eight views of the payment recharge bottom sheet, plus the static
 * methods that produce a binding for it. The views are one ImageView, two LinearLayouts and five
 * TextViews. Callers inflate the layout, with or without a parent, or bind an already inflated
 * tree. Every route passes the bottom_sheet_payment_recharge layout id to ViewDataBinding helpers,
 * which create the concrete subclass, and that subclass sets the final fields once through the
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
 * Binding for the bottom_sheet_payment_recharge layout: one final field per view the code uses.
 */
public abstract class BottomSheetPaymentRechargeBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnClose;

  @NonNull
  public final android.widget.TextView btnPay;

  @NonNull
  public final android.widget.LinearLayout llRandomEnable;

  @NonNull
  public final android.widget.LinearLayout paymentMethodContainer;

  @NonNull
  public final android.widget.TextView price;

  @NonNull
  public final android.widget.TextView price1;

  @NonNull
  public final android.widget.TextView tvMitigateAmount;

  @NonNull
  public final android.widget.TextView tvRandomArea;

  /**
   * Views arrive in field order, already cast; the base class reserves _localFieldCount observable
   * slots.
   */
  protected BottomSheetPaymentRechargeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView btnClose,
      android.widget.TextView btnPay,
      android.widget.LinearLayout llRandomEnable,
      android.widget.LinearLayout paymentMethodContainer,
      android.widget.TextView price,
      android.widget.TextView price1,
      android.widget.TextView tvMitigateAmount,
      android.widget.TextView tvRandomArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnPay = btnPay;
    this.llRandomEnable = llRandomEnable;
    this.paymentMethodContainer = paymentMethodContainer;
    this.price = price;
    this.price1 = price1;
    this.tvMitigateAmount = tvMitigateAmount;
    this.tvRandomArea = tvRandomArea;
  }

  @NonNull
  public static BottomSheetPaymentRechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component from DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetPaymentRechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the sheet's root to the parent; false only uses the parent's layout
    // params.
    return ViewDataBinding.<BottomSheetPaymentRechargeBinding>inflateInternal(inflater, R.layout.bottom_sheet_payment_recharge, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetPaymentRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetPaymentRechargeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the root's layout_ attributes in the XML are dropped.
    return ViewDataBinding.<BottomSheetPaymentRechargeBinding>inflateInternal(inflater, R.layout.bottom_sheet_payment_recharge, null, false, component);
  }

  public static BottomSheetPaymentRechargeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetPaymentRechargeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the mapper check the view's tag and create the matching concrete binding,
    // which is cast to this type.
    return (BottomSheetPaymentRechargeBinding)bind(component, view, R.layout.bottom_sheet_payment_recharge);
  }
}
