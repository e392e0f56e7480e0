/*
 * Holds direct references to the check-in panel's views once each one is confirmed to exist. Both
 * inflate overloads inflate the panel layout and pass its root to bind. bind looks up ten child
 * views in a fixed order and either builds the binding from them or throws, naming the first id it
 * could not find. The binding keeps no other state, and getRoot returns the LinearLayout that bind
 * received.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class FragmentMapCheckInPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridLayout gridCheckInCompleted;

  @NonNull
  public final GridLayout gridCheckInPending;

  @NonNull
  public final ImageView ivMapPendingReward;

  @NonNull
  public final LinearLayout layoutCheckInClaimInstructions;

  @NonNull
  public final LinearLayout layoutCheckInFilter;

  @NonNull
  public final NestedScrollView scrollCheckInStores;

  @NonNull
  public final TextView tvCheckInBanner;

  @NonNull
  public final LinearLayout tvCheckInCompletedEmpty;

  @NonNull
  public final TextView tvCheckInFilter;

  @NonNull
  public final LinearLayout tvCheckInPendingEmpty;

  private FragmentMapCheckInPanelBinding(@NonNull LinearLayout rootView,
      @NonNull GridLayout gridCheckInCompleted, @NonNull GridLayout gridCheckInPending,
      @NonNull ImageView ivMapPendingReward,
      @NonNull LinearLayout layoutCheckInClaimInstructions,
      @NonNull LinearLayout layoutCheckInFilter, @NonNull NestedScrollView scrollCheckInStores,
      @NonNull TextView tvCheckInBanner, @NonNull LinearLayout tvCheckInCompletedEmpty,
      @NonNull TextView tvCheckInFilter, @NonNull LinearLayout tvCheckInPendingEmpty) {
    this.rootView = rootView;
    this.gridCheckInCompleted = gridCheckInCompleted;
    this.gridCheckInPending = gridCheckInPending;
    this.ivMapPendingReward = ivMapPendingReward;
    this.layoutCheckInClaimInstructions = layoutCheckInClaimInstructions;
    this.layoutCheckInFilter = layoutCheckInFilter;
    this.scrollCheckInStores = scrollCheckInStores;
    this.tvCheckInBanner = tvCheckInBanner;
    this.tvCheckInCompletedEmpty = tvCheckInCompletedEmpty;
    this.tvCheckInFilter = tvCheckInFilter;
    this.tvCheckInPendingEmpty = tvCheckInPendingEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapCheckInPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no LayoutParams from a container and the result
    // is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapCheckInPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still build matching
    // LayoutParams for the root while the returned view stays the panel root rather than the
    // parent; the attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_map_check_in_panel, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null despite its annotation, or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapCheckInPanelBinding bind(@NonNull View rootView) {
    // id always holds the id of the latest lookup, so after a break it names the view that was
    // missing.
    int id;
    // Labelled block: any null lookup breaks out past the return and into the error path after the
    // block.
    missingId: {
      id = R.id.gridCheckInCompleted;
      // The search covers the views beneath rootView, not rootView itself.
      GridLayout gridCheckInCompleted = ViewBindings.findChildViewById(rootView, id);
      if (gridCheckInCompleted == null) {
        break missingId;
      }

      id = R.id.gridCheckInPending;
      GridLayout gridCheckInPending = ViewBindings.findChildViewById(rootView, id);
      if (gridCheckInPending == null) {
        break missingId;
      }

      id = R.id.ivMapPendingReward;
      ImageView ivMapPendingReward = ViewBindings.findChildViewById(rootView, id);
      if (ivMapPendingReward == null) {
        break missingId;
      }

      id = R.id.layoutCheckInClaimInstructions;
      LinearLayout layoutCheckInClaimInstructions = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckInClaimInstructions == null) {
        break missingId;
      }

      id = R.id.layoutCheckInFilter;
      LinearLayout layoutCheckInFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckInFilter == null) {
        break missingId;
      }

      id = R.id.scrollCheckInStores;
      NestedScrollView scrollCheckInStores = ViewBindings.findChildViewById(rootView, id);
      if (scrollCheckInStores == null) {
        break missingId;
      }

      id = R.id.tvCheckInBanner;
      TextView tvCheckInBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckInBanner == null) {
        break missingId;
      }

      id = R.id.tvCheckInCompletedEmpty;
      LinearLayout tvCheckInCompletedEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckInCompletedEmpty == null) {
        break missingId;
      }

      id = R.id.tvCheckInFilter;
      TextView tvCheckInFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckInFilter == null) {
        break missingId;
      }

      id = R.id.tvCheckInPendingEmpty;
      LinearLayout tvCheckInPendingEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckInPendingEmpty == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type makes this cast throw ClassCastException.
      return new FragmentMapCheckInPanelBinding((LinearLayout) rootView, gridCheckInCompleted,
          gridCheckInPending, ivMapPendingReward, layoutCheckInClaimInstructions,
          layoutCheckInFilter, scrollCheckInStores, tvCheckInBanner, tvCheckInCompletedEmpty,
          tvCheckInFilter, tvCheckInPendingEmpty);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so a
    // missing tvCheckInFilter is reported by name rather than as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure shows up as a NullPointerException rather than a null return, so callers never
    // receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
