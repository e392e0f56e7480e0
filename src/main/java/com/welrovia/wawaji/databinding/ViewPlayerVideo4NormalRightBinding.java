/*
 * Wraps one inflated copy of the view_player_video_4_normal_right layout, whose root must be a
 * ConstraintLayout, and exposes its 25 required child views as final fields. Callers either use
 * inflate, which inflates the layout, optionally adds it to a parent and then hands the root to
 * bind, or call bind directly on a view that already holds this layout. bind looks up each child
 * by id in a fixed order and stops at the first one that is absent, turning that id into a
 * readable resource name for the exception. Every field of the binding is set once in the private
 * constructor and never reassigned, so one instance stays tied to one view tree.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.welrovia.wawaji.R;
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView;

public final class ViewPlayerVideo4NormalRightBinding implements ViewBinding {
  /**
   * The layout's root view, kept private and exposed only through getRoot; bind fills it by
   * casting the incoming view to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout FlAdvancement;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final LinearLayout awardWidget;

  @NonNull
  public final TextView awardWidgetText;

  @NonNull
  public final ImageView btnGift;

  @NonNull
  public final ImageView btnViewLayout;

  @NonNull
  public final LinearLayout hadSupport;

  @NonNull
  public final ImageView ivAvatarAnim;

  @NonNull
  public final ImageView ivAwardImage;

  @NonNull
  public final ImageView ivLeftNumberIcon;

  @NonNull
  public final ImageView ivLeftVotesIcon;

  @NonNull
  public final ImageView ivPlayerNo;

  /**
   * Typed as a Lottie animation view rather than a plain ImageView, so callers can drive animation
   * playback on it through this field.
   */
  @NonNull
  public final LottieAnimationView ivSetReward;

  @NonNull
  public final LinearLayout llAward;

  @NonNull
  public final LinearLayout llExploding;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final PkLayoutView pkLayoutView;

  @NonNull
  public final RecyclerView rvUserList;

  @NonNull
  public final TextView tvAward;

  @NonNull
  public final TextView tvLeftNumber;

  @NonNull
  public final TextView tvLeftVotes;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvResult;

  /**
   * Declared as a LinearLayout despite its prefix, so TextView methods such as setText are not
   * available on it directly.
   */
  @NonNull
  public final LinearLayout tvStatus;

  @NonNull
  public final ImageView waitingToBoard;

  private ViewPlayerVideo4NormalRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout FlAdvancement, @NonNull ImageView avatar,
      @NonNull LinearLayout awardWidget, @NonNull TextView awardWidgetText,
      @NonNull ImageView btnGift, @NonNull ImageView btnViewLayout,
      @NonNull LinearLayout hadSupport, @NonNull ImageView ivAvatarAnim,
      @NonNull ImageView ivAwardImage, @NonNull ImageView ivLeftNumberIcon,
      @NonNull ImageView ivLeftVotesIcon, @NonNull ImageView ivPlayerNo,
      @NonNull LottieAnimationView ivSetReward, @NonNull LinearLayout llAward,
      @NonNull LinearLayout llExploding, @NonNull LinearLayout llResult,
      @NonNull PkLayoutView pkLayoutView, @NonNull RecyclerView rvUserList,
      @NonNull TextView tvAward, @NonNull TextView tvLeftNumber, @NonNull TextView tvLeftVotes,
      @NonNull TextView tvName, @NonNull TextView tvResult, @NonNull LinearLayout tvStatus,
      @NonNull ImageView waitingToBoard) {
    this.rootView = rootView;
    this.FlAdvancement = FlAdvancement;
    this.avatar = avatar;
    this.awardWidget = awardWidget;
    this.awardWidgetText = awardWidgetText;
    this.btnGift = btnGift;
    this.btnViewLayout = btnViewLayout;
    this.hadSupport = hadSupport;
    this.ivAvatarAnim = ivAvatarAnim;
    this.ivAwardImage = ivAwardImage;
    this.ivLeftNumberIcon = ivLeftNumberIcon;
    this.ivLeftVotesIcon = ivLeftVotesIcon;
    this.ivPlayerNo = ivPlayerNo;
    this.ivSetReward = ivSetReward;
    this.llAward = llAward;
    this.llExploding = llExploding;
    this.llResult = llResult;
    this.pkLayoutView = pkLayoutView;
    this.rvUserList = rvUserList;
    this.tvAward = tvAward;
    this.tvLeftNumber = tvLeftNumber;
    this.tvLeftVotes = tvLeftVotes;
    this.tvName = tvName;
    this.tvResult = tvResult;
    this.tvStatus = tvStatus;
    this.waitingToBoard = waitingToBoard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout on every call; this is the view to place in a hierarchy or
    // pass to setContentView.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-derived layout params and is not attached
   * anywhere; the caller must add it itself.
   */
  @NonNull
  public static ViewPlayerVideo4NormalRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the true branch calls
   * parent.addView on it.
   */
  @NonNull
  public static ViewPlayerVideo4NormalRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; with true it would return parent instead of
    // the layout root, and bind would then search for the children under the wrong view.
    View root = inflater.inflate(R.layout.view_player_video_4_normal_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout missing any required id fails with the same
    // exception as a direct call to bind.
    return bind(root);
  }

  /**
   * rootView must be the root of this layout: a ConstraintLayout with every id below somewhere
   * beneath it; the first absent id ends the search and raises NullPointerException.
   */
  @NonNull
  public static ViewPlayerVideo4NormalRightBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with its id when the view is missing.
    int id;
    // The labelled block lets any failed lookup jump past the return straight to the error path,
    // with id still holding the id that failed.
    missingId: {
      id = R.id.FlAdvancement;
      // The lookup is generic, so a view that has this id but is of another class fails with
      // ClassCastException on assignment instead of reaching the null check.
      FrameLayout FlAdvancement = ViewBindings.findChildViewById(rootView, id);
      if (FlAdvancement == null) {
        break missingId;
      }

      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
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

      id = R.id.btnGift;
      ImageView btnGift = ViewBindings.findChildViewById(rootView, id);
      if (btnGift == null) {
        break missingId;
      }

      id = R.id.btnViewLayout;
      ImageView btnViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnViewLayout == null) {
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

      id = R.id.ivLeftNumberIcon;
      ImageView ivLeftNumberIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftNumberIcon == null) {
        break missingId;
      }

      id = R.id.ivLeftVotesIcon;
      ImageView ivLeftVotesIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftVotesIcon == null) {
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

      id = R.id.pkLayoutView;
      PkLayoutView pkLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (pkLayoutView == null) {
        break missingId;
      }

      id = R.id.rvUserList;
      RecyclerView rvUserList = ViewBindings.findChildViewById(rootView, id);
      if (rvUserList == null) {
        break missingId;
      }

      id = R.id.tvAward;
      TextView tvAward = ViewBindings.findChildViewById(rootView, id);
      if (tvAward == null) {
        break missingId;
      }

      id = R.id.tvLeftNumber;
      TextView tvLeftNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftNumber == null) {
        break missingId;
      }

      id = R.id.tvLeftVotes;
      TextView tvLeftVotes = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftVotes == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      LinearLayout tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The resource id uses the underscored name waiting_to_board while the field is
      // waitingToBoard, so a search for one name does not find the other.
      id = R.id.waiting_to_board;
      ImageView waitingToBoard = ViewBindings.findChildViewById(rootView, id);
      if (waitingToBoard == null) {
        break missingId;
      }

      // Reached only when all 25 lookups succeeded; the cast still throws ClassCastException if
      // the root is not a ConstraintLayout, even though every child was found.
      return new ViewPlayerVideo4NormalRightBinding((ConstraintLayout) rootView, FlAdvancement,
          avatar, awardWidget, awardWidgetText, btnGift, btnViewLayout, hadSupport, ivAvatarAnim,
          ivAwardImage, ivLeftNumberIcon, ivLeftVotesIcon, ivPlayerNo, ivSetReward, llAward,
          llExploding, llResult, pkLayoutView, rvUserList, tvAward, tvLeftNumber, tvLeftVotes,
          tvName, tvResult, tvStatus, waitingToBoard);
    }
    // Runs only after a break; for example, if avatar is absent, id still holds R.id.avatar and
    // getResourceName yields a string of the form package:id/avatar.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with that full resource name, so a log shows which view was missing without
    // looking up the integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
