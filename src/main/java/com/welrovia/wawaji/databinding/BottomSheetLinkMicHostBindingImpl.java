/*
 * Builds the link mic host sheet's binding from an inflated tree. mapBindings uses the static
 * table to place the root LinearLayout in slot 0 and the nine identified views in slots 1 to 9.
 * The private constructor casts them in field order, keeps the root privately, clears its layout
 * tag and registers the binding on it. A single dirty bit, guarded by the instance lock, is set by
 * invalidateAll and cleared by executeBindings.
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
 * Concrete binding for bottom_sheet_link_mic_host. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class BottomSheetLinkMicHostBindingImpl extends BottomSheetLinkMicHostBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These slot numbers must match the bindings[] indexes in the constructor; slot 0 is the root.
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.indicatorApplyList, 2);
    sViewsWithIds.put(R.id.indicatorLinkMicList, 3);
    sViewsWithIds.put(R.id.ivTabApplyList, 4);
    sViewsWithIds.put(R.id.ivTabLinkMicList, 5);
    sViewsWithIds.put(R.id.ivVoiceDot, 6);
    sViewsWithIds.put(R.id.linkMicContentContainer, 7);
    sViewsWithIds.put(R.id.tabApplyList, 8);
    sViewsWithIds.put(R.id.tabLinkMicList, 9);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public BottomSheetLinkMicHostBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 slots: the root plus nine IDs. An ID missing from the tree leaves its slot null.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private BottomSheetLinkMicHostBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 2, 3 and 6 are cast only to View, matching the field types.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[2]
        , (android.view.View) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.view.View) bindings[6]
        , (android.widget.FrameLayout) bindings[7]
        , (android.widget.LinearLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        );
    // The root's layout tag is cleared after mapping, and setRootTag then lets the root view lead
    // back to this binding.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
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
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
