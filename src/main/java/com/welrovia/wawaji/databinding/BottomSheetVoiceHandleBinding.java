/*
 * Exposes the five views of bottom_sheet_voice_handle as public final fields and provides the
 * static factories that create this binding type. There are two ways to get one: inflating the
 * layout, or binding a view tree that is already inflated. Each overload without a component
 * fetches DataBindingUtil's default component and forwards to its deprecated twin. The inflate
 * twins call inflateInternal with this layout id, and the bind twin calls ViewDataBinding.bind and
 * casts the result.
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
 * Binding for the bottom_sheet_voice_handle layout: one final field per view the code uses.
 */
public abstract class BottomSheetVoiceHandleBinding extends ViewDataBinding {
  /**
   * Each field is set once in the constructor and never reassigned.
   */
  @NonNull
  public final android.widget.TextView btnAccept;

  @NonNull
  public final android.widget.ImageView btnClose;

  @NonNull
  public final android.widget.TextView btnReject;

  @NonNull
  public final android.widget.ImageView ivUserAvatar;

  @NonNull
  public final android.widget.TextView tvUserName;

  /**
   * Subclasses pass the views in this parameter order; _localFieldCount tells the base class how
   * many observable fields it must watch.
   */
  protected BottomSheetVoiceHandleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnAccept,
      android.widget.ImageView btnClose,
      android.widget.TextView btnReject,
      android.widget.ImageView ivUserAvatar,
      android.widget.TextView tvUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAccept = btnAccept;
    this.btnClose = btnClose;
    this.btnReject = btnReject;
    this.ivUserAvatar = ivUserAvatar;
    this.tvUserName = tvUserName;
  }

  @NonNull
  public static BottomSheetVoiceHandleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards using the default component. Under LayoutInflater's rules, a null root means
    // attachToRoot has no effect.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetVoiceHandleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates bottom_sheet_voice_handle under root and returns the binding matched to that layout
    // id.
    return ViewDataBinding.<BottomSheetVoiceHandleBinding>inflateInternal(inflater, R.layout.bottom_sheet_voice_handle, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetVoiceHandleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent; the result is not attached to any view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetVoiceHandleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and false give a detached tree whose root keeps no layout params from a
    // parent.
    return ViewDataBinding.<BottomSheetVoiceHandleBinding>inflateInternal(inflater, R.layout.bottom_sheet_voice_handle, null, false, component);
  }

  public static BottomSheetVoiceHandleBinding bind(@NonNull View view) {
    // Binds to an existing view through the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetVoiceHandleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from bottom_sheet_voice_handle, so that the library
    // returns this type.
    return (BottomSheetVoiceHandleBinding)bind(component, view, R.layout.bottom_sheet_voice_handle);
  }
}
