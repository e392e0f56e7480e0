/*
 * Exposes two image views of dialog_close_pic as public final fields and provides the static
 * factories for this binding type. Overloads without a component fetch DataBindingUtil's default
 * component and delegate to deprecated twins. Those twins pass this layout id to inflateInternal
 * or to ViewDataBinding.bind.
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
 * Binding for the dialog_close_pic layout: one final field per view the code uses.
 */
public abstract class DialogClosePicBinding extends ViewDataBinding {
  /**
   * Both view fields are assigned once in the constructor.
   */
  @NonNull
  public final android.widget.ImageView ivClose;

  @NonNull
  public final android.widget.ImageView ivShowPic;

  /**
   * Subclasses supply the two views in this order plus the count of observable fields to track.
   */
  protected DialogClosePicBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivClose,
      android.widget.ImageView ivShowPic) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.ivShowPic = ivShowPic;
  }

  @NonNull
  public static DialogClosePicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Default-component forwarder. With a null root, attachToRoot is ignored.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogClosePicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates dialog_close_pic and returns the binding matched to that layout.
    return ViewDataBinding.<DialogClosePicBinding>inflateInternal(inflater, R.layout.dialog_close_pic, root, attachToRoot, component);
  }

  @NonNull
  public static DialogClosePicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflate with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogClosePicBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false yield a detached tree.
    return ViewDataBinding.<DialogClosePicBinding>inflateInternal(inflater, R.layout.dialog_close_pic, null, false, component);
  }

  public static DialogClosePicBinding bind(@NonNull View view) {
    // Binds an existing tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogClosePicBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from dialog_close_pic.
    return (DialogClosePicBinding)bind(component, view, R.layout.dialog_close_pic);
  }
}
