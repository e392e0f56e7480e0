/*
 * Wraps the mini number-cell layout, exposing each child as a final field: a FrameLayout root
 * holding a background image, a selection-border image and a number label. Inflation always goes
 * through bind, so a holder exists only after all three children were found under the inflated
 * root.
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

public final class ItemPkLayoutNumberMiniBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivSelectedBorder;

  @NonNull
  public final TextView tvNumber;

  private ItemPkLayoutNumberMiniBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBg,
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
  public static ItemPkLayoutNumberMiniBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPkLayoutNumberMiniBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced false so that the single addView below is the only attach. The caller
    // must pass a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_pk_layout_number_mini, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPkLayoutNumberMiniBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still set to the missing child's
    // ID. The code after the block turns that ID into an exception.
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

      return new ItemPkLayoutNumberMiniBinding((FrameLayout) rootView, ivBg, ivSelectedBorder,
          tvNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
