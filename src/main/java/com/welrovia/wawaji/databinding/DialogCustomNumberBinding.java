/*
 * Exposes the views of dialog_custom_number as public final fields, including the root
 * LinearLayout itself as rootView, two tab text views and a ViewPager2. It also provides the
 * static factories for this binding type. Overloads without a component fetch DataBindingUtil's
 * default component and forward to deprecated twins, which pass this layout id to inflateInternal
 * or ViewDataBinding.bind.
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
 * Binding for the dialog_custom_number layout: one final field per view the code uses.
 */
public abstract class DialogCustomNumberBinding extends ViewDataBinding {
  /**
   * Set once in the constructor and never reassigned.
   */
  @NonNull
  public final android.widget.TextView btnClose;

  /**
   * The layout root, kept in a public field so subclasses and callers can reach it directly.
   */
  @NonNull
  public final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView tabHistory;

  @NonNull
  public final android.widget.TextView tabSet;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPager;

  /**
   * Subclasses pass the views in this order, root included, plus the count of observable fields to
   * watch.
   */
  protected DialogCustomNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnClose,
      android.widget.LinearLayout rootView,
      android.widget.TextView tabHistory,
      android.widget.TextView tabSet,
      androidx.viewpager2.widget.ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.rootView = rootView;
    this.tabHistory = tabHistory;
    this.tabSet = tabSet;
    this.viewPager = viewPager;
  }

  @NonNull
  public static DialogCustomNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component. A null root makes attachToRoot irrelevant.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCustomNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates dialog_custom_number and returns the matching binding.
    return ViewDataBinding.<DialogCustomNumberBinding>inflateInternal(inflater, R.layout.dialog_custom_number, root, attachToRoot, component);
  }

  @NonNull
  public static DialogCustomNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate via the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogCustomNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false give a tree that is not attached to anything.
    return ViewDataBinding.<DialogCustomNumberBinding>inflateInternal(inflater, R.layout.dialog_custom_number, null, false, component);
  }

  public static DialogCustomNumberBinding bind(@NonNull View view) {
    // Binds an existing tree with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogCustomNumberBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from dialog_custom_number.
    return (DialogCustomNumberBinding)bind(component, view, R.layout.dialog_custom_number);
  }
}
