/*
 * Declares a binding for dialog_online_user that exposes no view fields, only static inflate and
 * bind factories keyed to R.layout.dialog_online_user. The non-deprecated overloads fill in
 * DataBindingUtil.getDefaultComponent(), and the deprecated ones take the component explicitly.
 * All of them end in ViewDataBinding.inflateInternal or bind.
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
 * Binding for the dialog_online_user layout: one final field per view the code uses.
 */
public abstract class DialogOnlineUserBinding extends ViewDataBinding {
  /**
   * Takes no view parameters because no view fields are declared. Subclasses pass only the
   * component, the root and the observed-field count through.
   */
  protected DialogOnlineUserBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DialogOnlineUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component stays null unless one was set with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOnlineUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<DialogOnlineUserBinding>inflateInternal(inflater, R.layout.dialog_online_user, root, attachToRoot, component);
  }

  @NonNull
  public static DialogOnlineUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOnlineUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // There is no parent, so the view comes back detached and its root layout params are not
    // resolved.
    return ViewDataBinding.<DialogOnlineUserBinding>inflateInternal(inflater, R.layout.dialog_online_user, null, false, component);
  }

  public static DialogOnlineUserBinding bind(@NonNull View view) {
    // Attaches to an already inflated dialog_online_user root instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogOnlineUserBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogOnlineUserBinding)bind(component, view, R.layout.dialog_online_user);
  }
}
