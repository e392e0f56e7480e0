/*
 * Resolves the LinearLayout root and fifteen id'd views of bottom_sheet_room_setting with one
 * mapBindings pass. It casts them to their widget types and passes them to
 * BottomSheetRoomSettingBinding in slot order. The remaining methods only manage mDirtyFlags:
 * invalidateAll sets it and schedules a rebind, hasPendingBindings reports whether it is non-zero,
 * and executeBindings zeroes it. Each access is made under this object's lock.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

/**
 * Concrete binding for bottom_sheet_room_setting. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class BottomSheetRoomSettingBindingImpl extends BottomSheetRoomSettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each id maps to the slot index the private constructor reads. For example,
    // rgJoystickPosition maps to 9 and is cast to RadioGroup as the ninth view argument.
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.layoutGameSound, 2);
    sViewsWithIds.put(R.id.layoutJoystickMode, 3);
    sViewsWithIds.put(R.id.rbFourKeyMode, 4);
    sViewsWithIds.put(R.id.rbJoystickMode, 5);
    sViewsWithIds.put(R.id.rbLeftJoystick, 6);
    sViewsWithIds.put(R.id.rbRightJoystick, 7);
    sViewsWithIds.put(R.id.rgJoystickMode, 8);
    sViewsWithIds.put(R.id.rgJoystickPosition, 9);
    sViewsWithIds.put(R.id.switchBgMusic, 10);
    sViewsWithIds.put(R.id.switchGameSound, 11);
    sViewsWithIds.put(R.id.switchLinkMicVoice, 12);
    sViewsWithIds.put(R.id.tvBgMusicStatus, 13);
    sViewsWithIds.put(R.id.tvGameSoundStatus, 14);
    sViewsWithIds.put(R.id.tvLinkMicVoiceStatus, 15);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public BottomSheetRoomSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size is 16: slot 0 for the root and slots 1 to 15 from sViewsWithIds. sIncludes is null,
    // so no included layout is bound.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private BottomSheetRoomSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means no observable local fields. A view whose type in the layout differs from its
    // cast here would throw ClassCastException during construction.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.RadioButton) bindings[4]
        , (android.widget.RadioButton) bindings[5]
        , (android.widget.RadioButton) bindings[6]
        , (android.widget.RadioButton) bindings[7]
        , (android.widget.RadioGroup) bindings[8]
        , (android.widget.RadioGroup) bindings[9]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root tag mapBindings relied on. setRootTag then attaches this binding to the
    // root, so a later bind on the same view finds it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // The dirty state is a single bit. requestRebind schedules executeBindings, which zeroes it.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist, so any id is reported as accepted and the value is ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because nothing is observed, so no field change causes a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with all 64 bits set. The constructor's invalidateAll replaces this with 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
