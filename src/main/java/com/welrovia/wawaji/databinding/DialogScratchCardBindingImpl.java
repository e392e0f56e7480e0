/*
 * Builds the DialogScratchCardBinding for a view tree inflated from dialog_scratch_card.
 * mapBindings fills an array with the root at slot 0 and each id in sViewsWithIds at its stored
 * slot, and the private constructor casts those slots into the base fields. mDirtyFlags drives the
 * rebind cycle: invalidateAll sets it and executeBindings clears it.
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
 * Concrete binding for dialog_scratch_card. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class DialogScratchCardBindingImpl extends DialogScratchCardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Id-to-slot map read by mapBindings. Slot 0 belongs to the root, so the eight ids use slots 1
   * to 8.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnContinue, 1);
    sViewsWithIds.put(R.id.btnEnd, 2);
    sViewsWithIds.put(R.id.btnScratch, 3);
    sViewsWithIds.put(R.id.layoutScatchedButtons, 4);
    sViewsWithIds.put(R.id.layoutUnscatchedButtons, 5);
    sViewsWithIds.put(R.id.recyclerViewPrizes, 6);
    sViewsWithIds.put(R.id.scratchView, 7);
    sViewsWithIds.put(R.id.tvTip, 8);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public DialogScratchCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Size 9 is the root slot plus eight ids, and it must cover every slot the casts below read.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private DialogScratchCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (com.welrovia.wawaji.feature.room.ui.widget.ScratchView) bindings[7]
        , (android.widget.TextView) bindings[8]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Drops the root's layout tag once mapping has read it.
    this.mboundView0.setTag(null);
    // Lets DataBindingUtil.getBinding find this binding from the root view.
    setRootTag(root);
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
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts any id and value and stores nothing.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Only clears the flag, because no expressions write into the views.
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts as all ones. Java runs this initializer right after the super constructor and before
   * invalidateAll lowers it to 1, so hasPendingBindings stays true until the first
   * executeBindings.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
