/*
 * Connects the views of bottom_sheet_voice_connecting to the superclass fields and keeps the dirty
 * flag that the data binding library polls. The public constructor has mapBindings walk the
 * inflated tree into a 13-slot array. The private constructor casts each slot to its view type,
 * passes the views to the superclass, claims the root and marks the binding dirty. No variables or
 * observed fields exist, so a rebind only resets the flag.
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
 * Concrete binding for bottom_sheet_voice_connecting. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class BottomSheetVoiceConnectingBindingImpl extends BottomSheetVoiceConnectingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.btnDisconnect, 2);
    sViewsWithIds.put(R.id.ivHostAvatar, 3);
    sViewsWithIds.put(R.id.ivHostMicStatus, 4);
    sViewsWithIds.put(R.id.ivMicStatus, 5);
    sViewsWithIds.put(R.id.ivUserAvatar, 6);
    sViewsWithIds.put(R.id.ivVoiceIcon, 7);
    sViewsWithIds.put(R.id.layoutVoiceToggle, 8);
    sViewsWithIds.put(R.id.tvHostName, 9);
    sViewsWithIds.put(R.id.tvTips, 10);
    sViewsWithIds.put(R.id.tvUserName, 11);
    sViewsWithIds.put(R.id.tvVoiceStatus, 12);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public BottomSheetVoiceConnectingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 13 is the root slot plus twelve ids, so every index in sViewsWithIds has a slot in the
    // returned array.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private BottomSheetVoiceConnectingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 tells the base class there are no observable local fields to track. The casts must
    // follow the superclass parameter order; if a view's type in the layout changes, the matching
    // cast throws ClassCastException here.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's layout tag before setRootTag stores this binding on the root, so the root
    // resolves to this instance.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after the all-ones field initializer. It leaves exactly bit 0 set and schedules the
    // first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // One bit is enough because the only dirty state is "everything".
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit means a rebind is still owed. After construction this stays true until
      // executeBindings runs.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables are declared, so every id is accepted, nothing is stored, and true is returned.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so a field change never forces a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting the flag is the whole rebind; no view is written.
      mDirtyFlags = 0;
    }
  }

  /**
   * Java runs this initializer after the superclass constructor and before the constructor body,
   * so invalidateAll's value of 1 replaces it.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
