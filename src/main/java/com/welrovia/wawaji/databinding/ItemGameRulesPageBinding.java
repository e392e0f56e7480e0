/*
 * Wraps a game-rules page inflated from R.layout.item_game_rules_page and holds direct references
 * to its thirteen required child views, all under a LinearLayout root. Callers either inflate,
 * which builds the view tree and passes it to bind, or call bind on a tree they already have. bind
 * looks up every id once, and the fields then stay fixed. If any listed view is absent, bind
 * throws before a binding object exists, so a returned instance has every field set to a found
 * view.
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

public final class ItemGameRulesPageBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot; it is the same view passed to bind, cast to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGameRules;

  @NonNull
  public final ImageView ivGuaranteeFragment;

  @NonNull
  public final ImageView ivGuaranteeProduct;

  @NonNull
  public final LinearLayout layoutGuaranteeFragmentOption;

  @NonNull
  public final LinearLayout layoutGuaranteeProductOption;

  @NonNull
  public final FrameLayout layoutGuaranteeRule;

  @NonNull
  public final FrameLayout layoutGuaranteeTriggerRule;

  @NonNull
  public final TextView tvGuaranteeFragmentName;

  @NonNull
  public final TextView tvGuaranteeFragmentValue;

  @NonNull
  public final TextView tvGuaranteeProductName;

  @NonNull
  public final TextView tvGuaranteeProductValue;

  @NonNull
  public final TextView tvGuaranteeRuleDescription;

  @NonNull
  public final TextView tvGuaranteeTriggerRuleDescription;

  /**
   * Private so instances come only from bind, which has already checked each argument for null
   * before calling it.
   */
  private ItemGameRulesPageBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGameRules,
      @NonNull ImageView ivGuaranteeFragment, @NonNull ImageView ivGuaranteeProduct,
      @NonNull LinearLayout layoutGuaranteeFragmentOption,
      @NonNull LinearLayout layoutGuaranteeProductOption,
      @NonNull FrameLayout layoutGuaranteeRule, @NonNull FrameLayout layoutGuaranteeTriggerRule,
      @NonNull TextView tvGuaranteeFragmentName, @NonNull TextView tvGuaranteeFragmentValue,
      @NonNull TextView tvGuaranteeProductName, @NonNull TextView tvGuaranteeProductValue,
      @NonNull TextView tvGuaranteeRuleDescription,
      @NonNull TextView tvGuaranteeTriggerRuleDescription) {
    this.rootView = rootView;
    this.ivGameRules = ivGameRules;
    this.ivGuaranteeFragment = ivGuaranteeFragment;
    this.ivGuaranteeProduct = ivGuaranteeProduct;
    this.layoutGuaranteeFragmentOption = layoutGuaranteeFragmentOption;
    this.layoutGuaranteeProductOption = layoutGuaranteeProductOption;
    this.layoutGuaranteeRule = layoutGuaranteeRule;
    this.layoutGuaranteeTriggerRule = layoutGuaranteeTriggerRule;
    this.tvGuaranteeFragmentName = tvGuaranteeFragmentName;
    this.tvGuaranteeFragmentValue = tvGuaranteeFragmentValue;
    this.tvGuaranteeProductName = tvGuaranteeProductName;
    this.tvGuaranteeProductValue = tvGuaranteeProductValue;
    this.tvGuaranteeRuleDescription = tvGuaranteeRuleDescription;
    this.tvGuaranteeTriggerRuleDescription = tvGuaranteeTriggerRuleDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGameRulesPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from the XML are not turned into
    // LayoutParams until a caller adds the view to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGameRulesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false: a non-null parent then only supplies LayoutParams for the
    // root, and attaching is done below so that root stays the inflated page rather than the
    // parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.item_game_rules_page, parent, false);
    // A true attachToParent needs a non-null parent; with null, addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGameRulesPageBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the view that was not
    // found; for example, if only tvGuaranteeFragmentName is missing, the first seven lookups
    // succeed and the message names that id.
    missingId: {
      id = R.id.ivGameRules;
      // findChildViewById searches the descendants of rootView and returns null when the id is
      // absent; the lookup order only decides which id is reported when several are missing.
      ImageView ivGameRules = ViewBindings.findChildViewById(rootView, id);
      if (ivGameRules == null) {
        break missingId;
      }

      id = R.id.ivGuaranteeFragment;
      ImageView ivGuaranteeFragment = ViewBindings.findChildViewById(rootView, id);
      if (ivGuaranteeFragment == null) {
        break missingId;
      }

      id = R.id.ivGuaranteeProduct;
      ImageView ivGuaranteeProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivGuaranteeProduct == null) {
        break missingId;
      }

      id = R.id.layoutGuaranteeFragmentOption;
      LinearLayout layoutGuaranteeFragmentOption = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuaranteeFragmentOption == null) {
        break missingId;
      }

      id = R.id.layoutGuaranteeProductOption;
      LinearLayout layoutGuaranteeProductOption = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuaranteeProductOption == null) {
        break missingId;
      }

      id = R.id.layoutGuaranteeRule;
      FrameLayout layoutGuaranteeRule = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuaranteeRule == null) {
        break missingId;
      }

      id = R.id.layoutGuaranteeTriggerRule;
      FrameLayout layoutGuaranteeTriggerRule = ViewBindings.findChildViewById(rootView, id);
      if (layoutGuaranteeTriggerRule == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeFragmentName;
      TextView tvGuaranteeFragmentName = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeFragmentName == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeFragmentValue;
      TextView tvGuaranteeFragmentValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeFragmentValue == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeProductName;
      TextView tvGuaranteeProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeProductName == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeProductValue;
      TextView tvGuaranteeProductValue = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeProductValue == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeRuleDescription;
      TextView tvGuaranteeRuleDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeRuleDescription == null) {
        break missingId;
      }

      id = R.id.tvGuaranteeTriggerRuleDescription;
      TextView tvGuaranteeTriggerRuleDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvGuaranteeTriggerRuleDescription == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a LinearLayout.
      return new ItemGameRulesPageBinding((LinearLayout) rootView, ivGameRules, ivGuaranteeFragment,
          ivGuaranteeProduct, layoutGuaranteeFragmentOption, layoutGuaranteeProductOption,
          layoutGuaranteeRule, layoutGuaranteeTriggerRule, tvGuaranteeFragmentName,
          tvGuaranteeFragmentValue, tvGuaranteeProductName, tvGuaranteeProductValue,
          tvGuaranteeRuleDescription, tvGuaranteeTriggerRuleDescription);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message, and
    // throws Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here, rather than returning null, means a layout without a required view fails at
    // bind time instead of at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
