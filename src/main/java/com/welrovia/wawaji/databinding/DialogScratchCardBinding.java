/*
 * Gives typed access to the views of the dialog_scratch_card layout, so callers reach the buttons,
 * prize list and scratch view without looking them up by id. An instance comes from one of the
 * static inflate methods for a fresh view tree, or from bind for a tree already inflated. Both
 * paths go through ViewDataBinding, which builds the concrete DialogScratchCardBindingImpl and
 * passes the located views into the protected constructor. The fields are set once there and keep
 * the same view objects for the life of the binding.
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
 * Binding for the dialog_scratch_card layout: one final field per view the code uses.
 */
public abstract class DialogScratchCardBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnContinue;

  @NonNull
  public final android.widget.TextView btnEnd;

  @NonNull
  public final android.widget.TextView btnScratch;

  @NonNull
  public final android.widget.LinearLayout layoutScatchedButtons;

  @NonNull
  public final android.widget.LinearLayout layoutUnscatchedButtons;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewPrizes;

  @NonNull
  public final com.welrovia.wawaji.feature.room.ui.widget.ScratchView scratchView;

  @NonNull
  public final android.widget.TextView tvTip;

  /**
   * Called from DialogScratchCardBindingImpl once it has cast every view. Arguments follow field
   * order, and _localFieldCount tells the base class how many observable fields to watch.
   */
  protected DialogScratchCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnContinue,
      android.widget.TextView btnEnd,
      android.widget.TextView btnScratch,
      android.widget.LinearLayout layoutScatchedButtons,
      android.widget.LinearLayout layoutUnscatchedButtons,
      androidx.recyclerview.widget.RecyclerView recyclerViewPrizes,
      com.welrovia.wawaji.feature.room.ui.widget.ScratchView scratchView,
      android.widget.TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContinue = btnContinue;
    this.btnEnd = btnEnd;
    this.btnScratch = btnScratch;
    this.layoutScatchedButtons = layoutScatchedButtons;
    this.layoutUnscatchedButtons = layoutUnscatchedButtons;
    this.recyclerViewPrizes = recyclerViewPrizes;
    this.scratchView = scratchView;
    this.tvTip = tvTip;
  }

  /**
   * Uses the default component. When attachToRoot is false, root only lends layout parameters and
   * the caller must add the returned view itself.
   */
  @NonNull
  public static DialogScratchCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogScratchCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding produced for it.
    return ViewDataBinding.<DialogScratchCardBinding>inflateInternal(inflater, R.layout.dialog_scratch_card, root, attachToRoot, component);
  }

  @NonNull
  public static DialogScratchCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogScratchCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DialogScratchCardBinding>inflateInternal(inflater, R.layout.dialog_scratch_card, null, false, component);
  }

  public static DialogScratchCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogScratchCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed on this layout id, so the cast matches.
    return (DialogScratchCardBinding)bind(component, view, R.layout.dialog_scratch_card);
  }
}
