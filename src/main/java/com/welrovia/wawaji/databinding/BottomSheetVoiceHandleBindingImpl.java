/*
 * Fills BottomSheetVoiceHandleBinding's five view fields from a 6-slot array built by mapBindings,
 * then claims the root and marks the binding dirty. The private constructor does the casting and
 * setup. The overrides below reduce rebinding to setting and clearing one dirty bit, since nothing
 * is bound.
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
 * Concrete binding for bottom_sheet_voice_handle. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class BottomSheetVoiceHandleBindingImpl extends BottomSheetVoiceHandleBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnAccept, 1);
    sViewsWithIds.put(R.id.btnClose, 2);
    sViewsWithIds.put(R.id.btnReject, 3);
    sViewsWithIds.put(R.id.ivUserAvatar, 4);
    sViewsWithIds.put(R.id.tvUserName, 5);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public BottomSheetVoiceHandleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 6 covers the root plus the five mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private BottomSheetVoiceHandleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero observable fields; the casts must stay in the superclass parameter order.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Resets the root's layout tag before setRootTag stores this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Replaces the all-ones initial flags with bit 0 and requests the first rebind.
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
      // Nonzero means a rebind is still pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // With no variables, every id is accepted and ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Never asks for a rebind because nothing is observed.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // The rebind only resets the flag; no view changes.
      mDirtyFlags = 0;
    }
  }

  /**
   * Overwritten by invalidateAll in the constructor body, which runs after this initializer.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
