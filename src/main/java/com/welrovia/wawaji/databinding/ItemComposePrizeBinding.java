/*
 * Binds the item_compose_prize layout: a check image, a prize image, and title, description and
 * goods-title texts inside a LinearLayout root. inflate creates the views, and bind resolves them
 * by ID in a fixed order, so construction happens only once all five are present. The root appears
 * both through getRoot and as the public rootView field, and both hold the same object.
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

import com.welrovia.wawaji.R;

public final class ItemComposePrizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivPrize;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvGoodsTitle;

  @NonNull
  public final TextView tvTitle;

  private ItemComposePrizeBinding(@NonNull LinearLayout rootView_, @NonNull ImageView ivCheck,
      @NonNull ImageView ivPrize, @NonNull LinearLayout rootView, @NonNull TextView tvDesc,
      @NonNull TextView tvGoodsTitle, @NonNull TextView tvTitle) {
    this.rootView_ = rootView_;
    this.ivCheck = ivCheck;
    this.ivPrize = ivPrize;
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvGoodsTitle = tvGoodsTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemComposePrizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemComposePrizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_compose_prize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemComposePrizeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.ivCheck;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ivPrize;
      ImageView ivPrize = ViewBindings.findChildViewById(rootView, id);
      if (ivPrize == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. It runs after the two image lookups, so a layout
      // lacking ivCheck reports the missing ID before any root type mismatch would show.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // This field is looked up by the snake_case ID tv_goods_title, unlike the camelCase IDs
      // around it, so the error for its absence names tv_goods_title.
      id = R.id.tv_goods_title;
      TextView tvGoodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoodsTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is passed twice, as the private root and as the public rootView.
      return new ItemComposePrizeBinding((LinearLayout) rootView, ivCheck, ivPrize, rootView_,
          tvDesc, tvGoodsTitle, tvTitle);
    }
    // id still holds the ID whose lookup failed, and getResourceName turns it into a
    // package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
