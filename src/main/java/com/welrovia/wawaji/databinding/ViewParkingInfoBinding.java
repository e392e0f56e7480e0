/*
 * Declares typed handles for the parking info layout: a ConstraintLayout root, an icon, a Lottie
 * animation, a progress bar and three TextViews. It also provides the static entry points that
 * inflate or bind that layout. Overloads without a component argument fetch DataBindingUtil's
 * default component and forward to the overload that takes one. That overload passes
 * R.layout.view_parking_info to ViewDataBinding, and a subclass fills the final fields through the
 * protected constructor.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.welrovia.wawaji.R;

public abstract class ViewParkingInfoBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvValue;

  /**
   * Each field is final and set once here. The arguments are positional, so swapping two TextViews
   * still compiles but points tvLabel, tvTitle or tvValue at the wrong view.
   */
  protected ViewParkingInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clRoot, ImageView ivIcon, LottieAnimationView lottieView,
      ProgressBar progressBar, TextView tvLabel, TextView tvTitle, TextView tvValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clRoot = clRoot;
    this.ivIcon = ivIcon;
    this.lottieView = lottieView;
    this.progressBar = progressBar;
    this.tvLabel = tvLabel;
    this.tvTitle = tvTitle;
    this.tvValue = tvValue;
  }

  @NonNull
  public static ViewParkingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewParkingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root. With root null, the layout's
    // root attributes have no parent to resolve against.
    return ViewDataBinding.<ViewParkingInfoBinding>inflateInternal(inflater, R.layout.view_parking_info, root, attachToRoot, component);
  }

  @NonNull
  public static ViewParkingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewParkingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned binding's root is detached, and the
    // caller must add it to a container.
    return ViewDataBinding.<ViewParkingInfoBinding>inflateInternal(inflater, R.layout.view_parking_info, null, false, component);
  }

  @NonNull
  public static ViewParkingInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewParkingInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from view_parking_info instead of creating new views. The cast
    // assumes the binding found for that layout is of this type.
    return (ViewParkingInfoBinding)bind(component, view, R.layout.view_parking_info);
  }
}
