/*
 * Finds the dialog_qr_code views once, passes four of them to the parent and keeps the root
 * FrameLayout privately as mboundView0. Apart from that, its only state is mDirtyFlags.
 * mapBindings fills five slots, with the root at 0 and the ids at 1 to 4. The private constructor
 * casts the slots, clears the root's tag, registers the binding and calls invalidateAll, whose
 * scheduled rebind just clears the flag.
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
 * Concrete binding for dialog_qr_code. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class DialogQrCodeBindingImpl extends DialogQrCodeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These are slots, not ids. For example, R.id.ivQrCode maps to 2, so bindings[2] becomes
    // ivQrCode, while slot 0 is the root.
    sViewsWithIds.put(R.id.ivClose, 1);
    sViewsWithIds.put(R.id.ivQrCode, 2);
    sViewsWithIds.put(R.id.tvHint, 3);
    sViewsWithIds.put(R.id.tvSave, 4);
  }

  /**
   * The root FrameLayout is kept privately because the parent declares no field for it.
   */
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public DialogQrCodeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 is the root plus four ids, so index 4 is the last slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private DialogQrCodeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the tag that mapBindings used to recognise the root; setRootTag then records this
    // binding there.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the only flag and marks everything stale.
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
    // This is reached only after executeBindings has reset the flag to 0.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Accepts any variable id and discards the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no field change requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // With no expressions, executing only clears the pending state.
      mDirtyFlags = 0;
    }
  }

  /**
   * Replaced by 0x1 in the constructor, because field initializers run before the constructor body
   * calls invalidateAll.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
