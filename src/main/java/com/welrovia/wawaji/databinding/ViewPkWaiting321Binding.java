/*
 * Holds typed references to the three views of the view_pk_waiting_321 layout: two LinearLayouts
 * and the TextView tv321. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.view_pk_waiting_321. bind casts the binding that ViewDataBinding.bind builds for a view
 * already inflated from that layout. Overloads that take no component pass
 * DataBindingUtil.getDefaultComponent(). The protected constructor only stores views that a
 * subclass has already located in the tree.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public abstract class ViewPkWaiting321Binding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutPlayer;

  @NonNull
  public final LinearLayout rootWaitingView;

  @NonNull
  public final TextView tv321;

  protected ViewPkWaiting321Binding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutPlayer, LinearLayout rootWaitingView, TextView tv321) {
    // The local field count is the number of observable fields this binding listens to; the parent
    // sizes its listener storage from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutPlayer = layoutPlayer;
    this.rootWaitingView = rootWaitingView;
    this.tv321 = tv321;
  }

  @NonNull
  public static ViewPkWaiting321Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component, so callers that never set one get the same result as the
    // deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaiting321Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is true, the inflated tree is added to root;
    // otherwise root only supplies layout params.
    return ViewDataBinding.<ViewPkWaiting321Binding>inflateInternal(inflater, R.layout.view_pk_waiting_321, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPkWaiting321Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewPkWaiting321Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root and false flag return a detached tree with no parent layout params applied.
    return ViewDataBinding.<ViewPkWaiting321Binding>inflateInternal(inflater, R.layout.view_pk_waiting_321, null, false, component);
  }

  public static ViewPkWaiting321Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPkWaiting321Binding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the binder which binding class to build; the cast depends on that class
    // being this one's subclass.
    return (ViewPkWaiting321Binding)bind(component, view, R.layout.view_pk_waiting_321);
  }
}
