/*
 * Holds typed references to the views of the activity_agreement_webview layout and offers static
 * factories that either inflate that layout or wrap a view already inflated from it. Each overload
 * without a component argument fetches DataBindingUtil's default component and forwards to its
 * deprecated twin. That twin calls inflateInternal or the base bind with the layout id. The
 * concrete subclass fills the fields through the protected constructor, so callers reach a binding
 * only through these factories.
 */
package com.garlator.wanandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlator.wanandroid.R;

public abstract class ActivityAgreementWebviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webview;

  /**
   * Fields are final and set once here; the subclass passes a local field count of 0 because it
   * watches no observable fields.
   */
  protected ActivityAgreementWebviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, RelativeLayout titleBar, TextView tvTitle, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.titleBar = titleBar;
    this.tvTitle = tvTitle;
    this.webview = webview;
  }

  @NonNull
  public static ActivityAgreementWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAgreementWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated tree is added to root; when false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ActivityAgreementWebviewBinding>inflateInternal(inflater, R.layout.activity_agreement_webview, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAgreementWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityAgreementWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new tree is neither attached nor given parent layout
    // parameters.
    return ViewDataBinding.<ActivityAgreementWebviewBinding>inflateInternal(inflater, R.layout.activity_agreement_webview, null, false, component);
  }

  public static ActivityAgreementWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAgreementWebviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the base bind is given a view inflated from
    // activity_agreement_webview, because the layout id selects which binding class is built.
    return (ActivityAgreementWebviewBinding)bind(component, view, R.layout.activity_agreement_webview);
  }
}
