/*
 * Builds BottomSheetVoiceRequestBinding from a 4-slot array that mapBindings fills from the
 * inflated tree. It casts slots 1 to 3 into the superclass fields, then claims the root at slot 0
 * and marks the binding dirty. With nothing to bind, the dirty bit is the only state the overrides
 * manage.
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
 * Concrete binding for bottom_sheet_voice_request. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class BottomSheetVoiceRequestBindingImpl extends BottomSheetVoiceRequestBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.btnRequestVoice, 2);
    sViewsWithIds.put(R.id.ivUserAvatar, 3);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public BottomSheetVoiceRequestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 4 is the root slot plus three ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BottomSheetVoiceRequestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observable fields. The casts follow the superclass parameter order and throw if the
    // layout's view types change.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Resets the root tag before setRootTag stores this binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the flag to bit 0 and schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True while any dirty bit remains.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist, so any id is accepted without effect.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed fields, so no change triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting the flag completes the rebind.
      mDirtyFlags = 0;
    }
  }

  /**
   * Replaced by invalidateAll, which runs in the constructor body after this initializer.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
