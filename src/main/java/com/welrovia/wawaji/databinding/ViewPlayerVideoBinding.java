/*
 * Declares the typed fields of the data-binding class for view_player_video: a root FrameLayout, a
 * TextureView and three ViewStubProxy holders whose layouts exist only once their stubs are
 * inflated. All static inflate and bind overloads funnel into ViewDataBinding.inflateInternal or
 * bind with the view_player_video layout id. Callers that give no component get
 * DataBindingUtil.getDefaultComponent(). ViewPlayerVideoBindingImpl in this package supplies the
 * concrete constructor and the rebinding logic.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.welrovia.wawaji.R;

public abstract class ViewPlayerVideoBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ViewStubProxy stubWaitBig;

  @NonNull
  public final ViewStubProxy stubWaitNormal;

  @NonNull
  public final ViewStubProxy stubWaitSmall;

  @NonNull
  public final TextureView videoView;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track; the subclass
   * passes 0.
   */
  protected ViewPlayerVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRoot, ViewStubProxy stubWaitBig, ViewStubProxy stubWaitNormal,
      ViewStubProxy stubWaitSmall, TextureView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flRoot = flRoot;
    this.stubWaitBig = stubWaitBig;
    this.stubWaitNormal = stubWaitNormal;
    this.stubWaitSmall = stubWaitSmall;
    this.videoView = videoView;
  }

  @NonNull
  public static ViewPlayerVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // The non-deprecated overloads fill in the default component, so callers never pass one
    // themselves.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPlayerVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root is returned detached and without parent layout
    // params.
    return ViewDataBinding.<ViewPlayerVideoBinding>inflateInternal(inflater, R.layout.view_player_video, null, false, component);
  }

  @NonNull
  public static ViewPlayerVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPlayerVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewPlayerVideoBinding>inflateInternal(inflater, R.layout.view_player_video, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPlayerVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPlayerVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to the protected ViewDataBinding.bind with this layout id; the cast holds only
    // when that lookup yields an instance of this class, such as ViewPlayerVideoBindingImpl.
    return (ViewPlayerVideoBinding)bind(component, view, R.layout.view_player_video);
  }
}
