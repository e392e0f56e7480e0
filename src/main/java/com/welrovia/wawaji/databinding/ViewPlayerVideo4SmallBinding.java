/*
 * Wraps one inflated copy of the view_player_video_4_small layout in the same way as the
 * normal-right binding, but with 16 required child views. It has no award widget, vote or number
 * counters, gift or layout buttons, status row or user list, and adds an llOpening and tvOpening
 * pair. inflate inflates without attaching, optionally adds the root to the parent and passes it
 * to bind. bind resolves each id in order and builds the instance through the private constructor,
 * or throws naming the first missing id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.welrovia.wawaji.R;
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView;

public final class ViewPlayerVideo4SmallBinding implements ViewBinding {
  /**
   * Private root, handed out only by getRoot; bind fills it by casting the incoming view to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout FlAdvancement;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout hadSupport;

  @NonNull
  public final ImageView ivAvatarAnim;

  @NonNull
  public final ImageView ivAwardImage;

  @NonNull
  public final ImageView ivPlayerNo;

  /**
   * A Lottie animation view, so callers can control playback on it, not only set an image.
   */
  @NonNull
  public final LottieAnimationView ivSetReward;

  @NonNull
  public final LinearLayout llAward;

  @NonNull
  public final LinearLayout llOpening;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final PkLayoutView pkLayoutView;

  @NonNull
  public final TextView tvAward;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOpening;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final ImageView waitingToBoard;

  private ViewPlayerVideo4SmallBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout FlAdvancement, @NonNull ImageView avatar,
      @NonNull LinearLayout hadSupport, @NonNull ImageView ivAvatarAnim,
      @NonNull ImageView ivAwardImage, @NonNull ImageView ivPlayerNo,
      @NonNull LottieAnimationView ivSetReward, @NonNull LinearLayout llAward,
      @NonNull LinearLayout llOpening, @NonNull LinearLayout llResult,
      @NonNull PkLayoutView pkLayoutView, @NonNull TextView tvAward, @NonNull TextView tvName,
      @NonNull TextView tvOpening, @NonNull TextView tvResult, @NonNull ImageView waitingToBoard) {
    this.rootView = rootView;
    this.FlAdvancement = FlAdvancement;
    this.avatar = avatar;
    this.hadSupport = hadSupport;
    this.ivAvatarAnim = ivAvatarAnim;
    this.ivAwardImage = ivAwardImage;
    this.ivPlayerNo = ivPlayerNo;
    this.ivSetReward = ivSetReward;
    this.llAward = llAward;
    this.llOpening = llOpening;
    this.llResult = llResult;
    this.pkLayoutView = pkLayoutView;
    this.tvAward = tvAward;
    this.tvName = tvName;
    this.tvOpening = tvOpening;
    this.tvResult = tvResult;
    this.waitingToBoard = waitingToBoard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerVideo4SmallBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and has no parent layout params until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayerVideo4SmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater so it returns the layout root rather than parent; attaching,
    // if asked for, happens on the next line.
    View root = inflater.inflate(R.layout.view_player_video_4_small, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, since addView is called on it without
      // a check.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose subtree holds all 16 ids; lookups run in declaration
   * order and the first null ends the search.
   */
  @NonNull
  public static ViewPlayerVideo4SmallBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id when the view is missing.
    int id;
    // Breaking out of this block skips the constructor call, leaving id set to whichever lookup
    // failed for the message below.
    missingId: {
      id = R.id.FlAdvancement;
      FrameLayout FlAdvancement = ViewBindings.findChildViewById(rootView, id);
      if (FlAdvancement == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.hadSupport;
      LinearLayout hadSupport = ViewBindings.findChildViewById(rootView, id);
      if (hadSupport == null) {
        break missingId;
      }

      id = R.id.ivAvatarAnim;
      ImageView ivAvatarAnim = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatarAnim == null) {
        break missingId;
      }

      id = R.id.ivAwardImage;
      ImageView ivAwardImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAwardImage == null) {
        break missingId;
      }

      id = R.id.ivPlayerNo;
      ImageView ivPlayerNo = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayerNo == null) {
        break missingId;
      }

      id = R.id.ivSetReward;
      LottieAnimationView ivSetReward = ViewBindings.findChildViewById(rootView, id);
      if (ivSetReward == null) {
        break missingId;
      }

      id = R.id.llAward;
      LinearLayout llAward = ViewBindings.findChildViewById(rootView, id);
      if (llAward == null) {
        break missingId;
      }

      id = R.id.llOpening;
      LinearLayout llOpening = ViewBindings.findChildViewById(rootView, id);
      if (llOpening == null) {
        break missingId;
      }

      id = R.id.llResult;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.pkLayoutView;
      PkLayoutView pkLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (pkLayoutView == null) {
        break missingId;
      }

      id = R.id.tvAward;
      TextView tvAward = ViewBindings.findChildViewById(rootView, id);
      if (tvAward == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvOpening;
      TextView tvOpening = ViewBindings.findChildViewById(rootView, id);
      if (tvOpening == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // The id is named waiting_to_board while the field is waitingToBoard; both refer to the same
      // view.
      id = R.id.waiting_to_board;
      ImageView waitingToBoard = ViewBindings.findChildViewById(rootView, id);
      if (waitingToBoard == null) {
        break missingId;
      }

      // Runs only when all 16 lookups returned views; a root of another class fails here with
      // ClassCastException.
      return new ViewPlayerVideo4SmallBinding((ConstraintLayout) rootView, FlAdvancement, avatar,
          hadSupport, ivAvatarAnim, ivAwardImage, ivPlayerNo, ivSetReward, llAward, llOpening,
          llResult, pkLayoutView, tvAward, tvName, tvOpening, tvResult, waitingToBoard);
    }
    // For example, if tvOpening is absent, id still holds R.id.tvOpening and the message ends with
    // a name of the form package:id/tvOpening.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
