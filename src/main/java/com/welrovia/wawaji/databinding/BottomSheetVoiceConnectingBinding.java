/*
 * Holds typed handles to the twelve id'd views of the bottom_sheet_voice_connecting layout and the
 * static factories for them. The inflate overloads build that layout through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a tree already inflated from it.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads, which do the work. Each field is assigned once, in the constructor, and never changes
 * after that.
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
 * Binding for the bottom_sheet_voice_connecting layout: one final field per view the code uses.
 */
public abstract class BottomSheetVoiceConnectingBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnClose;

  /**
   * A TextView rather than a Button, so any click handling has to be attached by the caller.
   */
  @NonNull
  public final android.widget.TextView btnDisconnect;

  /**
   * The four avatar and mic status ImageViews only hold references. No image loading happens in
   * this class.
   */
  @NonNull
  public final android.widget.ImageView ivHostAvatar;

  @NonNull
  public final android.widget.ImageView ivHostMicStatus;

  @NonNull
  public final android.widget.ImageView ivMicStatus;

  @NonNull
  public final android.widget.ImageView ivUserAvatar;

  @NonNull
  public final android.widget.ImageView ivVoiceIcon;

  /**
   * The only layout container among the fields. The root view has no field of its own.
   */
  @NonNull
  public final android.widget.LinearLayout layoutVoiceToggle;

  /**
   * The four TextViews from tvHostName to tvVoiceStatus hold no bound text. Their content must be
   * set by the caller.
   */
  @NonNull
  public final android.widget.TextView tvHostName;

  @NonNull
  public final android.widget.TextView tvTips;

  @NonNull
  public final android.widget.TextView tvUserName;

  @NonNull
  public final android.widget.TextView tvVoiceStatus;

  /**
   * The twelve view parameters are assigned by position. Seven of them are ImageView-typed and
   * five are TextView-typed, so swapping two of the same type would compile silently and wire the
   * wrong view to a field.
   */
  protected BottomSheetVoiceConnectingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView btnClose,
      android.widget.TextView btnDisconnect,
      android.widget.ImageView ivHostAvatar,
      android.widget.ImageView ivHostMicStatus,
      android.widget.ImageView ivMicStatus,
      android.widget.ImageView ivUserAvatar,
      android.widget.ImageView ivVoiceIcon,
      android.widget.LinearLayout layoutVoiceToggle,
      android.widget.TextView tvHostName,
      android.widget.TextView tvTips,
      android.widget.TextView tvUserName,
      android.widget.TextView tvVoiceStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnDisconnect = btnDisconnect;
    this.ivHostAvatar = ivHostAvatar;
    this.ivHostMicStatus = ivHostMicStatus;
    this.ivMicStatus = ivMicStatus;
    this.ivUserAvatar = ivUserAvatar;
    this.ivVoiceIcon = ivVoiceIcon;
    this.layoutVoiceToggle = layoutVoiceToggle;
    this.tvHostName = tvHostName;
    this.tvTips = tvTips;
    this.tvUserName = tvUserName;
    this.tvVoiceStatus = tvVoiceStatus;
  }

  @NonNull
  public static BottomSheetVoiceConnectingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Only supplies the default component before delegating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetVoiceConnectingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The views are added to root only when root is non-null and attachToRoot is true. With a null
    // root, the flag is ignored.
    return ViewDataBinding.<BottomSheetVoiceConnectingBinding>inflateInternal(inflater, R.layout.bottom_sheet_voice_connecting, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetVoiceConnectingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetVoiceConnectingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the root view's layout attributes take effect only once it is
    // added to a container.
    return ViewDataBinding.<BottomSheetVoiceConnectingBinding>inflateInternal(inflater, R.layout.bottom_sheet_voice_connecting, null, false, component);
  }

  public static BottomSheetVoiceConnectingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetVoiceConnectingBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of a bottom_sheet_voice_connecting tree. The cast relies on that layout id
    // resolving to this binding type.
    return (BottomSheetVoiceConnectingBinding)bind(component, view, R.layout.bottom_sheet_voice_connecting);
  }
}
