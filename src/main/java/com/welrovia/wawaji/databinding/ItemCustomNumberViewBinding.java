/*
 * Binds the item_custom_number_view layout: a cover image plus title, number, exchange and
 * probability texts under a ConstraintLayout root. The number is held as a plain TextView, where
 * the set layout's binding uses an EditText. bind checks the children in a fixed order, then the
 * private constructor stores them, and getRoot returns the root.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class ItemCustomNumberViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final TextView tvExchange;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvProbability;

  @NonNull
  public final TextView tvTitle;

  private ItemCustomNumberViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCover, @NonNull TextView tvExchange, @NonNull TextView tvNumber,
      @NonNull TextView tvProbability, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCover = ivCover;
    this.tvExchange = tvExchange;
    this.tvNumber = tvNumber;
    this.tvProbability = tvProbability;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomNumberViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomNumberViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the parent, when given, is used only for layout
    // params until the explicit addView.
    View root = inflater.inflate(R.layout.item_custom_number_view, parent, false);
    // attachToParent true with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomNumberViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The lookups follow the order ivCover, tvExchange, tvNumber, tvProbability, tvTitle, so if
      // tvNumber and tvTitle are both missing, the error names tvNumber.
      id = R.id.ivCover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.tvExchange;
      TextView tvExchange = ViewBindings.findChildViewById(rootView, id);
      if (tvExchange == null) {
        break missingId;
      }

      id = R.id.tvNumber;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tvProbability;
      TextView tvProbability = ViewBindings.findChildViewById(rootView, id);
      if (tvProbability == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the only type check on the root, and it comes after every
      // child is found.
      return new ItemCustomNumberViewBinding((ConstraintLayout) rootView, ivCover, tvExchange,
          tvNumber, tvProbability, tvTitle);
    }
    // id holds the ID whose lookup just failed; getResourceName gives its package:id/entry name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
