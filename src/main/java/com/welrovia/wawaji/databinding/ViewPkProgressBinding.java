/*
 * Holds typed references to the nineteen views of the view_pk_progress layout, so callers reach
 * them as fields instead of looking each one up by id. The class is abstract. Its static inflate
 * and bind methods hand the layout id to ViewDataBinding helpers, which create the concrete
 * subclass and pass the located views into the protected constructor. Overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent() and forward to the
 * explicit-component variants, so every path ends in inflateInternal or the inherited bind with
 * the same layout id.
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
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.welrovia.wawaji.R;

public abstract class ViewPkProgressBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout barContainer;

  @NonNull
  public final View barLeft;

  @NonNull
  public final View barRight;

  @NonNull
  public final ImageView btnLeftMore;

  @NonNull
  public final ImageView btnRightMore;

  /**
   * Typed as LottieAnimationView rather than a plain ImageView, so animation calls can be made on
   * it without a cast.
   */
  @NonNull
  public final LottieAnimationView ivCenter;

  @NonNull
  public final ImageView ivLeftNumberIcon;

  @NonNull
  public final ImageView ivLeftVotesIcon;

  @NonNull
  public final ImageView ivRightNumberIcon;

  @NonNull
  public final ImageView ivRightTicket;

  @NonNull
  public final ConstraintLayout lampContainer;

  @NonNull
  public final FrameLayout pkRoot;

  @NonNull
  public final RecyclerView rvLeft;

  @NonNull
  public final RecyclerView rvRight;

  /**
   * Typed as plain View rather than TextView, so only View methods are reachable through this
   * field.
   */
  @NonNull
  public final View tvLampTitle;

  @NonNull
  public final TextView tvLeftNumber;

  @NonNull
  public final TextView tvLeftVotes;

  @NonNull
  public final TextView tvRightNumber;

  @NonNull
  public final TextView tvRightVotes;

  /**
   * Stores each located view in its final field. The Impl subclass passes 0 for _localFieldCount,
   * meaning no observable fields are tracked. Parameters are positional and many share a type, so
   * two ImageView arguments passed in swapped order would still compile and wire the wrong views.
   */
  protected ViewPkProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout barContainer, View barLeft, View barRight, ImageView btnLeftMore,
      ImageView btnRightMore, LottieAnimationView ivCenter, ImageView ivLeftNumberIcon,
      ImageView ivLeftVotesIcon, ImageView ivRightNumberIcon, ImageView ivRightTicket,
      ConstraintLayout lampContainer, FrameLayout pkRoot, RecyclerView rvLeft,
      RecyclerView rvRight, View tvLampTitle, TextView tvLeftNumber, TextView tvLeftVotes,
      TextView tvRightNumber, TextView tvRightVotes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barContainer = barContainer;
    this.barLeft = barLeft;
    this.barRight = barRight;
    this.btnLeftMore = btnLeftMore;
    this.btnRightMore = btnRightMore;
    this.ivCenter = ivCenter;
    this.ivLeftNumberIcon = ivLeftNumberIcon;
    this.ivLeftVotesIcon = ivLeftVotesIcon;
    this.ivRightNumberIcon = ivRightNumberIcon;
    this.ivRightTicket = ivRightTicket;
    this.lampContainer = lampContainer;
    this.pkRoot = pkRoot;
    this.rvLeft = rvLeft;
    this.rvRight = rvRight;
    this.tvLampTitle = tvLampTitle;
    this.tvLeftNumber = tvLeftNumber;
    this.tvLeftVotes = tvLeftVotes;
    this.tvRightNumber = tvRightNumber;
    this.tvRightVotes = tvRightVotes;
  }

  @NonNull
  public static ViewPkProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent supplies layout params, and when attachToRoot is true it also receives the
    // inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.view_pk_progress and returns the binding for the new root,
    // typed through the explicit type argument.
    return ViewDataBinding.<ViewPkProgressBinding>inflateInternal(inflater, R.layout.view_pk_progress, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and false, the new root has no parent-derived layout params and stays
    // detached until the caller adds it somewhere.
    return ViewDataBinding.<ViewPkProgressBinding>inflateInternal(inflater, R.layout.view_pk_progress, null, false, component);
  }

  public static ViewPkProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPkProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from view_pk_progress.
    return (ViewPkProgressBinding)bind(component, view, R.layout.view_pk_progress);
  }
}
