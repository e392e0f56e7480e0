/*
 * Exposes the single id'd RecyclerView of fragment_prize_pool_page as a final field. It provides
 * static inflate and bind factories, all of which route to ViewDataBinding helpers keyed by
 * R.layout.fragment_prize_pool_page. Those helpers construct the concrete subclass, so code
 * outside this package and its subclasses gets instances only through the factories.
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
 * Binding for the fragment_prize_pool_page layout: one final field per view the code uses.
 */
public abstract class FragmentPrizePoolPageBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewPrizes;

  /**
   * Receives the RecyclerView already cast from slot 1 of the mapped view array. The subclass
   * passes 0 as _localFieldCount because it observes no fields.
   */
  protected FragmentPrizePoolPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView recyclerViewPrizes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerViewPrizes = recyclerViewPrizes;
  }

  /**
   * With attachToRoot false, the parent only lends layout parameters. With true, the inflated view
   * becomes its child.
   */
  @NonNull
  public static FragmentPrizePoolPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrizePoolPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPrizePoolPageBinding>inflateInternal(inflater, R.layout.fragment_prize_pool_page, root, attachToRoot, component);
  }

  /**
   * Same as the three-argument form called with a null parent and no attachment.
   */
  @NonNull
  public static FragmentPrizePoolPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPrizePoolPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentPrizePoolPageBinding>inflateInternal(inflater, R.layout.fragment_prize_pool_page, null, false, component);
  }

  /**
   * Expects the root view of a fragment_prize_pool_page inflation and casts the looked-up binding
   * to this type.
   */
  public static FragmentPrizePoolPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPrizePoolPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPrizePoolPageBinding)bind(component, view, R.layout.fragment_prize_pool_page);
  }
}
