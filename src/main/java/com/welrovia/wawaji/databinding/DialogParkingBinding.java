/*
 * Holds non-null references to five views of dialog_parking: three TextViews, a ViewPager2 and the
 * root LinearLayout. It also provides static factories that inflate that layout or attach to an
 * existing root. The protected constructor assigns the fields once, from views a subclass located.
 * Every factory passes R.layout.dialog_parking into ViewDataBinding.inflateInternal or bind, with
 * the default component or, in the deprecated overloads, an explicit one.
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
 * Binding for the dialog_parking layout: one final field per view the code uses.
 */
public abstract class DialogParkingBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnClose;

  /**
   * This is the layout's root view. The Impl fills it from slot 0 of its bindings array, not from
   * an id.
   */
  @NonNull
  public final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView tabPrize;

  @NonNull
  public final android.widget.TextView tabSpot;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPager;

  /**
   * Stores the views in the order passed. The Impl supplies 0 as _localFieldCount because nothing
   * is observed.
   */
  protected DialogParkingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnClose,
      android.widget.LinearLayout rootView,
      android.widget.TextView tabPrize,
      android.widget.TextView tabSpot,
      androidx.viewpager2.widget.ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.rootView = rootView;
    this.tabPrize = tabPrize;
    this.tabSpot = tabSpot;
    this.viewPager = viewPager;
  }

  @NonNull
  public static DialogParkingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless the app installed one with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogParkingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root; otherwise root only supplies
    // layout params.
    return ViewDataBinding.<DialogParkingBinding>inflateInternal(inflater, R.layout.dialog_parking, root, attachToRoot, component);
  }

  @NonNull
  public static DialogParkingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogParkingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated view stays detached.
    return ViewDataBinding.<DialogParkingBinding>inflateInternal(inflater, R.layout.dialog_parking, null, false, component);
  }

  public static DialogParkingBinding bind(@NonNull View view) {
    // Binds an already inflated dialog_parking root instead of creating views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogParkingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes bind resolves the binding registered for R.layout.dialog_parking.
    return (DialogParkingBinding)bind(component, view, R.layout.dialog_parking);
  }
}
