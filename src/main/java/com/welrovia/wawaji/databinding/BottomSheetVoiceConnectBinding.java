/*
 * Holds typed handles to the four id'd views of the bottom_sheet_voice_connect layout and the
 * static ways to get them. The inflate overloads create that layout's tree through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap an existing tree. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to the deprecated forms. The
 * fields are assigned once, in the constructor, from the slots BottomSheetVoiceConnectBindingImpl
 * resolves.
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
 * Binding for the bottom_sheet_voice_connect layout: one final field per view the code uses.
 */
public abstract class BottomSheetVoiceConnectBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnClose;

  /**
   * An ImageView, so any on/off look must come from the image the caller sets.
   */
  @NonNull
  public final android.widget.ImageView switchVoice;

  @NonNull
  public final android.widget.TextView tvVoiceStatus;

  /**
   * A LinearLayout from slot 4. The root is a different LinearLayout and has no public field.
   */
  @NonNull
  public final android.widget.LinearLayout voiceSelfContainer;

  /**
   * The four view parameters are taken by position from bindings[1] to bindings[4] in
   * BottomSheetVoiceConnectBindingImpl. btnClose and switchVoice are both ImageViews, so swapping
   * them would compile but would bind the wrong views.
   */
  protected BottomSheetVoiceConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView btnClose,
      android.widget.ImageView switchVoice,
      android.widget.TextView tvVoiceStatus,
      android.widget.LinearLayout voiceSelfContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.switchVoice = switchVoice;
    this.tvVoiceStatus = tvVoiceStatus;
    this.voiceSelfContainer = voiceSelfContainer;
  }

  @NonNull
  public static BottomSheetVoiceConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetVoiceConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The views are added to root only when root is non-null and attachToRoot is true.
    return ViewDataBinding.<BottomSheetVoiceConnectBinding>inflateInternal(inflater, R.layout.bottom_sheet_voice_connect, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetVoiceConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetVoiceConnectBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent, the root view gets no LayoutParams until it is attached somewhere.
    return ViewDataBinding.<BottomSheetVoiceConnectBinding>inflateInternal(inflater, R.layout.bottom_sheet_voice_connect, null, false, component);
  }

  public static BottomSheetVoiceConnectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetVoiceConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a bottom_sheet_voice_connect tree. The cast depends on that
    // layout id selecting this class.
    return (BottomSheetVoiceConnectBinding)bind(component, view, R.layout.bottom_sheet_voice_connect);
  }
}
