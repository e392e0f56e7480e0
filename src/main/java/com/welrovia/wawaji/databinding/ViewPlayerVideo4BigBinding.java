/*
 * Binds the view tree of the view_player_video_4_big layout, whose root is a ConstraintLayout, to
 * typed fields for thirteen child views so callers can reach them without their own lookups.
 * Callers either inflate the layout through one of the two inflate methods, both of which end in
 * bind, or pass an already inflated root to bind directly. bind looks up each child by id in a
 * fixed order and builds the object only when all of them are present. Otherwise it throws an
 * exception naming the first id that was absent. Once built, the fields are final and keep
 * pointing at the same views.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.welrovia.wawaji.R;

public final class ViewPlayerVideo4BigBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ConstraintLayout so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout FlAdvancement;

  @NonNull
  public final LinearLayout awardWidget;

  @NonNull
  public final TextView awardWidgetText;

  @NonNull
  public final ImageView ivAwardImage;

  @NonNull
  public final LottieAnimationView ivSetReward;

  @NonNull
  public final LinearLayout llAward;

  @NonNull
  public final LinearLayout llExploding;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final RecyclerView rvUserList;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvAward;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final ImageView waitingToBoard;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * the constructor just stores them in field order.
   */
  private ViewPlayerVideo4BigBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout FlAdvancement, @NonNull LinearLayout awardWidget,
      @NonNull TextView awardWidgetText, @NonNull ImageView ivAwardImage,
      @NonNull LottieAnimationView ivSetReward, @NonNull LinearLayout llAward,
      @NonNull LinearLayout llExploding, @NonNull LinearLayout llResult,
      @NonNull RecyclerView rvUserList, @NonNull Space space, @NonNull TextView tvAward,
      @NonNull TextView tvResult, @NonNull ImageView waitingToBoard) {
    this.rootView = rootView;
    this.FlAdvancement = FlAdvancement;
    this.awardWidget = awardWidget;
    this.awardWidgetText = awardWidgetText;
    this.ivAwardImage = ivAwardImage;
    this.ivSetReward = ivSetReward;
    this.llAward = llAward;
    this.llExploding = llExploding;
    this.llResult = llResult;
    this.rvUserList = rvUserList;
    this.space = space;
    this.tvAward = tvAward;
    this.tvResult = tvResult;
    this.waitingToBoard = waitingToBoard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPlayerVideo4BigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayerVideo4BigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false lets the parent supply layout params for
    // the root, while attaching is left to the step below; bind runs on the root in both cases.
    View root = inflater.inflate(R.layout.view_player_video_4_big, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPlayerVideo4BigBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id and ends in an exception.
    int id;
    // id is assigned before each lookup so that after a break it still holds the id that failed,
    // and the code after the block reads it.
    missingId: {
      id = R.id.FlAdvancement;
      // findChildViewById searches the root's descendants, and its result is cast to the declared
      // type on assignment, so a view of another class under this id throws ClassCastException
      // instead of reaching the missing-view path.
      FrameLayout FlAdvancement = ViewBindings.findChildViewById(rootView, id);
      if (FlAdvancement == null) {
        break missingId;
      }

      id = R.id.awardWidget;
      LinearLayout awardWidget = ViewBindings.findChildViewById(rootView, id);
      if (awardWidget == null) {
        break missingId;
      }

      id = R.id.awardWidgetText;
      TextView awardWidgetText = ViewBindings.findChildViewById(rootView, id);
      if (awardWidgetText == null) {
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

      id = R.id.llExploding;
      LinearLayout llExploding = ViewBindings.findChildViewById(rootView, id);
      if (llExploding == null) {
        break missingId;
      }

      id = R.id.llResult;
      LinearLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.rvUserList;
      RecyclerView rvUserList = ViewBindings.findChildViewById(rootView, id);
      if (rvUserList == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tvAward;
      TextView tvAward = ViewBindings.findChildViewById(rootView, id);
      if (tvAward == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      // The field is waitingToBoard but the id looked up is waiting_to_board, so the two names
      // have to be kept in step by hand when either one changes.
      id = R.id.waiting_to_board;
      ImageView waitingToBoard = ViewBindings.findChildViewById(rootView, id);
      if (waitingToBoard == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child has been found, so a root of
      // another type throws ClassCastException only at this point.
      return new ViewPlayerVideo4BigBinding((ConstraintLayout) rootView, FlAdvancement, awardWidget,
          awardWidgetText, ivAwardImage, ivSetReward, llAward, llExploding, llResult, rvUserList,
          space, tvAward, tvResult, waitingToBoard);
    }
    // Reached only through a break; the resource name ends in id/ plus the entry name, such as
    // id/tvResult, so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
