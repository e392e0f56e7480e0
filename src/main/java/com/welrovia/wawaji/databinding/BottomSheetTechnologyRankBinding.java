/*
 * Holds typed handles to the eleven id'd views of the bottom_sheet_technology_rank layout and the
 * static factories that create or attach them. inflate builds a new tree from that layout through
 * ViewDataBinding.inflateInternal, and bind wraps a tree already inflated from it. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the deprecated overloads that
 * accept one. The view fields are set once, in the constructor, from the slots
 * BottomSheetTechnologyRankBindingImpl resolves.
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
 * Binding for the bottom_sheet_technology_rank layout: one final field per view the code uses.
 */
public abstract class BottomSheetTechnologyRankBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnClose;

  @NonNull
  public final android.widget.ImageView ivRuleImage;

  /**
   * ivTabRank and ivTabRule are plain ImageViews in slots 3 and 4. They carry no selected state of
   * their own.
   */
  @NonNull
  public final android.widget.ImageView ivTabRank;

  @NonNull
  public final android.widget.ImageView ivTabRule;

  @NonNull
  public final android.widget.LinearLayout layoutRankHeader;

  @NonNull
  public final android.widget.LinearLayout llRuleEmptyState;

  /**
   * recyclerViewRank has no adapter or layout manager set here, so the caller must supply both
   * before it shows items.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewRank;

  /**
   * SmartRefreshLayout comes from the SmartRefreshLayout library and takes slot 8.
   */
  @NonNull
  public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;

  /**
   * NestedScrollView in slot 9.
   */
  @NonNull
  public final androidx.core.widget.NestedScrollView scrollRule;

  /**
   * LinearLayout in slot 10. It is separate from the LinearLayout root, which has no public field.
   */
  @NonNull
  public final android.widget.LinearLayout technologyRankContentContainer;

  @NonNull
  public final android.widget.TextView tvEmpty;

  /**
   * The eleven view parameters are filled by position from bindings[1] to bindings[11] in
   * BottomSheetTechnologyRankBindingImpl. Parameters of the same type, such as the four
   * ImageViews, would still compile if swapped but would bind the wrong views.
   */
  protected BottomSheetTechnologyRankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView btnClose,
      android.widget.ImageView ivRuleImage,
      android.widget.ImageView ivTabRank,
      android.widget.ImageView ivTabRule,
      android.widget.LinearLayout layoutRankHeader,
      android.widget.LinearLayout llRuleEmptyState,
      androidx.recyclerview.widget.RecyclerView recyclerViewRank,
      com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout,
      androidx.core.widget.NestedScrollView scrollRule,
      android.widget.LinearLayout technologyRankContentContainer,
      android.widget.TextView tvEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.ivRuleImage = ivRuleImage;
    this.ivTabRank = ivTabRank;
    this.ivTabRule = ivTabRule;
    this.layoutRankHeader = layoutRankHeader;
    this.llRuleEmptyState = llRuleEmptyState;
    this.recyclerViewRank = recyclerViewRank;
    this.refreshLayout = refreshLayout;
    this.scrollRule = scrollRule;
    this.technologyRankContentContainer = technologyRankContentContainer;
    this.tvEmpty = tvEmpty;
  }

  @NonNull
  public static BottomSheetTechnologyRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetTechnologyRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The views are added to root only when root is non-null and attachToRoot is true. A null root
    // makes attachToRoot irrelevant.
    return ViewDataBinding.<BottomSheetTechnologyRankBinding>inflateInternal(inflater, R.layout.bottom_sheet_technology_rank, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetTechnologyRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetTechnologyRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the root view's XML layout attributes do not become
    // LayoutParams until it is added to a container.
    return ViewDataBinding.<BottomSheetTechnologyRankBinding>inflateInternal(inflater, R.layout.bottom_sheet_technology_rank, null, false, component);
  }

  public static BottomSheetTechnologyRankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetTechnologyRankBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of a bottom_sheet_technology_rank tree. The cast relies on that layout
    // id producing this binding type.
    return (BottomSheetTechnologyRankBinding)bind(component, view, R.layout.bottom_sheet_technology_rank);
  }
}
