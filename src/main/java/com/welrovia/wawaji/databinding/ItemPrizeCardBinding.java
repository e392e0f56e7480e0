/*
 * Declares the fifteen view fields of the prize-card layout for a data-binding holder built by a
 * subclass. They run from the ConstraintLayout root and the framed prize image down to the name,
 * count, value, probability and tip labels. The inflate and bind overloads supply
 * DataBindingUtil's default component where the caller gives none. They then inflate or bind
 * item_prize_card through ViewDataBinding and return the result as this type.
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

public abstract class ItemPrizeCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivPrizeImage;

  @NonNull
  public final ImageView ivPrizeImageBadge;

  @NonNull
  public final ImageView ivSoldOut;

  @NonNull
  public final FrameLayout layoutPrizeImage;

  @NonNull
  public final LinearLayout llTips;

  /**
   * prizeMark is an ImageView while prizeMark1 is a LinearLayout, so the two are not
   * interchangeable despite the shared stem.
   */
  @NonNull
  public final ImageView prizeMark;

  @NonNull
  public final LinearLayout prizeMark1;

  @NonNull
  public final ImageView questionView;

  /**
   * rootPrize is the layout root; the subclass fills it from slot 0 of its bindings array.
   */
  @NonNull
  public final ConstraintLayout rootPrize;

  @NonNull
  public final TextView tvPrizeCount;

  @NonNull
  public final TextView tvPrizeMarkValue;

  @NonNull
  public final TextView tvPrizeName;

  @NonNull
  public final TextView tvPrizeValue;

  @NonNull
  public final TextView tvProbability;

  @NonNull
  public final TextView tvTips;

  /**
   * The parameters follow the field order, not the order of the subclass's slots, so a caller must
   * match types position by position. The views are stored exactly as given.
   */
  protected ItemPrizeCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivPrizeImage, ImageView ivPrizeImageBadge, ImageView ivSoldOut,
      FrameLayout layoutPrizeImage, LinearLayout llTips, ImageView prizeMark,
      LinearLayout prizeMark1, ImageView questionView, ConstraintLayout rootPrize,
      TextView tvPrizeCount, TextView tvPrizeMarkValue, TextView tvPrizeName,
      TextView tvPrizeValue, TextView tvProbability, TextView tvTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPrizeImage = ivPrizeImage;
    this.ivPrizeImageBadge = ivPrizeImageBadge;
    this.ivSoldOut = ivSoldOut;
    this.layoutPrizeImage = layoutPrizeImage;
    this.llTips = llTips;
    this.prizeMark = prizeMark;
    this.prizeMark1 = prizeMark1;
    this.questionView = questionView;
    this.rootPrize = rootPrize;
    this.tvPrizeCount = tvPrizeCount;
    this.tvPrizeMarkValue = tvPrizeMarkValue;
    this.tvPrizeName = tvPrizeName;
    this.tvPrizeValue = tvPrizeValue;
    this.tvProbability = tvProbability;
    this.tvTips = tvTips;
  }

  @NonNull
  public static ItemPrizeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Attaching still goes through inflateInternal, so the new view is added to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPrizeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPrizeCardBinding>inflateInternal(inflater, R.layout.item_prize_card, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPrizeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPrizeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, giving the root no parent to take layout params from.
    return ViewDataBinding.<ItemPrizeCardBinding>inflateInternal(inflater, R.layout.item_prize_card, null, false, component);
  }

  public static ItemPrizeCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPrizeCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemPrizeCardBinding)bind(component, view, R.layout.item_prize_card);
  }
}
