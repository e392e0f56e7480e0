/*
 * Declares typed view fields for the dialog_wheel_spinner layout, including a ViewPager2 and a
 * FrameLayout, over ViewDataBinding, leaving binding logic to a concrete subclass. The inflate
 * overloads all reach ViewDataBinding.inflateInternal with that layout id, and the bind overloads
 * reach ViewDataBinding.bind. The overloads without a component substitute
 * DataBindingUtil.getDefaultComponent(). The eight fields are set once in the protected
 * constructor.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.welrovia.wawaji.R;

public abstract class DialogWheelSpinnerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout layoutTabs;

  /**
   * This field is one of the views the subclass passes in; the root held by the base class comes
   * from the separate _root argument.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tabPrizePool;

  @NonNull
  public final TextView tabWheel;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final FrameLayout wheelRule;

  @NonNull
  public final TextView wheelRuleBtn;

  /**
   * Subclasses supply the views already cast, in the order the fields are declared, and the base
   * class receives the component, root and observed-field count.
   */
  protected DialogWheelSpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnClose, LinearLayout layoutTabs, LinearLayout rootView, TextView tabPrizePool,
      TextView tabWheel, ViewPager2 viewPager, FrameLayout wheelRule, TextView wheelRuleBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.layoutTabs = layoutTabs;
    this.rootView = rootView;
    this.tabPrizePool = tabPrizePool;
    this.tabWheel = tabWheel;
    this.viewPager = viewPager;
    this.wheelRule = wheelRule;
    this.wheelRuleBtn = wheelRuleBtn;
  }

  @NonNull
  public static DialogWheelSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defaults the component, then defers to the four-argument form that does the work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_wheel_spinner, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogWheelSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates dialog_wheel_spinner under root, attaching only if attachToRoot is
    // true, and returns the binding typed as this class.
    return ViewDataBinding.<DialogWheelSpinnerBinding>inflateInternal(inflater, R.layout.dialog_wheel_spinner, root, attachToRoot, component);
  }

  @NonNull
  public static DialogWheelSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_wheel_spinner, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogWheelSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the four-argument form, with parent null and attachment off.
    return ViewDataBinding.<DialogWheelSpinnerBinding>inflateInternal(inflater, R.layout.dialog_wheel_spinner, null, false, component);
  }

  @NonNull
  public static DialogWheelSpinnerBinding bind(@NonNull View view) {
    // For a view inflated elsewhere; no new inflation happens.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static DialogWheelSpinnerBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for dialog_wheel_spinner on this view and narrows the result to this
    // type.
    return (DialogWheelSpinnerBinding)bind(component, view, R.layout.dialog_wheel_spinner);
  }
}
