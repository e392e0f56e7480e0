/*
 * Binds the view tree of view_player_video_4_normal_left, rooted at a ConstraintLayout, to typed
 * final fields for twenty-five child views, including a RecyclerView, a LottieAnimationView and a
 * PkLayoutView. The two inflate methods both inflate the layout and pass the root to bind, which
 * can also be used on a root inflated elsewhere. bind looks up every child by id in the order the
 * fields are listed and builds the object only when every lookup succeeds. The first absent id
 * ends the method with an exception that names it. The private constructor only copies the views,
 * so the fields always match what bind found.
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

public final class ViewPlayerVideo4NormalLeftBinding implements ViewBinding {
  /**
   * Private root reference; getRoot returns it as a ConstraintLayout, so callers get the concrete
   * type without casting.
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

  @NonNull
  public final LottieAnimationView ivSetReward;

  @NonNull
  public final LinearLayout llAward;

  @NonNull
  public final LinearLayout llExploding;

  @NonNull
  public final LinearLayout llResult;

  /**
   * A view type from the app's pk widget package; bind assigns the lookup to this type, so the
   * view under pkLayoutView must be a PkLayoutView or a subclass of it.
   */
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

  @NonNull
  public final LinearLayout tvStatus;

  @NonNull
  public final ImageView waitingToBoard;

  /**
   * Twenty-six arguments in the same order as the fields, and bind supplies them in that order.
   * Adding a view means changing the field list, this signature, the lookup sequence and the final
   * call together.
   */
  private ViewPlayerVideo4NormalLeftBinding(@NonNull ConstraintLayout rootView,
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
    // Returns the root that bind received.
    return rootView;
  }

  @NonNull
  public static ViewPlayerVideo4NormalLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent; the root then has no layout params derived from a
    // parent until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPlayerVideo4NormalLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params suited to
    // parent, while attaching is left to the step below.
    View root = inflater.inflate(R.layout.view_player_video_4_normal_left, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // Both paths end here, so a layout missing any required child fails at inflate time rather
    // than on first use of a field.
    return bind(root);
  }

  @NonNull
  public static ViewPlayerVideo4NormalLeftBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id and ends in an exception.
    int id;
    // id is set just before each lookup, so after a break it still names the child that failed,
    // and the code after the block reads it.
    missingId: {
      id = R.id.FlAdvancement;
      // findChildViewById searches only the root's descendants, not the root itself. Its result is
      // cast to the declared type on assignment, so a view of another class under this id throws
      // ClassCastException rather than taking the missing-view path.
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

      // A view under this id that is not a PkLayoutView fails on this assignment, before the null
      // check runs.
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

      // The id looked up is waiting_to_board while the field is waitingToBoard, so the two names
      // must be matched by hand when either one changes.
      id = R.id.waiting_to_board;
      ImageView waitingToBoard = ViewBindings.findChildViewById(rootView, id);
      if (waitingToBoard == null) {
        break missingId;
      }

      // Reached only when all twenty-five lookups found a view. The root is cast to
      // ConstraintLayout here, so binding a root of any other type throws ClassCastException only
      // after all the searches.
      return new ViewPlayerVideo4NormalLeftBinding((ConstraintLayout) rootView, FlAdvancement,
          avatar, awardWidget, awardWidgetText, btnGift, btnViewLayout, hadSupport, ivAvatarAnim,
          ivAwardImage, ivLeftNumberIcon, ivLeftVotesIcon, ivPlayerNo, ivSetReward, llAward,
          llExploding, llResult, pkLayoutView, rvUserList, tvAward, tvLeftNumber, tvLeftVotes,
          tvName, tvResult, tvStatus, waitingToBoard);
    }
    // Turns the failing id into its resource name, for example one ending in id/tvStatus when that
    // child is absent, so the exception names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so callers that catch
    // a specific exception type must expect this one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
