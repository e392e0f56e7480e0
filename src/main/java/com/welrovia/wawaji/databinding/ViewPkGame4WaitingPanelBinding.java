/*
 * Exposes the waiting panel's root, its PkSetLayoutView and three stub proxies as public final
 * fields, and provides static factories for the binding. The inflate overloads create
 * view_pk_game_4_waiting_panel through ViewDataBinding.inflateInternal, and bind wraps an already
 * inflated view. Both return the concrete binding the data binding library picks for that layout.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.welrovia.wawaji.R;
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSetLayoutView;

public abstract class ViewPkGame4WaitingPanelBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final PkSetLayoutView pkSetLayout;

  /**
   * The stubs are held as ViewStubProxy objects rather than views, because a ViewStub is replaced
   * in the tree once it inflates.
   */
  @NonNull
  public final ViewStubProxy stub321;

  @NonNull
  public final ViewStubProxy stubAudience;

  @NonNull
  public final ViewStubProxy stubPlayer;

  protected ViewPkGame4WaitingPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRoot, PkSetLayoutView pkSetLayout, ViewStubProxy stub321,
      ViewStubProxy stubAudience, ViewStubProxy stubPlayer) {
    // The superclass is set up first. The view fields are then filled from the arguments the
    // concrete subclass has already cast from its bindings array.
    super(_bindingComponent, _root, _localFieldCount);
    this.flRoot = flRoot;
    this.pkSetLayout = pkSetLayout;
    this.stub321 = stub321;
    this.stubAudience = stubAudience;
    this.stubPlayer = stubPlayer;
  }

  @NonNull
  public static ViewPkGame4WaitingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // This overload and the one taking only an inflater use DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkGame4WaitingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null. attachToRoot is forwarded as given, so with true the view is added to
    // root.
    return ViewDataBinding.<ViewPkGame4WaitingPanelBinding>inflateInternal(inflater, R.layout.view_pk_game_4_waiting_panel, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkGame4WaitingPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPkGame4WaitingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root element's layout_* attributes do not become layout params, and the
    // caller must add the returned root to a parent.
    return ViewDataBinding.<ViewPkGame4WaitingPanelBinding>inflateInternal(inflater, R.layout.view_pk_game_4_waiting_panel, null, false, component);
  }

  public static ViewPkGame4WaitingPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPkGame4WaitingPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of the layout-id-checked bind is cast to this type.
    return (ViewPkGame4WaitingPanelBinding)bind(component, view, R.layout.view_pk_game_4_waiting_panel);
  }
}
