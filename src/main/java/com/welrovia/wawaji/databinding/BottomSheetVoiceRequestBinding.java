/*
 * Exposes three views of bottom_sheet_voice_request (a close image, a request button and an avatar
 * image) as public final fields and provides the static factories for this binding type. Overloads
 * without a component fetch DataBindingUtil's default component and forward to their deprecated
 * twins. Those twins do the work: inflateInternal inflates the layout, and ViewDataBinding.bind
 * attaches to an existing tree, both keyed by this layout id.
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
 * Binding for the bottom_sheet_voice_request layout: one final field per view the code uses.
 */
public abstract class BottomSheetVoiceRequestBinding extends ViewDataBinding {
  /**
   * Set once in the constructor, like the other two view fields.
   */
  @NonNull
  public final android.widget.ImageView btnClose;

  @NonNull
  public final android.widget.TextView btnRequestVoice;

  @NonNull
  public final android.widget.ImageView ivUserAvatar;

  /**
   * Subclasses pass the views in this order and give the count of observable fields to track.
   */
  protected BottomSheetVoiceRequestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView btnClose,
      android.widget.TextView btnRequestVoice,
      android.widget.ImageView ivUserAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnRequestVoice = btnRequestVoice;
    this.ivUserAvatar = ivUserAvatar;
  }

  @NonNull
  public static BottomSheetVoiceRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component. When root is null, LayoutInflater ignores attachToRoot.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetVoiceRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates bottom_sheet_voice_request and returns the binding matched to that layout.
    return ViewDataBinding.<BottomSheetVoiceRequestBinding>inflateInternal(inflater, R.layout.bottom_sheet_voice_request, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetVoiceRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetVoiceRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false return a tree that is not attached to anything.
    return ViewDataBinding.<BottomSheetVoiceRequestBinding>inflateInternal(inflater, R.layout.bottom_sheet_voice_request, null, false, component);
  }

  public static BottomSheetVoiceRequestBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetVoiceRequestBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if view came from bottom_sheet_voice_request.
    return (BottomSheetVoiceRequestBinding)bind(component, view, R.layout.bottom_sheet_voice_request);
  }
}
