/*
 * Binds the layout_waiting_normal view tree to twenty typed, final view fields plus its root.
 * inflate builds the tree from that layout resource and passes the new root to bind. bind finds
 * each child by ID, then hands everything to the private constructor. Callers holding a tree they
 * already inflated can call bind directly. A missing child or one of the wrong class ends binding
 * with an exception, so a returned binding never has a null field.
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

public final class LayoutWaitingNormalBinding implements ViewBinding {
  /**
   * Stored privately and exposed through getRoot; bind casts the tree's top view to
   * ConstraintLayout, so the layout must start with one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout awardWidget;

  @NonNull
  public final TextView awardWidgetText;

  @NonNull
  public final ImageView bigBoonLevel;

  @NonNull
  public final ImageView btnGift;

  @NonNull
  public final ImageView btnViewLayout;

  @NonNull
  public final LinearLayout hadSupport;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarAnim;

  @NonNull
  public final ImageView ivAwardImage;

  /**
   * Must be a LottieAnimationView in the layout: the lookup result is assigned to this type, so
   * any other view class under ivSetReward throws ClassCastException during bind, not the
   * missing-view exception.
   */
  @NonNull
  public final LottieAnimationView ivSetReward;

  @NonNull
  public final LinearLayout llAward;

  @NonNull
  public final LinearLayout llLevelInfo;

  @NonNull
  public final LinearLayout llResult;

  @NonNull
  public final PkLayoutView pkLayout;

  @NonNull
  public final TextView tvAward;

  /**
   * Holds an ImageView; bind assigns the lookup to ImageView, so the element under tvLevel must be
   * one for binding to succeed.
   */
  @NonNull
  public final ImageView tvLevel;

  @NonNull
  public final TextView tvLevelInfo;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvResult;

  /**
   * Looked up through R.id.waiting_to_board, so the layout uses that ID rather than one spelled
   * like this field.
   */
  @NonNull
  public final ImageView waitingToBoard;

  /**
   * Reached only from bind, after every lookup has returned non-null.
   */
  private LayoutWaitingNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout awardWidget, @NonNull TextView awardWidgetText,
      @NonNull ImageView bigBoonLevel, @NonNull ImageView btnGift, @NonNull ImageView btnViewLayout,
      @NonNull LinearLayout hadSupport, @NonNull ImageView ivAvatar, @NonNull ImageView ivAvatarAnim,
      @NonNull ImageView ivAwardImage, @NonNull LottieAnimationView ivSetReward,
      @NonNull LinearLayout llAward, @NonNull LinearLayout llLevelInfo,
      @NonNull LinearLayout llResult, @NonNull PkLayoutView pkLayout, @NonNull TextView tvAward,
      @NonNull ImageView tvLevel, @NonNull TextView tvLevelInfo, @NonNull TextView tvName,
      @NonNull TextView tvResult, @NonNull ImageView waitingToBoard) {
    this.rootView = rootView;
    this.awardWidget = awardWidget;
    this.awardWidgetText = awardWidgetText;
    this.bigBoonLevel = bigBoonLevel;
    this.btnGift = btnGift;
    this.btnViewLayout = btnViewLayout;
    this.hadSupport = hadSupport;
    this.ivAvatar = ivAvatar;
    this.ivAvatarAnim = ivAvatarAnim;
    this.ivAwardImage = ivAwardImage;
    this.ivSetReward = ivSetReward;
    this.llAward = llAward;
    this.llLevelInfo = llLevelInfo;
    this.llResult = llResult;
    this.pkLayout = pkLayout;
    this.tvAward = tvAward;
    this.tvLevel = tvLevel;
    this.tvLevelInfo = tvLevelInfo;
    this.tvName = tvName;
    this.tvResult = tvResult;
    this.waitingToBoard = waitingToBoard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root element yield no LayoutParams; a
   * container adding the root later applies its own defaults.
   */
  @NonNull
  public static LayoutWaitingNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so parent only supplies LayoutParams, then attaches the root
   * itself when asked. When attachToParent is true, parent must be non-null, since addView is
   * called on it directly.
   */
  @NonNull
  public static LayoutWaitingNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot true, inflate would return parent rather than the new tree, and bind would
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.layout_waiting_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, with both awardWidget and tvName absent, the message names awardWidget only,
   * since it is looked up first.
   */
  @NonNull
  public static LayoutWaitingNormalBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and landing on the
    // shared error path with id unchanged.
    missingId: {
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

      id = R.id.bigBoonLevel;
      ImageView bigBoonLevel = ViewBindings.findChildViewById(rootView, id);
      if (bigBoonLevel == null) {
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

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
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

      // The root cast runs only after all twenty lookups succeed, so a tree missing a child
      // reports that child even if its root is not a ConstraintLayout.
      return new LayoutWaitingNormalBinding((ConstraintLayout) rootView, awardWidget,
          awardWidgetText, bigBoonLevel, btnGift, btnViewLayout, hadSupport, ivAvatar, ivAvatarAnim,
          ivAwardImage, ivSetReward, llAward, llLevelInfo, llResult, pkLayout, tvAward, tvLevel,
          tvLevelInfo, tvName, tvResult, waitingToBoard);
    }
    // id still holds the failed lookup, so the message names it, e.g.
    // "com.welrovia.wawaji:id/awardWidget".
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here signals a layout mismatch rather than a null argument, and it is
    // raised at bind time instead of at a later field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
