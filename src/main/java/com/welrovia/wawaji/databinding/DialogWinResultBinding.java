/*
 * Exposes the views of the dialog_win_result layout, four TextViews and two ImageViews, as final
 * fields. Callers obtain it by inflating the layout through one of the inflate overloads, or by
 * calling bind on a view already inflated from it. Either way, ViewDataBinding creates
 * DialogWinResultBindingImpl, which finds the views and hands them to the protected constructor in
 * field order.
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
 * Binding for the dialog_win_result layout: one final field per view the code uses.
 */
public abstract class DialogWinResultBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnCancel;

  @NonNull
  public final android.widget.TextView btnConfirm;

  @NonNull
  public final android.widget.ImageView ivGift;

  @NonNull
  public final android.widget.ImageView ivResult;

  @NonNull
  public final android.widget.TextView tvProductTitle;

  @NonNull
  public final android.widget.TextView tvTip;

  /**
   * Assigns each located view once. The subclass passes 0 for _localFieldCount because nothing in
   * this layout is observed.
   */
  protected DialogWinResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnCancel,
      android.widget.TextView btnConfirm,
      android.widget.ImageView ivGift,
      android.widget.ImageView ivResult,
      android.widget.TextView tvProductTitle,
      android.widget.TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.ivGift = ivGift;
    this.ivResult = ivResult;
    this.tvProductTitle = tvProductTitle;
    this.tvTip = tvTip;
  }

  /**
   * Fills in the default component and forwards to the four-argument form.
   */
  @NonNull
  public static DialogWinResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWinResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.dialog_win_result under root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<DialogWinResultBinding>inflateInternal(inflater, R.layout.dialog_win_result, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWinResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogWinResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent, so the inflated root is returned unattached.
    return ViewDataBinding.<DialogWinResultBinding>inflateInternal(inflater, R.layout.dialog_win_result, null, false, component);
  }

  public static DialogWinResultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogWinResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed on this layout id, so the returned binding can be cast to this type.
    return (DialogWinResultBinding)bind(component, view, R.layout.dialog_win_result);
  }
}
