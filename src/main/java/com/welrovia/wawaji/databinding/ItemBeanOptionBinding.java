/*
 * Wraps one inflated item_bean_option layout and holds typed references to its views: three card
 * frames, each with a background image, a price text and a unit text, plus a bean title, a bean
 * price and the root. Both inflate overloads build the view tree and hand it to bind. bind
 * resolves every child by ID and only then calls the private constructor, so an instance exists
 * only once every view has been found. The root is exposed twice, through getRoot and through the
 * public rootView field, and both hold the same LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class ItemBeanOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView_;

  @NonNull
  public final FrameLayout cardBox1;

  @NonNull
  public final FrameLayout cardBox2;

  @NonNull
  public final FrameLayout cardBox3;

  @NonNull
  public final ImageView ivCardBg1;

  @NonNull
  public final ImageView ivCardBg2;

  @NonNull
  public final ImageView ivCardBg3;

  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvBeanPrice;

  @NonNull
  public final TextView tvBeanTitle;

  @NonNull
  public final TextView tvCardPrice1;

  @NonNull
  public final TextView tvCardPrice2;

  @NonNull
  public final TextView tvCardPrice3;

  @NonNull
  public final TextView tvCardUnit1;

  @NonNull
  public final TextView tvCardUnit2;

  @NonNull
  public final TextView tvCardUnit3;

  /**
   * Parameter and field names cross here: the first argument, rootView, goes into the private
   * rootView_ that getRoot returns, and the eighth, rootView_, goes into the public rootView
   * field. bind is the only caller and passes the same root for both, so the two fields always
   * hold one object.
   */
  private ItemBeanOptionBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout cardBox1,
      @NonNull FrameLayout cardBox2, @NonNull FrameLayout cardBox3, @NonNull ImageView ivCardBg1,
      @NonNull ImageView ivCardBg2, @NonNull ImageView ivCardBg3, @NonNull LinearLayout rootView_,
      @NonNull TextView tvBeanPrice, @NonNull TextView tvBeanTitle, @NonNull TextView tvCardPrice1,
      @NonNull TextView tvCardPrice2, @NonNull TextView tvCardPrice3, @NonNull TextView tvCardUnit1,
      @NonNull TextView tvCardUnit2, @NonNull TextView tvCardUnit3) {
    this.rootView_ = rootView;
    this.cardBox1 = cardBox1;
    this.cardBox2 = cardBox2;
    this.cardBox3 = cardBox3;
    this.ivCardBg1 = ivCardBg1;
    this.ivCardBg2 = ivCardBg2;
    this.ivCardBg3 = ivCardBg3;
    this.rootView = rootView_;
    this.tvBeanPrice = tvBeanPrice;
    this.tvBeanTitle = tvBeanTitle;
    this.tvCardPrice1 = tvCardPrice1;
    this.tvCardPrice2 = tvCardPrice2;
    this.tvCardPrice3 = tvCardPrice3;
    this.tvCardUnit1 = tvCardUnit1;
    this.tvCardUnit2 = tvCardUnit2;
    this.tvCardUnit3 = tvCardUnit3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static ItemBeanOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBeanOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent, while attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.item_bean_option, parent, false);
    // A true attachToParent requires a non-null parent, otherwise addView throws a
    // NullPointerException; the one-argument inflate passes null and false, so it never takes this
    // branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBeanOptionBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error code, with id
    // still holding the ID just searched for. Lookups run in the order written, so if cardBox1 and
    // cardBox3 are both absent, the error names cardBox1.
    missingId: {
      id = R.id.cardBox1;
      FrameLayout cardBox1 = ViewBindings.findChildViewById(rootView, id);
      if (cardBox1 == null) {
        break missingId;
      }

      id = R.id.cardBox2;
      FrameLayout cardBox2 = ViewBindings.findChildViewById(rootView, id);
      if (cardBox2 == null) {
        break missingId;
      }

      id = R.id.cardBox3;
      FrameLayout cardBox3 = ViewBindings.findChildViewById(rootView, id);
      if (cardBox3 == null) {
        break missingId;
      }

      id = R.id.ivCardBg1;
      ImageView ivCardBg1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBg1 == null) {
        break missingId;
      }

      id = R.id.ivCardBg2;
      ImageView ivCardBg2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBg2 == null) {
        break missingId;
      }

      id = R.id.ivCardBg3;
      ImageView ivCardBg3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCardBg3 == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise a ClassCastException is thrown
      // here, after the six card views were already found, instead of the missing-view error.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.tvBeanPrice;
      TextView tvBeanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBeanPrice == null) {
        break missingId;
      }

      id = R.id.tvBeanTitle;
      TextView tvBeanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBeanTitle == null) {
        break missingId;
      }

      id = R.id.tvCardPrice1;
      TextView tvCardPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardPrice1 == null) {
        break missingId;
      }

      id = R.id.tvCardPrice2;
      TextView tvCardPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardPrice2 == null) {
        break missingId;
      }

      id = R.id.tvCardPrice3;
      TextView tvCardPrice3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardPrice3 == null) {
        break missingId;
      }

      id = R.id.tvCardUnit1;
      TextView tvCardUnit1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardUnit1 == null) {
        break missingId;
      }

      id = R.id.tvCardUnit2;
      TextView tvCardUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardUnit2 == null) {
        break missingId;
      }

      id = R.id.tvCardUnit3;
      TextView tvCardUnit3 = ViewBindings.findChildViewById(rootView, id);
      if (tvCardUnit3 == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the root goes in as both the first and
      // the eighth argument.
      return new ItemBeanOptionBinding((LinearLayout) rootView, cardBox1, cardBox2, cardBox3,
          ivCardBg1, ivCardBg2, ivCardBg3, rootView_, tvBeanPrice, tvBeanTitle, tvCardPrice1,
          tvCardPrice2, tvCardPrice3, tvCardUnit1, tvCardUnit2, tvCardUnit3);
    }
    // getResourceName turns the numeric ID into a name of the form package:type/entry, so a
    // missing price text for the second card gives a message ending in ":id/tvCardPrice2".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException rather than a dedicated type, so code that
    // handles an incomplete layout has to catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
