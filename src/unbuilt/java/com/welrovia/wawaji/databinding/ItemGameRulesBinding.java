/*
 * Binds the item_game_rules layout, a LinearLayout root holding one ImageView. inflate and bind
 * follow the same inflate-then-validate path, with bind throwing when the image is absent.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class ItemGameRulesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGameRules;

  private ItemGameRulesBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGameRules) {
    this.rootView = rootView;
    this.ivGameRules = ivGameRules;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes the root's layout params; attaching happens below, and only on
    // request.
    View root = inflater.inflate(R.layout.item_game_rules, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameRulesBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      // This is the sole lookup, so a failure always reports ivGameRules.
      id = R.id.ivGameRules;
      ImageView ivGameRules = ViewBindings.findChildViewById(rootView, id);
      if (ivGameRules == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type fails here with a ClassCastException.
      return new ItemGameRulesBinding((LinearLayout) rootView, ivGameRules);
    }
    // getResourceName yields a package:id/ivGameRules style name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
