/*
 * Holds typed references to the countdown layout: two time widgets with their TextViews, and a
 * level container with its ImageView. It exposes static inflate and bind entry points for
 * R.layout.view_pk_countdown. Overloads without a component supply DataBindingUtil's default one
 * and delegate to the overload that takes it. The implementation subclass sets the final fields
 * through the protected constructor.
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

public abstract class ViewPkCountdownBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout levelContainer;

  @NonNull
  public final LinearLayout timeWidget1;

  @NonNull
  public final LinearLayout timeWidget2;

  /**
   * Despite its tv prefix this handle is an ImageView, so it takes drawables and has no text
   * setters.
   */
  @NonNull
  public final ImageView tvLevel;

  @NonNull
  public final TextView tvTime1;

  @NonNull
  public final TextView tvTime2;

  /**
   * Parameter order is levelContainer, the two time widgets, tvLevel, then the two time texts.
   * Swapping same-typed arguments compiles but crosses the references.
   */
  protected ViewPkCountdownBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout levelContainer, LinearLayout timeWidget1, LinearLayout timeWidget2,
      ImageView tvLevel, TextView tvTime1, TextView tvTime2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.levelContainer = levelContainer;
    this.timeWidget1 = timeWidget1;
    this.timeWidget2 = timeWidget2;
    this.tvLevel = tvLevel;
    this.tvTime1 = tvTime1;
    this.tvTime2 = tvTime2;
  }

  @NonNull
  public static ViewPkCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewPkCountdownBinding>inflateInternal(inflater, R.layout.view_pk_countdown, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkCountdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkCountdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With root null and attachToRoot false, the returned binding's root is detached, and the
    // caller must add it to a container.
    return ViewDataBinding.<ViewPkCountdownBinding>inflateInternal(inflater, R.layout.view_pk_countdown, null, false, component);
  }

  @NonNull
  public static ViewPkCountdownBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkCountdownBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for a view already inflated from view_pk_countdown; no new views are
    // created.
    return (ViewPkCountdownBinding)bind(component, view, R.layout.view_pk_countdown);
  }
}
