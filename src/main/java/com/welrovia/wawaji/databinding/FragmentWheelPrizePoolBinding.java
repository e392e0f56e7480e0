/*
 * Exposes two id'd views of fragment_wheel_prize_pool, an ImageView and a RecyclerView, as final
 * fields set once in the constructor. Static inflate and bind factories all end in a
 * ViewDataBinding helper keyed by R.layout.fragment_wheel_prize_pool, which produces the concrete
 * binding. The constructor is protected, so code outside this package and its subclasses must
 * obtain instances through the factories.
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
 * Binding for the fragment_wheel_prize_pool layout: one final field per view the code uses.
 */
public abstract class FragmentWheelPrizePoolBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivNoPrizeData;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewPrizes;

  /**
   * The two views arrive in field order, already cast from the mapped view array. _localFieldCount
   * is the number of observable fields the subclass tracks.
   */
  protected FragmentWheelPrizePoolBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivNoPrizeData,
      androidx.recyclerview.widget.RecyclerView recyclerViewPrizes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNoPrizeData = ivNoPrizeData;
    this.recyclerViewPrizes = recyclerViewPrizes;
  }

  /**
   * Uses the default component. With attachToRoot false, root only supplies layout parameters and
   * the inflated view stays detached.
   */
  @NonNull
  public static FragmentWheelPrizePoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWheelPrizePoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWheelPrizePoolBinding>inflateInternal(inflater, R.layout.fragment_wheel_prize_pool, root, attachToRoot, component);
  }

  /**
   * Same as the three-argument form called with a null parent and no attachment.
   */
  @NonNull
  public static FragmentWheelPrizePoolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWheelPrizePoolBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWheelPrizePoolBinding>inflateInternal(inflater, R.layout.fragment_wheel_prize_pool, null, false, component);
  }

  /**
   * The view should be the root of a fragment_wheel_prize_pool inflation, and the looked-up
   * binding is cast to this type.
   */
  public static FragmentWheelPrizePoolBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * An explicit component replaces the default one that the one-argument bind supplies.
   */
  @Deprecated
  public static FragmentWheelPrizePoolBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWheelPrizePoolBinding)bind(component, view, R.layout.fragment_wheel_prize_pool);
  }
}
