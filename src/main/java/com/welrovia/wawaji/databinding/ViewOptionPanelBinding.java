/*
 * Declares the data-binding type for view_option_panel. It exposes nine views as public final
 * fields, including a JoystickView from lib_base and two LinearLayouts. All inflate and bind
 * overloads pass this layout's id to ViewDataBinding. Those without a component argument use
 * DataBindingUtil.getDefaultComponent(). The class is abstract, so a subclass supplies the views
 * through the protected constructor.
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

import com.garlator.lib_base.widgets.JoystickView;
import com.welrovia.wawaji.R;

public abstract class ViewOptionPanelBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flLeft;

  /**
   * Typed as LinearLayout, not FrameLayout, so it must be used through LinearLayout or ViewGroup
   * methods.
   */
  @NonNull
  public final LinearLayout flRight;

  @NonNull
  public final FrameLayout flRootStart;

  /**
   * Typed as the lib_base JoystickView, so its own methods are available without a cast.
   */
  @NonNull
  public final JoystickView joystickView;

  @NonNull
  public final LinearLayout netQuality;

  @NonNull
  public final ImageView qualityIcon;

  /**
   * rtt is a TextView and qualityIcon an ImageView. Both are separate fields beside their
   * netQuality container.
   */
  @NonNull
  public final TextView rtt;

  @NonNull
  public final ImageView start;

  @NonNull
  public final TextView tvPrice;

  /**
   * Stores each view as given. _localFieldCount tells ViewDataBinding how many observable fields
   * the subclass tracks.
   */
  protected ViewOptionPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flLeft, LinearLayout flRight, FrameLayout flRootStart, JoystickView joystickView,
      LinearLayout netQuality, ImageView qualityIcon, TextView rtt, ImageView start,
      TextView tvPrice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flLeft = flLeft;
    this.flRight = flRight;
    this.flRootStart = flRootStart;
    this.joystickView = joystickView;
    this.netQuality = netQuality;
    this.qualityIcon = qualityIcon;
    this.rtt = rtt;
    this.start = start;
    this.tvPrice = tvPrice;
  }

  @NonNull
  public static ViewOptionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewOptionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. When attachToRoot is true, root
    // must be non-null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_option_panel, root, attachToRoot, component);
  }

  @NonNull
  public static ViewOptionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewOptionPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the binding's root is detached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_option_panel, null, false, component);
  }

  public static ViewOptionPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewOptionPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind resolves the binding for the view and this layout id. The
    // result is cast to this abstract type.
    return (ViewOptionPanelBinding)bind(component, view, R.layout.view_option_panel);
  }
}
