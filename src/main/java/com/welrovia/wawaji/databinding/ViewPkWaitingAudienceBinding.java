/*
 * Holds typed references to the four views of view_pk_waiting_audience: two LinearLayouts, the
 * ImageView startGamePkTxt and the TextView tvDownAudience. Each inflate overload reaches
 * ViewDataBinding.inflateInternal with R.layout.view_pk_waiting_audience, either directly or
 * through an overload that adds DataBindingUtil.getDefaultComponent(). bind casts the binding
 * built for a view that was already inflated from that layout. The protected constructor stores
 * the views that a subclass found; the order of its parameters must match the order in which the
 * subclass passes its array slots.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public abstract class ViewPkWaitingAudienceBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutPlayer;

  @NonNull
  public final LinearLayout rootWaitingView;

  @NonNull
  public final ImageView startGamePkTxt;

  @NonNull
  public final TextView tvDownAudience;

  protected ViewPkWaitingAudienceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout layoutPlayer, LinearLayout rootWaitingView,
      ImageView startGamePkTxt, TextView tvDownAudience) {
    // The local field count tells the parent how many observable fields to listen to.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutPlayer = layoutPlayer;
    this.rootWaitingView = rootWaitingView;
    this.startGamePkTxt = startGamePkTxt;
    this.tvDownAudience = tvDownAudience;
  }

  @NonNull
  public static ViewPkWaitingAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, then follows the same path as the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaitingAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot true, the new tree is added to root; with false, root
    // only supplies layout params.
    return ViewDataBinding.<ViewPkWaitingAudienceBinding>inflateInternal(inflater, R.layout.view_pk_waiting_audience, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkWaitingAudienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaitingAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned tree is detached and carries no parent layout
    // params.
    return ViewDataBinding.<ViewPkWaitingAudienceBinding>inflateInternal(inflater, R.layout.view_pk_waiting_audience, null, false, component);
  }

  public static ViewPkWaitingAudienceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPkWaitingAudienceBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding class is built for the view; the cast relies on that
    // class extending this one.
    return (ViewPkWaitingAudienceBinding)bind(component, view, R.layout.view_pk_waiting_audience);
  }
}
