/*
 * Binds the page_pk_rule_text tree, rooted at a ScrollView, to its one child field ivRuleImage;
 * inflate builds the tree and bind checks for that child before calling the private constructor.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class PagePkRuleTextBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivRuleImage;

  private PagePkRuleTextBinding(@NonNull ScrollView rootView, @NonNull ImageView ivRuleImage) {
    this.rootView = rootView;
    this.ivRuleImage = ivRuleImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PagePkRuleTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * inflate keeps attachToRoot false so it returns the new ScrollView, then attaches it itself;
   * parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static PagePkRuleTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_pk_rule_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagePkRuleTextBinding bind(@NonNull View rootView) {
    // With a single required view no labelled block is needed; the null check throws directly with
    // that view's resource name.
    int id = R.id.ivRuleImage;
    ImageView ivRuleImage = ViewBindings.findChildViewById(rootView, id);
    if (ivRuleImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the root to be a ScrollView.
    return new PagePkRuleTextBinding((ScrollView) rootView, ivRuleImage);
  }
}
