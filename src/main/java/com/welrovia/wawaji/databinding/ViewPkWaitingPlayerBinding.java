/*
 * Holds typed references to the eight views of view_pk_waiting_player: the root LinearLayout, a
 * second LinearLayout, the ready button, the player frame, an ImageView and three TextViews. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.view_pk_waiting_player,
 * using DataBindingUtil.getDefaultComponent() when no component is supplied. bind casts the
 * binding built for a view already inflated from that layout. The constructor takes the views in
 * alphabetical field order, starting with ReadyText. A subclass must therefore pick its array
 * slots to match that order, not the order of its own slot numbers.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public abstract class ViewPkWaitingPlayerBinding extends ViewDataBinding {
  /**
   * The capitalised name matches the view id ReadyText; the field is referenced by that exact
   * name.
   */
  @NonNull
  public final TextView ReadyText;

  /**
   * A LinearLayout used as the ready button, so its clicks come from the layout itself, not from a
   * Button widget.
   */
  @NonNull
  public final LinearLayout btnReady;

  @NonNull
  public final FrameLayout flPlayer;

  @NonNull
  public final LinearLayout layoutPlayer;

  @NonNull
  public final LinearLayout rootWaitingView;

  @NonNull
  public final ImageView startGamePkTxt;

  @NonNull
  public final TextView tvDownPlayer;

  @NonNull
  public final TextView tvPlayerNo;

  protected ViewPkWaitingPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView ReadyText, LinearLayout btnReady, FrameLayout flPlayer, LinearLayout layoutPlayer,
      LinearLayout rootWaitingView, ImageView startGamePkTxt, TextView tvDownPlayer,
      TextView tvPlayerNo) {
    // The local field count tells the parent how many observable fields to listen to.
    super(_bindingComponent, _root, _localFieldCount);
    this.ReadyText = ReadyText;
    this.btnReady = btnReady;
    this.flPlayer = flPlayer;
    this.layoutPlayer = layoutPlayer;
    this.rootWaitingView = rootWaitingView;
    this.startGamePkTxt = startGamePkTxt;
    this.tvDownPlayer = tvDownPlayer;
    this.tvPlayerNo = tvPlayerNo;
  }

  @NonNull
  public static ViewPkWaitingPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, then takes the same path as the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaitingPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the tree is added to root; otherwise root only
    // supplies layout params.
    return ViewDataBinding.<ViewPkWaitingPlayerBinding>inflateInternal(inflater, R.layout.view_pk_waiting_player, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkWaitingPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaitingPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the tree comes back detached and without parent layout params.
    return ViewDataBinding.<ViewPkWaitingPlayerBinding>inflateInternal(inflater, R.layout.view_pk_waiting_player, null, false, component);
  }

  public static ViewPkWaitingPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPkWaitingPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class is built; the cast relies on that class being this
    // one's subclass.
    return (ViewPkWaitingPlayerBinding)bind(component, view, R.layout.view_pk_waiting_player);
  }
}
