/*
 * Holds the prize-choice item: a FrameLayout root with a prize image, a selected-mark image, and
 * title and description labels. bind finds each child by ID in a fixed order and builds the holder
 * only when all are present. inflate inflates the layout and then calls bind.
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

public final class ItemPrizeChoiceBinding implements ViewBinding {
  /**
   * root and the public rootView both hold the same FrameLayout, which is the one getRoot returns.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView ivPrize;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private ItemPrizeChoiceBinding(@NonNull FrameLayout root, @NonNull ImageView ivPrize,
      @NonNull ImageView ivSelected, @NonNull FrameLayout rootView,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.root = root;
    this.ivPrize = ivPrize;
    this.ivSelected = ivSelected;
    this.rootView = rootView;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPrizeChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrizeChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that addView below does the attaching; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_prize_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrizeChoiceBinding bind(@NonNull View rootView) {
    int id;
    // The id variable records the step in progress, so on a break it names the child whose lookup
    // returned null. For example, it names tvTitle if only the title label is absent.
    missingId: {
      id = R.id.ivPrize;
      ImageView ivPrize = ViewBindings.findChildViewById(rootView, id);
      if (ivPrize == null) {
        break missingId;
      }

      id = R.id.ivSelected;
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      // The root needs no lookup; it is cast once here and passed again as the rootView field. A
      // non-FrameLayout root therefore throws ClassCastException here, after the two image lookups
      // have already passed.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemPrizeChoiceBinding((FrameLayout) rootView, ivPrize, ivSelected, root,
          tvDescription, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
