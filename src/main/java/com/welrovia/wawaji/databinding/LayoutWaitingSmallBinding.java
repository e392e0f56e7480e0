/*
 * Binds the layout_waiting_small view tree to seventeen typed, final view fields and its
 * ConstraintLayout root. inflate turns that layout resource into a tree and forwards its root to
 * bind. bind finds every child by ID before calling the private constructor, and it may also be
 * called on a tree inflated elsewhere. Unlike the layout_waiting_normal binding, it has llOpening
 * and tvOpening and finds its avatar under the ID avatar. Binding either returns a fully populated
 * object or throws.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class LayoutWaitingSmallBinding implements ViewBinding {
  /**
   * Kept private behind getRoot; bind casts the given root to ConstraintLayout only once every
   * child has been found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView bigBoonLevel;

  @NonNull
  public final ImageView ivAvatarAnim;

  @NonNull
  public final ImageView ivAwardImage;

  /**
   * The lookup is assigned to LottieAnimationView, so the ivSetReward element must be that class
   * or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView ivSetReward;

  @NonNull
  public final LinearLayout llAward;

  @NonNull
  public final LinearLayout llLevelInfo;

  @NonNull
  public final LinearLayout llOpening;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final PkLayoutView pkLayout;

  @NonNull
  public final TextView tvAward;

  /**
   * Typed as ImageView; the element under tvLevel must be one for bind to succeed.
   */
  @NonNull
  public final ImageView tvLevel;

  @NonNull
  public final TextView tvLevelInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOpening;

  @NonNull
  public final TextView tvResult;

  /**
   * Bound from R.id.waiting_to_board; the ID and the field name are spelled differently.
   */
  @NonNull
  public final ImageView waitingToBoard;

  /**
   * Only bind calls this, so every argument has already been checked non-null.
   */
  private LayoutWaitingSmallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull ImageView bigBoonLevel, @NonNull ImageView ivAvatarAnim,
      @NonNull ImageView ivAwardImage, @NonNull LottieAnimationView ivSetReward,
      @NonNull LinearLayout llAward, @NonNull LinearLayout llLevelInfo,
      @NonNull LinearLayout llOpening, @NonNull LinearLayout llResult,
      @NonNull PkLayoutView pkLayout, @NonNull TextView tvAward, @NonNull ImageView tvLevel,
      @NonNull TextView tvLevelInfo, @NonNull TextView tvName, @NonNull TextView tvOpening,
      @NonNull TextView tvResult, @NonNull ImageView waitingToBoard) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bigBoonLevel = bigBoonLevel;
    this.ivAvatarAnim = ivAvatarAnim;
    this.ivAwardImage = ivAwardImage;
    this.ivSetReward = ivSetReward;
    this.llAward = llAward;
    this.llLevelInfo = llLevelInfo;
    this.llOpening = llOpening;
    this.llResult = llResult;
    this.pkLayout = pkLayout;
    this.tvAward = tvAward;
    this.tvLevel = tvLevel;
    this.tvLevelInfo = tvLevelInfo;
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

  /**
   * Equivalent to inflate(inflater, null, false): the tree is built unattached and without
   * parent-derived LayoutParams.
   */
  @NonNull
  public static LayoutWaitingSmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent, when given, only shapes the root's LayoutParams during inflation. Attaching is done
   * separately by addView, which needs parent non-null whenever attachToParent is true.
   */
  @NonNull
  public static LayoutWaitingSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping attachToRoot false makes inflate return the new root itself, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.layout_waiting_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order, avatar first and waiting_to_board last, decides which ID is reported when
   * several are absent.
   */
  @NonNull
  public static LayoutWaitingSmallBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // break leaves this block with id still set to the ID whose lookup returned null.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.bigBoonLevel;
      ImageView bigBoonLevel = ViewBindings.findChildViewById(rootView, id);
      if (bigBoonLevel == null) {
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

      id = R.id.llLevelInfo;
      LinearLayout llLevelInfo = ViewBindings.findChildViewById(rootView, id);
      if (llLevelInfo == null) {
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

      id = R.id.pkLayout;
      PkLayoutView pkLayout = ViewBindings.findChildViewById(rootView, id);
      if (pkLayout == null) {
        break missingId;
      }

      id = R.id.tvAward;
      TextView tvAward = ViewBindings.findChildViewById(rootView, id);
      if (tvAward == null) {
        break missingId;
      }

      id = R.id.tvLevel;
      ImageView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tvLevelInfo;
      TextView tvLevelInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelInfo == null) {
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

      id = R.id.waiting_to_board;
      ImageView waitingToBoard = ViewBindings.findChildViewById(rootView, id);
      if (waitingToBoard == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new LayoutWaitingSmallBinding((ConstraintLayout) rootView, avatar, bigBoonLevel,
          ivAvatarAnim, ivAwardImage, ivSetReward, llAward, llLevelInfo, llOpening, llResult,
          pkLayout, tvAward, tvLevel, tvLevelInfo, tvName, tvOpening, tvResult, waitingToBoard);
    }
    // For a tree holding avatar through llLevelInfo but lacking llOpening, id is R.id.llOpening
    // here and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown for a layout mismatch, not for a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
