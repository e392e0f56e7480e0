/*
 * Holds typed references for view_pk_waiting_panel1: the root FrameLayout, a PkSetLayoutView, and
 * three ViewStubProxy wrappers. The wrappers hold sublayouts that are inflated only when their
 * stubs are used. The inflate overloads pass R.layout.view_pk_waiting_panel1 to
 * ViewDataBinding.inflateInternal, adding DataBindingUtil.getDefaultComponent() when no component
 * is given. bind casts the binding built for a view that is already inflated. The constructor only
 * stores what the subclass passes in; the stub proxies arrive already wrapped, so callers reach
 * each stub's view or binding through its proxy.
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

public abstract class ViewPkWaitingPanel1Binding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final PkSetLayoutView pkSetLayout;

  /**
   * A proxy around a ViewStub, which gives access to the stub's inflated view and its binding once
   * the stub has been inflated.
   */
  @NonNull
  public final ViewStubProxy stub321;

  @NonNull
  public final ViewStubProxy stubAudience;

  @NonNull
  public final ViewStubProxy stubPlayer;

  protected ViewPkWaitingPanel1Binding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRoot, PkSetLayoutView pkSetLayout, ViewStubProxy stub321,
      ViewStubProxy stubAudience, ViewStubProxy stubPlayer) {
    // The local field count tells the parent how many observable fields to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.flRoot = flRoot;
    this.pkSetLayout = pkSetLayout;
    this.stub321 = stub321;
    this.stubAudience = stubAudience;
    this.stubPlayer = stubPlayer;
  }

  @NonNull
  public static ViewPkWaitingPanel1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and then follows the same path as the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaitingPanel1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the tree is added to root; otherwise root only
    // supplies layout params.
    return ViewDataBinding.<ViewPkWaitingPanel1Binding>inflateInternal(inflater, R.layout.view_pk_waiting_panel1, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkWaitingPanel1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaitingPanel1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the tree comes back detached and without parent layout params.
    return ViewDataBinding.<ViewPkWaitingPanel1Binding>inflateInternal(inflater, R.layout.view_pk_waiting_panel1, null, false, component);
  }

  public static ViewPkWaitingPanel1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPkWaitingPanel1Binding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class is built; the cast relies on it being this class's
    // subclass.
    return (ViewPkWaitingPanel1Binding)bind(component, view, R.layout.view_pk_waiting_panel1);
  }
}
