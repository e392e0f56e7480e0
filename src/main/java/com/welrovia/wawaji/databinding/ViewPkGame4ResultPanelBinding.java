/*
 * Holds typed references for a result panel with four repeated per-slot view groups, suffixed P1
 * to P4. It also covers shared controls: close, next and return buttons, a tickets display, a
 * score container and an upgrade row. Static inflate and bind entry points target
 * R.layout.view_pk_game_4_result_panel. Overloads without a component fetch DataBindingUtil's
 * default component and forward to the overload that takes one. A subclass supplies all 62 views
 * through the protected constructor, after which every field stays fixed for the life of the
 * binding.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

/**
 * Per-slot fields come in groups of exactly four, suffixed P1 to P4. Code that walks the slots by
 * number has to use the same suffix in every group it touches.
 */
public abstract class ViewPkGame4ResultPanelBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnNext;

  /**
   * The ivAvatar, ivNoBoard, ivPlayerNo, ivRewardSetType and ivWin groups are all ImageViews, so
   * they take drawables, not text.
   */
  @NonNull
  public final ImageView ivAvatarP1;

  @NonNull
  public final ImageView ivAvatarP2;

  @NonNull
  public final ImageView ivAvatarP3;

  @NonNull
  public final ImageView ivAvatarP4;

  @NonNull
  public final ImageView ivNoBoardP1;

  @NonNull
  public final ImageView ivNoBoardP2;

  @NonNull
  public final ImageView ivNoBoardP3;

  @NonNull
  public final ImageView ivNoBoardP4;

  @NonNull
  public final ImageView ivPlayerNoP1;

  @NonNull
  public final ImageView ivPlayerNoP2;

  @NonNull
  public final ImageView ivPlayerNoP3;

  @NonNull
  public final ImageView ivPlayerNoP4;

  @NonNull
  public final ImageView ivRewardSetTypeP1;

  @NonNull
  public final ImageView ivRewardSetTypeP2;

  @NonNull
  public final ImageView ivRewardSetTypeP3;

  @NonNull
  public final ImageView ivRewardSetTypeP4;

  @NonNull
  public final ImageView ivWinP1;

  @NonNull
  public final ImageView ivWinP2;

  @NonNull
  public final ImageView ivWinP3;

  @NonNull
  public final ImageView ivWinP4;

  /**
   * The four slot containers are ConstraintLayouts, while layoutScoreContainer and llUpgrade below
   * are LinearLayouts.
   */
  @NonNull
  public final ConstraintLayout layoutP1;

  @NonNull
  public final ConstraintLayout layoutP2;

  @NonNull
  public final ConstraintLayout layoutP3;

  @NonNull
  public final ConstraintLayout layoutP4;

  @NonNull
  public final LinearLayout layoutScoreContainer;

  @NonNull
  public final LinearLayout llUpgrade;

  /**
   * Unlike the other per-slot fields, these four put the number first (p1Wind to p4Wind), so a
   * search on a P-suffix misses them.
   */
  @NonNull
  public final ImageView p1Wind;

  @NonNull
  public final ImageView p2Wind;

  @NonNull
  public final ImageView p3Wind;

  @NonNull
  public final ImageView p4Wind;

  /**
   * panelRoot is a FrameLayout held like any other field. The binding's root view is still
   * obtained through getRoot().
   */
  @NonNull
  public final FrameLayout panelRoot;

  @NonNull
  public final ImageView returnBtn;

  @NonNull
  public final TextView tvNameP1;

  @NonNull
  public final TextView tvNameP2;

  @NonNull
  public final TextView tvNameP3;

  @NonNull
  public final TextView tvNameP4;

  /**
   * Like tvTicketsBg below, this is an ImageView despite its tv prefix, so text setters are not
   * available on it.
   */
  @NonNull
  public final ImageView tvResultTitle;

  /**
   * tvRewardSet, tvShipment, tvShipmentValue, tvWinningNumbers and tvWinningNumbersValue are each
   * four TextViews, one per slot suffix.
   */
  @NonNull
  public final TextView tvRewardSetP1;

  @NonNull
  public final TextView tvRewardSetP2;

  @NonNull
  public final TextView tvRewardSetP3;

  @NonNull
  public final TextView tvRewardSetP4;

  @NonNull
  public final TextView tvShipmentP1;

  @NonNull
  public final TextView tvShipmentP2;

  @NonNull
  public final TextView tvShipmentP3;

  @NonNull
  public final TextView tvShipmentP4;

  @NonNull
  public final TextView tvShipmentValueP1;

  @NonNull
  public final TextView tvShipmentValueP2;

  @NonNull
  public final TextView tvShipmentValueP3;

  @NonNull
  public final TextView tvShipmentValueP4;

  @NonNull
  public final TextView tvTickets;

  @NonNull
  public final ImageView tvTicketsBg;

  @NonNull
  public final TextView tvWinningNumbersP1;

  @NonNull
  public final TextView tvWinningNumbersP2;

  @NonNull
  public final TextView tvWinningNumbersP3;

  @NonNull
  public final TextView tvWinningNumbersP4;

  @NonNull
  public final TextView tvWinningNumbersValueP1;

  @NonNull
  public final TextView tvWinningNumbersValueP2;

  @NonNull
  public final TextView tvWinningNumbersValueP3;

  @NonNull
  public final TextView tvWinningNumbersValueP4;

  @NonNull
  public final ImageView watcherGameBtn;

  /**
   * The 62 view parameters follow the field order exactly. Many share a type, so a misplaced
   * ImageView or TextView argument compiles and silently binds a field to the wrong view.
   */
  protected ViewPkGame4ResultPanelBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnClose, ImageView btnNext, ImageView ivAvatarP1,
      ImageView ivAvatarP2, ImageView ivAvatarP3, ImageView ivAvatarP4, ImageView ivNoBoardP1,
      ImageView ivNoBoardP2, ImageView ivNoBoardP3, ImageView ivNoBoardP4, ImageView ivPlayerNoP1,
      ImageView ivPlayerNoP2, ImageView ivPlayerNoP3, ImageView ivPlayerNoP4,
      ImageView ivRewardSetTypeP1, ImageView ivRewardSetTypeP2, ImageView ivRewardSetTypeP3,
      ImageView ivRewardSetTypeP4, ImageView ivWinP1, ImageView ivWinP2, ImageView ivWinP3,
      ImageView ivWinP4, ConstraintLayout layoutP1, ConstraintLayout layoutP2,
      ConstraintLayout layoutP3, ConstraintLayout layoutP4, LinearLayout layoutScoreContainer,
      LinearLayout llUpgrade, ImageView p1Wind, ImageView p2Wind, ImageView p3Wind,
      ImageView p4Wind, FrameLayout panelRoot, ImageView returnBtn, TextView tvNameP1,
      TextView tvNameP2, TextView tvNameP3, TextView tvNameP4, ImageView tvResultTitle,
      TextView tvRewardSetP1, TextView tvRewardSetP2, TextView tvRewardSetP3, TextView tvRewardSetP4,
      TextView tvShipmentP1, TextView tvShipmentP2, TextView tvShipmentP3, TextView tvShipmentP4,
      TextView tvShipmentValueP1, TextView tvShipmentValueP2, TextView tvShipmentValueP3,
      TextView tvShipmentValueP4, TextView tvTickets, ImageView tvTicketsBg,
      TextView tvWinningNumbersP1, TextView tvWinningNumbersP2, TextView tvWinningNumbersP3,
      TextView tvWinningNumbersP4, TextView tvWinningNumbersValueP1,
      TextView tvWinningNumbersValueP2, TextView tvWinningNumbersValueP3,
      TextView tvWinningNumbersValueP4, ImageView watcherGameBtn) {
    // The local field count goes straight to ViewDataBinding, which sizes its storage for
    // observed-field listeners from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.ivAvatarP1 = ivAvatarP1;
    this.ivAvatarP2 = ivAvatarP2;
    this.ivAvatarP3 = ivAvatarP3;
    this.ivAvatarP4 = ivAvatarP4;
    this.ivNoBoardP1 = ivNoBoardP1;
    this.ivNoBoardP2 = ivNoBoardP2;
    this.ivNoBoardP3 = ivNoBoardP3;
    this.ivNoBoardP4 = ivNoBoardP4;
    this.ivPlayerNoP1 = ivPlayerNoP1;
    this.ivPlayerNoP2 = ivPlayerNoP2;
    this.ivPlayerNoP3 = ivPlayerNoP3;
    this.ivPlayerNoP4 = ivPlayerNoP4;
    this.ivRewardSetTypeP1 = ivRewardSetTypeP1;
    this.ivRewardSetTypeP2 = ivRewardSetTypeP2;
    this.ivRewardSetTypeP3 = ivRewardSetTypeP3;
    this.ivRewardSetTypeP4 = ivRewardSetTypeP4;
    this.ivWinP1 = ivWinP1;
    this.ivWinP2 = ivWinP2;
    this.ivWinP3 = ivWinP3;
    this.ivWinP4 = ivWinP4;
    this.layoutP1 = layoutP1;
    this.layoutP2 = layoutP2;
    this.layoutP3 = layoutP3;
    this.layoutP4 = layoutP4;
    this.layoutScoreContainer = layoutScoreContainer;
    this.llUpgrade = llUpgrade;
    this.p1Wind = p1Wind;
    this.p2Wind = p2Wind;
    this.p3Wind = p3Wind;
    this.p4Wind = p4Wind;
    this.panelRoot = panelRoot;
    this.returnBtn = returnBtn;
    this.tvNameP1 = tvNameP1;
    this.tvNameP2 = tvNameP2;
    this.tvNameP3 = tvNameP3;
    this.tvNameP4 = tvNameP4;
    this.tvResultTitle = tvResultTitle;
    this.tvRewardSetP1 = tvRewardSetP1;
    this.tvRewardSetP2 = tvRewardSetP2;
    this.tvRewardSetP3 = tvRewardSetP3;
    this.tvRewardSetP4 = tvRewardSetP4;
    this.tvShipmentP1 = tvShipmentP1;
    this.tvShipmentP2 = tvShipmentP2;
    this.tvShipmentP3 = tvShipmentP3;
    this.tvShipmentP4 = tvShipmentP4;
    this.tvShipmentValueP1 = tvShipmentValueP1;
    this.tvShipmentValueP2 = tvShipmentValueP2;
    this.tvShipmentValueP3 = tvShipmentValueP3;
    this.tvShipmentValueP4 = tvShipmentValueP4;
    this.tvTickets = tvTickets;
    this.tvTicketsBg = tvTicketsBg;
    this.tvWinningNumbersP1 = tvWinningNumbersP1;
    this.tvWinningNumbersP2 = tvWinningNumbersP2;
    this.tvWinningNumbersP3 = tvWinningNumbersP3;
    this.tvWinningNumbersP4 = tvWinningNumbersP4;
    this.tvWinningNumbersValueP1 = tvWinningNumbersValueP1;
    this.tvWinningNumbersValueP2 = tvWinningNumbersValueP2;
    this.tvWinningNumbersValueP3 = tvWinningNumbersValueP3;
    this.tvWinningNumbersValueP4 = tvWinningNumbersValueP4;
    this.watcherGameBtn = watcherGameBtn;
  }

  @NonNull
  public static ViewPkGame4ResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil's default component is null unless one has been set globally, and null is
    // accepted by the overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkGame4ResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated view is added to root. Either way the binding is
    // returned, not the parent.
    return ViewDataBinding.<ViewPkGame4ResultPanelBinding>inflateInternal(inflater, R.layout.view_pk_game_4_result_panel, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkGame4ResultPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkGame4ResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the binding's root to
    // a container.
    return ViewDataBinding.<ViewPkGame4ResultPanelBinding>inflateInternal(inflater, R.layout.view_pk_game_4_result_panel, null, false, component);
  }

  @NonNull
  public static ViewPkGame4ResultPanelBinding bind(@NonNull View view) {
    // Meant for a view already inflated from this layout; no new views are created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkGame4ResultPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding found for view_pk_game_4_result_panel being of this type.
    return (ViewPkGame4ResultPanelBinding)bind(component, view, R.layout.view_pk_game_4_result_panel);
  }
}
