/*
 * Holds typed references to the twenty-seven views of the view_pk_result_panel layout. The fields
 * come in matching red and blue sets, plus shared title, ticket, light and button views. The
 * abstract class is never built directly. Its static inflate and bind methods pass the layout id
 * to ViewDataBinding helpers, which create the concrete subclass; that subclass locates the views
 * and feeds them to the protected constructor. Overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and forward, so every path uses the same layout id.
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

public abstract class ViewPkResultPanelBinding extends ViewDataBinding {
  @NonNull
  public final ImageView blueWind;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView btnNext;

  @NonNull
  public final ImageView ivBlueAvatar;

  @NonNull
  public final ImageView ivBlueWin;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivRedAvatar;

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
  public final LinearLayout llBlueTotal;

  @NonNull
  public final LinearLayout llRedTotal;

  /**
   * A FrameLayout nested under the root (slot 1 in the Impl), not the root itself, which sits in
   * slot 0.
   */
  @NonNull
  public final FrameLayout panelRoot;

  @NonNull
  public final ImageView redWind;

  @NonNull
  public final TextView tvBlueName;

  /**
   * Typed as ImageView despite the tv prefix, as are tvRedOffLine, tvResultTitle and tvTicketsBg,
   * so text setters are not available through these fields.
   */
  @NonNull
  public final ImageView tvBlueOffLine;

  @NonNull
  public final TextView tvBlueScore;

  @NonNull
  public final TextView tvBlueUnit;

  @NonNull
  public final TextView tvRedName;

  @NonNull
  public final ImageView tvRedOffLine;

  @NonNull
  public final TextView tvRedScore;

  @NonNull
  public final TextView tvRedUnit;

  @NonNull
  public final ImageView tvResultTitle;

  @NonNull
  public final TextView tvTickets;

  @NonNull
  public final ImageView tvTicketsBg;

  /**
   * Assigns each view to its final field in parameter order. Long runs of ImageView and TextView
   * parameters would still compile if reordered, so the subclass call must follow this exact order
   * or views land in the wrong fields.
   */
  protected ViewPkResultPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView blueWind, ImageView btnClose, ImageView btnNext, ImageView ivBlueAvatar,
      ImageView ivBlueWin, ImageView ivLight, ImageView ivRedAvatar, ImageView ivRedWin,
      ImageView ivStripes, ConstraintLayout layoutBlue, ConstraintLayout layoutRed,
      LinearLayout layoutScoreContainer, LinearLayout llBlueTotal, LinearLayout llRedTotal,
      FrameLayout panelRoot, ImageView redWind, TextView tvBlueName, ImageView tvBlueOffLine,
      TextView tvBlueScore, TextView tvBlueUnit, TextView tvRedName, ImageView tvRedOffLine,
      TextView tvRedScore, TextView tvRedUnit, ImageView tvResultTitle, TextView tvTickets,
      ImageView tvTicketsBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blueWind = blueWind;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.ivBlueAvatar = ivBlueAvatar;
    this.ivBlueWin = ivBlueWin;
    this.ivLight = ivLight;
    this.ivRedAvatar = ivRedAvatar;
    this.ivRedWin = ivRedWin;
    this.ivStripes = ivStripes;
    this.layoutBlue = layoutBlue;
    this.layoutRed = layoutRed;
    this.layoutScoreContainer = layoutScoreContainer;
    this.llBlueTotal = llBlueTotal;
    this.llRedTotal = llRedTotal;
    this.panelRoot = panelRoot;
    this.redWind = redWind;
    this.tvBlueName = tvBlueName;
    this.tvBlueOffLine = tvBlueOffLine;
    this.tvBlueScore = tvBlueScore;
    this.tvBlueUnit = tvBlueUnit;
    this.tvRedName = tvRedName;
    this.tvRedOffLine = tvRedOffLine;
    this.tvRedScore = tvRedScore;
    this.tvRedUnit = tvRedUnit;
    this.tvResultTitle = tvResultTitle;
    this.tvTickets = tvTickets;
    this.tvTicketsBg = tvTicketsBg;
  }

  @NonNull
  public static ViewPkResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. The parent supplies layout params and, when attachToRoot is
    // true, receives the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.view_pk_result_panel and returns the binding for its root,
    // typed through the explicit type argument.
    return ViewDataBinding.<ViewPkResultPanelBinding>inflateInternal(inflater, R.layout.view_pk_result_panel, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkResultPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkResultPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and false, the new root is left detached and without parent-derived layout
    // params, so the caller must add it to a container.
    return ViewDataBinding.<ViewPkResultPanelBinding>inflateInternal(inflater, R.layout.view_pk_result_panel, null, false, component);
  }

  public static ViewPkResultPanelBinding bind(@NonNull View view) {
    // Forwards with the default component, matching what the inflate overloads use.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPkResultPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from view_pk_result_panel.
    return (ViewPkResultPanelBinding)bind(component, view, R.layout.view_pk_result_panel);
  }
}
