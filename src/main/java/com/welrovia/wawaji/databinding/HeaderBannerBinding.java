/*
 * Gives callers static ways to inflate the header banner layout, or to bind a view that is already
 * inflated, and each returns this binding type. The non-deprecated overloads fetch
 * DataBindingUtil's default component and forward it to the deprecated ones. The deprecated
 * overloads call ViewDataBinding.inflateInternal or bind with R.layout.header_banner. The class
 * declares no view fields, so callers get only what ViewDataBinding itself exposes.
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
 * Binding for the header_banner layout: one final field per view the code uses.
 */
public abstract class HeaderBannerBinding extends ViewDataBinding {
  /**
   * _localFieldCount is the number of observable fields a subclass tracks; the subclass shown
   * passes 0.
   */
  protected HeaderBannerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static HeaderBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<HeaderBannerBinding>inflateInternal(inflater, R.layout.header_banner, root, attachToRoot, component);
  }

  @NonNull
  public static HeaderBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static HeaderBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and false, so the root comes back unattached and its layout params are
    // not resolved against any parent.
    return ViewDataBinding.<HeaderBannerBinding>inflateInternal(inflater, R.layout.header_banner, null, false, component);
  }

  public static HeaderBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HeaderBannerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding obtained for this view was built for header_banner.
    return (HeaderBannerBinding)bind(component, view, R.layout.header_banner);
  }
}
