/*
 * Declares the view fields and the factory methods of the timer result panel binding. A subclass
 * passes thirteen child views to the constructor in alphabetical order of their IDs, and they are
 * kept as final public fields. The inflate and bind overloads without a component obtain
 * DataBindingUtil's default component. They then defer to the deprecated overloads, which hand
 * R.layout.view_timer_result_panel to ViewDataBinding.inflateInternal or bind and narrow the
 * result to this type.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

/**
 * Binding for the view_timer_result_panel layout: one final field per view the code uses.
 */
public abstract class ViewTimerResultPanelBinding extends ViewDataBinding {
  /**
   * The close and next buttons are declared as TextViews, so any click handling is attached by the
   * caller.
   */
  @NonNull
  public final android.widget.TextView btnClose;

  @NonNull
  public final android.widget.TextView btnNext;

  @NonNull
  public final android.widget.ImageView ivAvatar;

  @NonNull
  public final android.widget.ImageView ivTitle;

  @NonNull
  public final android.widget.LinearLayout layoutAudienceTime;

  /**
   * panelRoot is a child LinearLayout found by its ID and is separate from the binding's root
   * view.
   */
  @NonNull
  public final android.widget.LinearLayout panelRoot;

  @NonNull
  public final android.widget.TextView tvGuessTime;

  @NonNull
  public final android.widget.TextView tvName;

  @NonNull
  public final android.widget.TextView tvNotBoard;

  @NonNull
  public final android.widget.TextView tvPlayerTimeAudience;

  @NonNull
  public final android.widget.TextView tvRank;

  @NonNull
  public final android.widget.TextView tvWinCoinNum;

  /**
   * The field is typed ImageView even though its name begins with tv, so callers must use it as an
   * image.
   */
  @NonNull
  public final android.widget.ImageView tvWinCoinNumBg;

  /**
   * The parameter order is a contract with the subclass, which passes bindings[1] through
   * bindings[13] in exactly this sequence.
   */
  protected ViewTimerResultPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnClose,
      android.widget.TextView btnNext,
      android.widget.ImageView ivAvatar,
      android.widget.ImageView ivTitle,
      android.widget.LinearLayout layoutAudienceTime,
      android.widget.LinearLayout panelRoot,
      android.widget.TextView tvGuessTime,
      android.widget.TextView tvName,
      android.widget.TextView tvNotBoard,
      android.widget.TextView tvPlayerTimeAudience,
      android.widget.TextView tvRank,
      android.widget.TextView tvWinCoinNum,
      android.widget.ImageView tvWinCoinNumBg) {
    // The superclass receives the root and the observable field count before the thirteen views
    // are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.ivAvatar = ivAvatar;
    this.ivTitle = ivTitle;
    this.layoutAudienceTime = layoutAudienceTime;
    this.panelRoot = panelRoot;
    this.tvGuessTime = tvGuessTime;
    this.tvName = tvName;
    this.tvNotBoard = tvNotBoard;
    this.tvPlayerTimeAudience = tvPlayerTimeAudience;
    this.tvRank = tvRank;
    this.tvWinCoinNum = tvWinCoinNum;
    this.tvWinCoinNumBg = tvWinCoinNumBg;
  }

  @NonNull
  public static ViewTimerResultPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The parent given here supplies layout params for the panel root whether or not it is
    // attached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTimerResultPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates view_timer_result_panel and casts the result to this class.
    return ViewDataBinding.<ViewTimerResultPanelBinding>inflateInternal(inflater, R.layout.view_timer_result_panel, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTimerResultPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewTimerResultPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attachment, the caller adds the returned root to a container itself.
    return ViewDataBinding.<ViewTimerResultPanelBinding>inflateInternal(inflater, R.layout.view_timer_result_panel, null, false, component);
  }

  public static ViewTimerResultPanelBinding bind(@NonNull View view) {
    // Binds an existing view that was inflated from view_timer_result_panel, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTimerResultPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found or created for the view belongs to this layout.
    return (ViewTimerResultPanelBinding)bind(component, view, R.layout.view_timer_result_panel);
  }
}
