/*
 * Holds typed handles to the views of the bottom_sheet_pk_rank_rule layout and the static ways to
 * obtain them. The inflate overloads build the view tree from that layout through
 * ViewDataBinding.inflateInternal. The bind overloads wrap a tree that was already inflated from
 * it. Each overload without a component argument supplies DataBindingUtil.getDefaultComponent()
 * and forwards to the deprecated overload that takes one. The fields are written once, in the
 * constructor, from the view slots that BottomSheetPkRankRuleBindingImpl resolves.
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
 * Binding for the bottom_sheet_pk_rank_rule layout: one final field per view the code uses.
 */
public abstract class BottomSheetPkRankRuleBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnClose;

  @NonNull
  public final android.widget.ImageView ivTabRank;

  @NonNull
  public final android.widget.ImageView ivTabRule;

  /**
   * Filled from slot 4 of the Impl's slot array, the last id'd view.
   */
  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPager;

  /**
   * The parameter order must match the slot order in BottomSheetPkRankRuleBindingImpl, which
   * passes bindings[1] to bindings[4] by position. Swapping two ImageView parameters would compile
   * but would bind the wrong views.
   */
  protected BottomSheetPkRankRuleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView btnClose,
      android.widget.ImageView ivTabRank,
      android.widget.ImageView ivTabRule,
      androidx.viewpager2.widget.ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.ivTabRank = ivTabRank;
    this.ivTabRule = ivTabRule;
    this.viewPager = viewPager;
  }

  @NonNull
  public static BottomSheetPkRankRuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Only fills in the default component. All real work happens in the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetPkRankRuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the inflated views are added to root. With a
    // null root, attachToRoot has no effect.
    return ViewDataBinding.<BottomSheetPkRankRuleBinding>inflateInternal(inflater, R.layout.bottom_sheet_pk_rank_rule, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetPkRankRuleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetPkRankRuleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent. As a result, the root view gets no LayoutParams from its XML
    // attributes until it is added to a container.
    return ViewDataBinding.<BottomSheetPkRankRuleBinding>inflateInternal(inflater, R.layout.bottom_sheet_pk_rank_rule, null, false, component);
  }

  public static BottomSheetPkRankRuleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetPkRankRuleBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in should be the root of a bottom_sheet_pk_rank_rule inflation. The cast
    // relies on that layout id selecting this binding type.
    return (BottomSheetPkRankRuleBinding)bind(component, view, R.layout.bottom_sheet_pk_rank_rule);
  }
}
