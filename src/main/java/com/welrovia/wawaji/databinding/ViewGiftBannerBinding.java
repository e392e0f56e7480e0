/*
 * Wraps the view_gift_banner layout: a LinearLayout root with a Lottie animation view, an
 * ImageView, three TextViews and a nested LinearLayout. Callers get an instance either by inflate,
 * which builds the tree and calls bind, or by bind on an existing tree. bind checks all six
 * children in a fixed order and either returns an instance with every field set or throws naming
 * the first missing id.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.welrovia.wawaji.R;

public final class ViewGiftBannerBinding implements ViewBinding {
  /**
   * The root LinearLayout is returned by getRoot. It is different from llBannerRoot, because the
   * child lookup never matches the root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  /**
   * Typed as LottieAnimationView, so callers can use the Lottie animation methods directly.
   */
  @NonNull
  public final LottieAnimationView ivGift;

  /**
   * A LinearLayout found below the root. If the root itself carried this id, the lookup would not
   * find it and bind would throw.
   */
  @NonNull
  public final LinearLayout llBannerRoot;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  private ViewGiftBannerBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull LottieAnimationView ivGift, @NonNull LinearLayout llBannerRoot,
      @NonNull TextView tvCount, @NonNull TextView tvDesc, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivGift = ivGift;
    this.llBannerRoot = llBannerRoot;
    this.tvCount = tvCount;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGiftBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGiftBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root. If attachToParent is true, the
    // view is added here, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.view_gift_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGiftBannerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump to the error path with id still set to the
    // view that was not found. For example, a missing tvCount stops the checks after ivAvatar,
    // ivGift and llBannerRoot succeed.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivGift;
      // The result is cast to LottieAnimationView on assignment. A plain ImageView with this id
      // would throw ClassCastException rather than the missing-view error.
      LottieAnimationView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.llBannerRoot;
      LinearLayout llBannerRoot = ViewBindings.findChildViewById(rootView, id);
      if (llBannerRoot == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all six
      // lookups pass.
      return new ViewGiftBannerBinding((LinearLayout) rootView, ivAvatar, ivGift, llBannerRoot,
          tvCount, tvDesc, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, with the full resource name from getResourceName appended.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
