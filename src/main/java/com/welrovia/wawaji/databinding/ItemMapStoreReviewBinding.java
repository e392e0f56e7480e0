/*
 * Gives the store review item layout a typed handle for each of its nine child views, plus static
 * factories that build such a binding. A subclass supplies the views through the constructor in a
 * fixed order, and they are kept in final public fields. The inflate and bind overloads without a
 * component fetch DataBindingUtil's default component. They then delegate to the deprecated
 * overloads, which pass R.layout.item_map_store_review to ViewDataBinding.inflateInternal or bind
 * and cast the result.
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
 * Binding for the item_map_store_review layout: one final field per view the code uses.
 */
public abstract class ItemMapStoreReviewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivStoreReviewAvatar;

  @NonNull
  public final android.widget.ImageView ivStoreReviewRatingIcon;

  /**
   * The star row is exposed as a LinearLayout, which lets callers add or remove child views in it.
   */
  @NonNull
  public final android.widget.LinearLayout layoutStoreReviewRatingStars;

  /**
   * The photo list is a RecyclerView, so it shows nothing until a caller gives it an adapter and a
   * layout manager.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvStoreReviewPhotos;

  @NonNull
  public final android.widget.TextView tvStoreReviewContent;

  @NonNull
  public final android.widget.TextView tvStoreReviewDate;

  @NonNull
  public final android.widget.TextView tvStoreReviewRating;

  @NonNull
  public final android.widget.TextView tvStoreReviewUserName;

  /**
   * Typed as a plain View, so callers can change only generic properties such as visibility.
   */
  @NonNull
  public final android.view.View viewStoreReviewDivider;

  /**
   * The view parameters follow alphabetical order by ID, and the subclass must pass bindings[1]
   * through bindings[9] in that same order or the casts and fields will not line up.
   */
  protected ItemMapStoreReviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivStoreReviewAvatar,
      android.widget.ImageView ivStoreReviewRatingIcon,
      android.widget.LinearLayout layoutStoreReviewRatingStars,
      androidx.recyclerview.widget.RecyclerView rvStoreReviewPhotos,
      android.widget.TextView tvStoreReviewContent,
      android.widget.TextView tvStoreReviewDate,
      android.widget.TextView tvStoreReviewRating,
      android.widget.TextView tvStoreReviewUserName,
      android.view.View viewStoreReviewDivider) {
    // The superclass gets the root and the field count before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivStoreReviewAvatar = ivStoreReviewAvatar;
    this.ivStoreReviewRatingIcon = ivStoreReviewRatingIcon;
    this.layoutStoreReviewRatingStars = layoutStoreReviewRatingStars;
    this.rvStoreReviewPhotos = rvStoreReviewPhotos;
    this.tvStoreReviewContent = tvStoreReviewContent;
    this.tvStoreReviewDate = tvStoreReviewDate;
    this.tvStoreReviewRating = tvStoreReviewRating;
    this.tvStoreReviewUserName = tvStoreReviewUserName;
    this.viewStoreReviewDivider = viewStoreReviewDivider;
  }

  @NonNull
  public static ItemMapStoreReviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The parent supplies layout params to the item root; attachToRoot is commonly false when the
    // item is inflated for a list.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMapStoreReviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout and returns a binding cast to
    // ItemMapStoreReviewBinding.
    return ViewDataBinding.<ItemMapStoreReviewBinding>inflateInternal(inflater, R.layout.item_map_store_review, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMapStoreReviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMapStoreReviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and false, the root is returned unattached and has no layout params taken
    // from a parent.
    return ViewDataBinding.<ItemMapStoreReviewBinding>inflateInternal(inflater, R.layout.item_map_store_review, null, false, component);
  }

  public static ItemMapStoreReviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMapStoreReviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_map_store_review.
    return (ItemMapStoreReviewBinding)bind(component, view, R.layout.item_map_store_review);
  }
}
