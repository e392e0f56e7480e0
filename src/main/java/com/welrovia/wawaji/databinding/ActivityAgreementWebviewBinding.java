/*
 * Abstract binding for activity_agreement_webview that holds direct references to the back icon,
 * title bar, title text and WebView, and offers static factories. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id. They differ only in parent, attach flag and
 * binding component, and the overloads without a component use DataBindingUtil's default. bind
 * wraps a view already inflated from this layout.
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
 * Binding for the activity_agreement_webview layout: one final field per view the code uses.
 */
public abstract class ActivityAgreementWebviewBinding extends ViewDataBinding {
  /**
   * Fields are final and set once by the constructor from the views the subclass has mapped.
   */
  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.RelativeLayout titleBar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.webkit.WebView webview;

  /**
   * _localFieldCount is the number of observable fields the binding watches, and the subclass
   * passes 0.
   */
  protected ActivityAgreementWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivBack,
      android.widget.RelativeLayout titleBar,
      android.widget.TextView tvTitle,
      android.webkit.WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.titleBar = titleBar;
    this.tvTitle = tvTitle;
    this.webview = webview;
  }

  @NonNull
  public static ActivityAgreementWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the inflated tree is added to root, as LayoutInflater does.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAgreementWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAgreementWebviewBinding>inflateInternal(inflater, R.layout.activity_agreement_webview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAgreementWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the tree is returned unattached and the XML root's layout params are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAgreementWebviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityAgreementWebviewBinding>inflateInternal(inflater, R.layout.activity_agreement_webview, null, false, component);
  }

  public static ActivityAgreementWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAgreementWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a root inflated from activity_agreement_webview, since the lookup is keyed by that
    // layout id before the cast.
    return (ActivityAgreementWebviewBinding)bind(component, view, R.layout.activity_agreement_webview);
  }
}
