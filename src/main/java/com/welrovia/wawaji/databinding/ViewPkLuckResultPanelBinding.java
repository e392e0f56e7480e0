/*
 * Declares the typed holder for the luck result panel layout. It has 37 public view references in
 * mirrored red and blue groups, plus shared title, ticket, light and button views. The concrete
 * subclass fills them from the slots it resolves. Every static inflate and bind overload goes into
 * the data binding library. The forms without an explicit component pass
 * DataBindingUtil.getDefaultComponent(), and the rest pass the caller's component through.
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
 * Extends ViewDataBinding so instances join the library's rebind cycle. The constructor only
 * stores references and does no view lookup itself.
 */
public abstract class ViewPkLuckResultPanelBinding extends ViewDataBinding {
  @NonNull
  public final ImageView blueWind;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView ivBlueAvatar;

  @NonNull
  public final ImageView ivBlueRewardSetType;

  @NonNull
  public final ImageView ivBlueWin;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivRedAvatar;

  @NonNull
  public final ImageView ivRedRewardSetType;

  @NonNull
  public final ImageView ivRedWin;

  @NonNull
  public final ImageView ivStripes;

  @NonNull
  public final ConstraintLayout layoutBlue;

  @NonNull
  public final ConstraintLayout layoutRed;

  @NonNull
  public final LinearLayout layoutScoreContainer;

  @NonNull
  public final LinearLayout llBlueResults;

  @NonNull
  public final LinearLayout llBlueTotal1;

  @NonNull
  public final LinearLayout llRedResults;

  @NonNull
  public final LinearLayout llRedTotal1;

  /**
   * A child panel distinct from the layout root; the concrete subclass fills it from slot 1 and
   * keeps the root separately.
   */
  @NonNull
  public final FrameLayout panelRoot;

  @NonNull
  public final ImageView redWind;

  @NonNull
  public final TextView tvBlueName;

  /**
   * Typed as ImageView, as are tvRedOffLine, tvResultTitle and tvTicketsBg, so TextView methods
   * are not available on them.
   */
  @NonNull
  public final ImageView tvBlueOffLine;

  @NonNull
  public final TextView tvBlueScore1;

  @NonNull
  public final TextView tvBlueSelectPositions;

  @NonNull
  public final TextView tvBlueUnit1;

  @NonNull
  public final TextView tvBlueWin;

  @NonNull
  public final TextView tvBlueWinUnit;

  @NonNull
  public final TextView tvRedName;

  @NonNull
  public final ImageView tvRedOffLine;

  @NonNull
  public final TextView tvRedScore1;

  @NonNull
  public final TextView tvRedSelectPositions;

  @NonNull
  public final TextView tvRedUnit1;

  @NonNull
  public final TextView tvRedWin;

  @NonNull
  public final TextView tvRedWinUnit;

  @NonNull
  public final ImageView tvResultTitle;

  @NonNull
  public final TextView tvTickets;

  @NonNull
  public final ImageView tvTicketsBg;

  /**
   * Parameter order must match the argument order in the concrete subclass, which casts each slot
   * to the type declared here. Reordering either side assigns the wrong view or throws
   * ClassCastException.
   */
  protected ViewPkLuckResultPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView blueWind, ImageView btnClose, ImageView btnNext, ImageView ivBlueAvatar,
      ImageView ivBlueRewardSetType, ImageView ivBlueWin, ImageView ivLight, ImageView ivRedAvatar,
      ImageView ivRedRewardSetType, ImageView ivRedWin, ImageView ivStripes,
      ConstraintLayout layoutBlue, ConstraintLayout layoutRed, LinearLayout layoutScoreContainer,
      LinearLayout llBlueResults, LinearLayout llBlueTotal1, LinearLayout llRedResults,
      LinearLayout llRedTotal1, FrameLayout panelRoot, ImageView redWind, TextView tvBlueName,
      ImageView tvBlueOffLine, TextView tvBlueScore1, TextView tvBlueSelectPositions,
      TextView tvBlueUnit1, TextView tvBlueWin, TextView tvBlueWinUnit, TextView tvRedName,
      ImageView tvRedOffLine, TextView tvRedScore1, TextView tvRedSelectPositions,
      TextView tvRedUnit1, TextView tvRedWin, TextView tvRedWinUnit, ImageView tvResultTitle,
      TextView tvTickets, ImageView tvTicketsBg) {
    // _localFieldCount tells the superclass how many observable fields it tracks; the concrete
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.blueWind = blueWind;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.ivBlueAvatar = ivBlueAvatar;
    this.ivBlueRewardSetType = ivBlueRewardSetType;
    this.ivBlueWin = ivBlueWin;
    this.ivLight = ivLight;
    this.ivRedAvatar = ivRedAvatar;
    this.ivRedRewardSetType = ivRedRewardSetType;
    this.ivRedWin = ivRedWin;
    this.ivStripes = ivStripes;
    this.layoutBlue = layoutBlue;
    this.layoutRed = layoutRed;
    this.layoutScoreContainer = layoutScoreContainer;
    this.llBlueResults = llBlueResults;
    this.llBlueTotal1 = llBlueTotal1;
    this.llRedResults = llRedResults;
    this.llRedTotal1 = llRedTotal1;
    this.panelRoot = panelRoot;
    this.redWind = redWind;
    this.tvBlueName = tvBlueName;
    this.tvBlueOffLine = tvBlueOffLine;
    this.tvBlueScore1 = tvBlueScore1;
    this.tvBlueSelectPositions = tvBlueSelectPositions;
    this.tvBlueUnit1 = tvBlueUnit1;
    this.tvBlueWin = tvBlueWin;
    this.tvBlueWinUnit = tvBlueWinUnit;
    this.tvRedName = tvRedName;
    this.tvRedOffLine = tvRedOffLine;
    this.tvRedScore1 = tvRedScore1;
    this.tvRedSelectPositions = tvRedSelectPositions;
    this.tvRedUnit1 = tvRedUnit1;
    this.tvRedWin = tvRedWin;
    this.tvRedWinUnit = tvRedWinUnit;
    this.tvResultTitle = tvResultTitle;
    this.tvTickets = tvTickets;
    this.tvTicketsBg = tvTicketsBg;
  }

  @NonNull
  public static ViewPkLuckResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the library's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkLuckResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and binds the result. With attachToRoot true, the view
    // is also added to root.
    return ViewDataBinding.<ViewPkLuckResultPanelBinding>inflateInternal(inflater, R.layout.view_pk_luck_result_panel, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkLuckResultPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the view is not attached and has no container layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkLuckResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new view stays detached.
    return ViewDataBinding.<ViewPkLuckResultPanelBinding>inflateInternal(inflater, R.layout.view_pk_luck_result_panel, null, false, component);
  }

  @NonNull
  public static ViewPkLuckResultPanelBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkLuckResultPanelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the binding the library returns for this layout id has this type, so the
    // view must come from view_pk_luck_result_panel.
    return (ViewPkLuckResultPanelBinding)bind(component, view, R.layout.view_pk_luck_result_panel);
  }
}
