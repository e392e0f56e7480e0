/*
 * Holds nine id'd views of fragment_wheel_page as final fields. They are a FrameLayout, three
 * LinearLayouts, two FancyProgressView widgets from the room UI package, a TextureView, an
 * ImageView and a TextView. Static inflate and bind factories all reach a ViewDataBinding helper
 * keyed by R.layout.fragment_wheel_page, and that helper builds the concrete subclass. The
 * subclass constructor fills these fields once, and they never change afterward.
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
 * Binding for the fragment_wheel_page layout: one final field per view the code uses.
 */
public abstract class FragmentWheelPageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.FrameLayout flStart;

  @NonNull
  public final android.widget.LinearLayout gamePanel;

  @NonNull
  public final android.widget.LinearLayout llTipsPanel;

  @NonNull
  public final com.welrovia.wawaji.feature.room.ui.widget.FancyProgressView powerProgress;

  /**
   * Content for a TextureView is drawn through its SurfaceTexture rather than by child views.
   */
  @NonNull
  public final android.view.TextureView spinnerView;

  @NonNull
  public final android.widget.ImageView startBg;

  @NonNull
  public final com.welrovia.wawaji.feature.room.ui.widget.FancyProgressView timeProgress;

  @NonNull
  public final android.widget.TextView tvDown;

  @NonNull
  public final android.widget.LinearLayout uploadPanel;

  /**
   * Arguments follow field order and arrive already cast from mapped slots 1 to 9. The subclass
   * passes 0 for _localFieldCount because it observes nothing.
   */
  protected FragmentWheelPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.FrameLayout flStart,
      android.widget.LinearLayout gamePanel,
      android.widget.LinearLayout llTipsPanel,
      com.welrovia.wawaji.feature.room.ui.widget.FancyProgressView powerProgress,
      android.view.TextureView spinnerView,
      android.widget.ImageView startBg,
      com.welrovia.wawaji.feature.room.ui.widget.FancyProgressView timeProgress,
      android.widget.TextView tvDown,
      android.widget.LinearLayout uploadPanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flStart = flStart;
    this.gamePanel = gamePanel;
    this.llTipsPanel = llTipsPanel;
    this.powerProgress = powerProgress;
    this.spinnerView = spinnerView;
    this.startBg = startBg;
    this.timeProgress = timeProgress;
    this.tvDown = tvDown;
    this.uploadPanel = uploadPanel;
  }

  /**
   * root lends layout parameters, and the inflated tree becomes its child only when attachToRoot
   * is true.
   */
  @NonNull
  public static FragmentWheelPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWheelPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWheelPageBinding>inflateInternal(inflater, R.layout.fragment_wheel_page, root, attachToRoot, component);
  }

  /**
   * Same as the three-argument form given a null parent and false.
   */
  @NonNull
  public static FragmentWheelPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWheelPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentWheelPageBinding>inflateInternal(inflater, R.layout.fragment_wheel_page, null, false, component);
  }

  /**
   * Expects the root of a fragment_wheel_page inflation and casts the looked-up binding to this
   * type.
   */
  public static FragmentWheelPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWheelPageBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWheelPageBinding)bind(component, view, R.layout.fragment_wheel_page);
  }
}
