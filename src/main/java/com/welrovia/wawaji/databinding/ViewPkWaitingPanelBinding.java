/*
 * Holds typed references for view_pk_waiting_panel: a root FrameLayout and three ViewStubProxy
 * wrappers around stubs whose sublayouts are inflated on demand. The inflate overloads hand
 * R.layout.view_pk_waiting_panel to ViewDataBinding.inflateInternal, filling in
 * DataBindingUtil.getDefaultComponent() when no component is given. bind casts the binding built
 * for a view that was already inflated from the layout. The constructor stores the references the
 * subclass passes; unlike the panel1 layout, this one has no PkSetLayoutView.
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

public abstract class ViewPkWaitingPanelBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ViewStubProxy stub321;

  @NonNull
  public final ViewStubProxy stubAudience;

  @NonNull
  public final ViewStubProxy stubPlayer;

  protected ViewPkWaitingPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRoot, ViewStubProxy stub321, ViewStubProxy stubAudience,
      ViewStubProxy stubPlayer) {
    // The local field count is the number of observable fields the parent listens to.
    super(_bindingComponent, _root, _localFieldCount);
    this.flRoot = flRoot;
    this.stub321 = stub321;
    this.stubAudience = stubAudience;
    this.stubPlayer = stubPlayer;
  }

  @NonNull
  public static ViewPkWaitingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, then takes the same path as the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaitingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot true adds the tree to root; with false, root only provides
    // layout params.
    return ViewDataBinding.<ViewPkWaitingPanelBinding>inflateInternal(inflater, R.layout.view_pk_waiting_panel, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkWaitingPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaitingPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the tree is returned detached and without parent layout params.
    return ViewDataBinding.<ViewPkWaitingPanelBinding>inflateInternal(inflater, R.layout.view_pk_waiting_panel, null, false, component);
  }

  public static ViewPkWaitingPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPkWaitingPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class is built for the view; the cast depends on that
    // class extending this one.
    return (ViewPkWaitingPanelBinding)bind(component, view, R.layout.view_pk_waiting_panel);
  }
}
