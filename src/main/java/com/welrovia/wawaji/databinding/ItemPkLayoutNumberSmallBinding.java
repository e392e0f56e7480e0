/*
 * Exposes the three children of the small number-cell layout (background image, selection-border
 * image and number label) plus its FrameLayout root. Callers either inflate the layout, which then
 * delegates to bind, or hand an existing tree to bind directly. Either way, every field is set
 * once in the private constructor.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class ItemPkLayoutNumberSmallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivSelectedBorder;

  @NonNull
  public final TextView tvNumber;

  private ItemPkLayoutNumberSmallBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBg,
      @NonNull ImageView ivSelectedBorder, @NonNull TextView tvNumber) {
    this.rootView = rootView;
    this.ivBg = ivBg;
    this.ivSelectedBorder = ivSelectedBorder;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPkLayoutNumberSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPkLayoutNumberSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that parent without
    // adding it. The explicit addView then attaches at most once.
    View root = inflater.inflate(R.layout.item_pk_layout_number_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPkLayoutNumberSmallBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order iv_bg, iv_selected_border, tv_number and stop at the first one that
    // returns null.
    missingId: {
      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_selected_border;
      ImageView ivSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (ivSelectedBorder == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      return new ItemPkLayoutNumberSmallBinding((FrameLayout) rootView, ivBg, ivSelectedBorder,
          tvNumber);
    }
    // The numeric ID kept from the failed step is resolved to its resource name, so the message
    // names the view. For example, it ends in id/tv_number when only the label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
