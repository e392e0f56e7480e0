/*
 * Holds direct references to the store detail panel's sixteen child views and its FrameLayout
 * root. Both inflate overloads hand the inflated root to bind. bind looks up each view in turn and
 * stops at the first one missing, throwing with that view's resource name. Only a fully resolved
 * set reaches the private constructor, so every public field is non-null once a binding exists.
 * The view types include a SmartRefreshLayout, a RecyclerView and a NestedScrollView alongside
 * plain images, texts and layouts.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welrovia.wawaji.R;

public final class FragmentMapStoreDetailPanelBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same FrameLayout that bind
   * received.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Public final fields are assigned once in the constructor and never reassigned, so a binding
   * keeps pointing at the views of the root it was built from; to get new references, bind a new
   * root.
   */
  @NonNull
  public final ImageView btnStoreDetailCheckIn;

  @NonNull
  public final ImageView btnStoreDetailNavigate;

  @NonNull
  public final ImageView ivStoreDetailClose;

  @NonNull
  public final ImageView ivStoreDetailLogo;

  @NonNull
  public final LinearLayout layoutStoreDetailActions;

  @NonNull
  public final LinearLayout layoutStoreDetailRatingStars;

  /**
   * Type from the imported refresh library; bind fails with ClassCastException if the view
   * carrying this id is of another class.
   */
  @NonNull
  public final SmartRefreshLayout refreshStoreDetailReviews;

  @NonNull
  public final RecyclerView rvStoreDetailReviews;

  @NonNull
  public final NestedScrollView scrollStoreDetailContent;

  @NonNull
  public final TextView tvStoreDetailAddress;

  @NonNull
  public final TextView tvStoreDetailClockIn;

  @NonNull
  public final TextView tvStoreDetailLogoFallback;

  @NonNull
  public final TextView tvStoreDetailName;

  @NonNull
  public final TextView tvStoreDetailRating;

  @NonNull
  public final TextView tvStoreDetailRatingCount;

  @NonNull
  public final LinearLayout tvStoreDetailReviewsEmpty;

  /**
   * Private, so bind is the only way in; its arguments arrive already null-checked, in the same
   * order as the lookups.
   */
  private FragmentMapStoreDetailPanelBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnStoreDetailCheckIn, @NonNull ImageView btnStoreDetailNavigate,
      @NonNull ImageView ivStoreDetailClose, @NonNull ImageView ivStoreDetailLogo,
      @NonNull LinearLayout layoutStoreDetailActions,
      @NonNull LinearLayout layoutStoreDetailRatingStars,
      @NonNull SmartRefreshLayout refreshStoreDetailReviews,
      @NonNull RecyclerView rvStoreDetailReviews,
      @NonNull NestedScrollView scrollStoreDetailContent, @NonNull TextView tvStoreDetailAddress,
      @NonNull TextView tvStoreDetailClockIn, @NonNull TextView tvStoreDetailLogoFallback,
      @NonNull TextView tvStoreDetailName, @NonNull TextView tvStoreDetailRating,
      @NonNull TextView tvStoreDetailRatingCount,
      @NonNull LinearLayout tvStoreDetailReviewsEmpty) {
    this.rootView = rootView;
    this.btnStoreDetailCheckIn = btnStoreDetailCheckIn;
    this.btnStoreDetailNavigate = btnStoreDetailNavigate;
    this.ivStoreDetailClose = ivStoreDetailClose;
    this.ivStoreDetailLogo = ivStoreDetailLogo;
    this.layoutStoreDetailActions = layoutStoreDetailActions;
    this.layoutStoreDetailRatingStars = layoutStoreDetailRatingStars;
    this.refreshStoreDetailReviews = refreshStoreDetailReviews;
    this.rvStoreDetailReviews = rvStoreDetailReviews;
    this.scrollStoreDetailContent = scrollStoreDetailContent;
    this.tvStoreDetailAddress = tvStoreDetailAddress;
    this.tvStoreDetailClockIn = tvStoreDetailClockIn;
    this.tvStoreDetailLogoFallback = tvStoreDetailLogoFallback;
    this.tvStoreDetailName = tvStoreDetailName;
    this.tvStoreDetailRating = tvStoreDetailRating;
    this.tvStoreDetailRatingCount = tvStoreDetailRatingCount;
    this.tvStoreDetailReviewsEmpty = tvStoreDetailReviewsEmpty;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapStoreDetailPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching, so the caller adds getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapStoreDetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given: the parent only supplies LayoutParams for
    // the root, and the returned view stays the panel root that bind expects.
    View root = inflater.inflate(R.layout.fragment_map_store_detail_panel, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapStoreDetailPanelBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the throw after the block can report which id caused the
    // break.
    int id;
    // Lookups run in field order and stop at the first null. If ivStoreDetailClose and
    // tvStoreDetailName are both missing, id is left at R.id.ivStoreDetailClose, so only that name
    // is reported.
    missingId: {
      id = R.id.btnStoreDetailCheckIn;
      ImageView btnStoreDetailCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (btnStoreDetailCheckIn == null) {
        break missingId;
      }

      id = R.id.btnStoreDetailNavigate;
      ImageView btnStoreDetailNavigate = ViewBindings.findChildViewById(rootView, id);
      if (btnStoreDetailNavigate == null) {
        break missingId;
      }

      id = R.id.ivStoreDetailClose;
      ImageView ivStoreDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreDetailClose == null) {
        break missingId;
      }

      id = R.id.ivStoreDetailLogo;
      ImageView ivStoreDetailLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreDetailLogo == null) {
        break missingId;
      }

      id = R.id.layoutStoreDetailActions;
      LinearLayout layoutStoreDetailActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutStoreDetailActions == null) {
        break missingId;
      }

      id = R.id.layoutStoreDetailRatingStars;
      LinearLayout layoutStoreDetailRatingStars = ViewBindings.findChildViewById(rootView, id);
      if (layoutStoreDetailRatingStars == null) {
        break missingId;
      }

      id = R.id.refreshStoreDetailReviews;
      // The generic lookup result is cast on assignment, so a view with this id but of another
      // class throws ClassCastException here rather than breaking out.
      SmartRefreshLayout refreshStoreDetailReviews = ViewBindings.findChildViewById(rootView, id);
      if (refreshStoreDetailReviews == null) {
        break missingId;
      }

      id = R.id.rvStoreDetailReviews;
      RecyclerView rvStoreDetailReviews = ViewBindings.findChildViewById(rootView, id);
      if (rvStoreDetailReviews == null) {
        break missingId;
      }

      id = R.id.scrollStoreDetailContent;
      NestedScrollView scrollStoreDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollStoreDetailContent == null) {
        break missingId;
      }

      id = R.id.tvStoreDetailAddress;
      TextView tvStoreDetailAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreDetailAddress == null) {
        break missingId;
      }

      id = R.id.tvStoreDetailClockIn;
      TextView tvStoreDetailClockIn = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreDetailClockIn == null) {
        break missingId;
      }

      id = R.id.tvStoreDetailLogoFallback;
      TextView tvStoreDetailLogoFallback = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreDetailLogoFallback == null) {
        break missingId;
      }

      id = R.id.tvStoreDetailName;
      TextView tvStoreDetailName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreDetailName == null) {
        break missingId;
      }

      id = R.id.tvStoreDetailRating;
      TextView tvStoreDetailRating = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreDetailRating == null) {
        break missingId;
      }

      id = R.id.tvStoreDetailRatingCount;
      TextView tvStoreDetailRatingCount = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreDetailRatingCount == null) {
        break missingId;
      }

      id = R.id.tvStoreDetailReviewsEmpty;
      LinearLayout tvStoreDetailReviewsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreDetailReviewsEmpty == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed; the root cast requires a FrameLayout root.
      return new FragmentMapStoreDetailPanelBinding((FrameLayout) rootView, btnStoreDetailCheckIn,
          btnStoreDetailNavigate, ivStoreDetailClose, ivStoreDetailLogo, layoutStoreDetailActions,
          layoutStoreDetailRatingStars, refreshStoreDetailReviews, rvStoreDetailReviews,
          scrollStoreDetailContent, tvStoreDetailAddress, tvStoreDetailClockIn,
          tvStoreDetailLogoFallback, tvStoreDetailName, tvStoreDetailRating,
          tvStoreDetailRatingCount, tvStoreDetailReviewsEmpty);
    }
    // Resolves the id left by the break into its full resource name, so the message names the view
    // rather than giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so bind never yields a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
