/*
 * Declares the typed fields and static factories for the data-binding layout view_player_video_4,
 * which holds a root FrameLayout, two background images, a TextureView, a container and two view
 * stubs. Every inflate and bind overload funnels into ViewDataBinding's inflateInternal or bind
 * with this layout id, and fills in the default binding component when the caller gives none. The
 * fields are assigned once, in the constructor, which a subclass calls with the views it has
 * mapped.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.welrovia.wawaji.R;

public abstract class ViewPlayerVideo4Binding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flRoot;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivBackground1;

  @NonNull
  public final FrameLayout normalContainer;

  /**
   * Wrapped in ViewStubProxy so that the stub's inflated view and its binding can still be reached
   * after the stub replaces itself in the tree.
   */
  @NonNull
  public final ViewStubProxy stubInfoBig;

  @NonNull
  public final ViewStubProxy stubInfoSmall;

  @NonNull
  public final TextureView videoView;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and it is passed
   * straight to ViewDataBinding.
   */
  protected ViewPlayerVideo4Binding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRoot, ImageView ivBackground, ImageView ivBackground1,
      FrameLayout normalContainer, ViewStubProxy stubInfoBig, ViewStubProxy stubInfoSmall,
      TextureView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flRoot = flRoot;
    this.ivBackground = ivBackground;
    this.ivBackground1 = ivBackground1;
    this.normalContainer = normalContainer;
    this.stubInfoBig = stubInfoBig;
    this.stubInfoSmall = stubInfoSmall;
    this.videoView = videoView;
  }

  @NonNull
  public static ViewPlayerVideo4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPlayerVideo4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding the library creates, so the cast to this type holds only
    // for view_player_video_4.
    return ViewDataBinding.<ViewPlayerVideo4Binding>inflateInternal(inflater, R.layout.view_player_video_4, root, attachToRoot, component);
  }

  @NonNull
  public static ViewPlayerVideo4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPlayerVideo4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates without a parent and without attaching, the same as the three-argument form
    // called with null and false.
    return ViewDataBinding.<ViewPlayerVideo4Binding>inflateInternal(inflater, R.layout.view_player_video_4, null, false, component);
  }

  @NonNull
  public static ViewPlayerVideo4Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewPlayerVideo4Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if view is the root of an inflated view_player_video_4 layout.
    return (ViewPlayerVideo4Binding)bind(component, view, R.layout.view_player_video_4);
  }
}
