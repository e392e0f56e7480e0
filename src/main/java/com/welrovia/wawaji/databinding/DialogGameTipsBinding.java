/*
 * Exposes four views of dialog_game_tips (cancel and confirm text views, an agreement image and a
 * tips text) as public final fields and provides the static factories for this binding type.
 * Overloads without a component fetch DataBindingUtil's default component and forward to
 * deprecated twins. Those twins hand this layout id to inflateInternal or ViewDataBinding.bind.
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
 * Binding for the dialog_game_tips layout: one final field per view the code uses.
 */
public abstract class DialogGameTipsBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor.
   */
  @NonNull
  public final android.widget.TextView btnCancel;

  @NonNull
  public final android.widget.TextView btnConfirm;

  /**
   * An ImageView, not a CheckBox; any checked state must be kept by the caller.
   */
  @NonNull
  public final android.widget.ImageView cbAgreement;

  @NonNull
  public final android.widget.TextView tvTips;

  /**
   * Subclasses pass the views in this order and give the count of observable fields to watch.
   */
  protected DialogGameTipsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnCancel,
      android.widget.TextView btnConfirm,
      android.widget.ImageView cbAgreement,
      android.widget.TextView tvTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.cbAgreement = cbAgreement;
    this.tvTips = tvTips;
  }

  @NonNull
  public static DialogGameTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component. With a null root, attachToRoot is ignored.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGameTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates dialog_game_tips and returns the binding for that layout.
    return ViewDataBinding.<DialogGameTipsBinding>inflateInternal(inflater, R.layout.dialog_game_tips, root, attachToRoot, component);
  }

  @NonNull
  public static DialogGameTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflate without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogGameTipsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false return a detached tree.
    return ViewDataBinding.<DialogGameTipsBinding>inflateInternal(inflater, R.layout.dialog_game_tips, null, false, component);
  }

  public static DialogGameTipsBinding bind(@NonNull View view) {
    // Binds an existing tree via the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogGameTipsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires a view inflated from dialog_game_tips.
    return (DialogGameTipsBinding)bind(component, view, R.layout.dialog_game_tips);
  }
}
