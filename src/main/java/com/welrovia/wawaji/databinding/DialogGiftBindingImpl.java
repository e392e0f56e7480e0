/*
 * Builds DialogGiftBinding from a 9-slot array that mapBindings fills, with a LinearLayout root in
 * slot 0. The private constructor casts slots 1 to 8 into the superclass fields, then claims the
 * root and marks the binding dirty. With no variables or observed fields, the overrides only keep
 * one dirty bit.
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
 * Concrete binding for dialog_gift. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class DialogGiftBindingImpl extends DialogGiftBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnConfirm, 1);
    sViewsWithIds.put(R.id.btnRanking, 2);
    sViewsWithIds.put(R.id.btnSend100, 3);
    sViewsWithIds.put(R.id.btnSend50, 4);
    sViewsWithIds.put(R.id.etQuantity, 5);
    sViewsWithIds.put(R.id.rvGifts, 6);
    sViewsWithIds.put(R.id.tvMyVotes, 7);
    sViewsWithIds.put(R.id.tvRanking, 8);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public DialogGiftBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the root slot plus eight ids; a smaller count would leave index 8 without a slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private DialogGiftBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 observable fields. The casts follow the superclass parameter order, so moving an id in
    // sViewsWithIds means moving its cast too.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.EditText) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Resets the root tag before setRootTag stores this binding on the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves only bit 0 set and schedules the first rebind.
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
      // Nonzero flags mean a rebind is still pending.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables, so any id is accepted and ignored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no change triggers a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting the flag is the entire rebind; no view is touched.
      mDirtyFlags = 0;
    }
  }

  /**
   * Java runs this initializer before the constructor body, so invalidateAll's value of 1 replaces
   * it.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
