/*
 * Holds typed handles to the fifteen id'd views of the bottom_sheet_room_setting layout and the
 * static factories that produce them. The inflate overloads create the view tree from that layout,
 * while the bind overloads wrap a tree that already exists. The overloads without a component all
 * pass DataBindingUtil.getDefaultComponent() to the deprecated variants, which do the work through
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The subclass
 * BottomSheetRoomSettingBindingImpl supplies the views to the constructor in a fixed slot order,
 * and the fields never change after that.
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
 * Binding for the bottom_sheet_room_setting layout: one final field per view the code uses.
 */
public abstract class BottomSheetRoomSettingBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView btnClose;

  /**
   * The two LinearLayout fields take slots 2 and 3 of the Impl's slot array.
   */
  @NonNull
  public final android.widget.LinearLayout layoutGameSound;

  @NonNull
  public final android.widget.LinearLayout layoutJoystickMode;

  /**
   * The four RadioButton fields take slots 4 to 7. The two RadioGroup fields after them take slots
   * 8 and 9.
   */
  @NonNull
  public final android.widget.RadioButton rbFourKeyMode;

  @NonNull
  public final android.widget.RadioButton rbJoystickMode;

  @NonNull
  public final android.widget.RadioButton rbLeftJoystick;

  @NonNull
  public final android.widget.RadioButton rbRightJoystick;

  @NonNull
  public final android.widget.RadioGroup rgJoystickMode;

  @NonNull
  public final android.widget.RadioGroup rgJoystickPosition;

  /**
   * switchBgMusic, switchGameSound and switchLinkMicVoice are plain ImageViews with no checked
   * state of their own. They take slots 10 to 12.
   */
  @NonNull
  public final android.widget.ImageView switchBgMusic;

  @NonNull
  public final android.widget.ImageView switchGameSound;

  @NonNull
  public final android.widget.ImageView switchLinkMicVoice;

  /**
   * The three status TextViews take slots 13 to 15, in the same order as the three image fields
   * above.
   */
  @NonNull
  public final android.widget.TextView tvBgMusicStatus;

  @NonNull
  public final android.widget.TextView tvGameSoundStatus;

  @NonNull
  public final android.widget.TextView tvLinkMicVoiceStatus;

  /**
   * The fifteen view parameters are read by position from bindings[1] to bindings[15] in
   * BottomSheetRoomSettingBindingImpl. Adding, removing or reordering one here without the same
   * change there would shift every later argument.
   */
  protected BottomSheetRoomSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView btnClose,
      android.widget.LinearLayout layoutGameSound,
      android.widget.LinearLayout layoutJoystickMode,
      android.widget.RadioButton rbFourKeyMode,
      android.widget.RadioButton rbJoystickMode,
      android.widget.RadioButton rbLeftJoystick,
      android.widget.RadioButton rbRightJoystick,
      android.widget.RadioGroup rgJoystickMode,
      android.widget.RadioGroup rgJoystickPosition,
      android.widget.ImageView switchBgMusic,
      android.widget.ImageView switchGameSound,
      android.widget.ImageView switchLinkMicVoice,
      android.widget.TextView tvBgMusicStatus,
      android.widget.TextView tvGameSoundStatus,
      android.widget.TextView tvLinkMicVoiceStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.layoutGameSound = layoutGameSound;
    this.layoutJoystickMode = layoutJoystickMode;
    this.rbFourKeyMode = rbFourKeyMode;
    this.rbJoystickMode = rbJoystickMode;
    this.rbLeftJoystick = rbLeftJoystick;
    this.rbRightJoystick = rbRightJoystick;
    this.rgJoystickMode = rgJoystickMode;
    this.rgJoystickPosition = rgJoystickPosition;
    this.switchBgMusic = switchBgMusic;
    this.switchGameSound = switchGameSound;
    this.switchLinkMicVoice = switchLinkMicVoice;
    this.tvBgMusicStatus = tvBgMusicStatus;
    this.tvGameSoundStatus = tvGameSoundStatus;
    this.tvLinkMicVoiceStatus = tvLinkMicVoiceStatus;
  }

  @NonNull
  public static BottomSheetRoomSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default component and forwards to the deprecated four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetRoomSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When root is non-null and attachToRoot is true, the views are added to root. When root is
    // null, attachToRoot has no effect.
    return ViewDataBinding.<BottomSheetRoomSettingBinding>inflateInternal(inflater, R.layout.bottom_sheet_room_setting, root, attachToRoot, component);
  }

  @NonNull
  public static BottomSheetRoomSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static BottomSheetRoomSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the root view gets no LayoutParams
    // until it is placed in a container.
    return ViewDataBinding.<BottomSheetRoomSettingBinding>inflateInternal(inflater, R.layout.bottom_sheet_room_setting, null, false, component);
  }

  public static BottomSheetRoomSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetRoomSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of a bottom_sheet_room_setting tree. The cast depends on
    // that layout id mapping to this binding class.
    return (BottomSheetRoomSettingBinding)bind(component, view, R.layout.bottom_sheet_room_setting);
  }
}
