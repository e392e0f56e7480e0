/*
 * Finds the dialog_payment views once, passes six of them to the parent and keeps the root
 * FrameLayout privately as mboundView0. Apart from that, its only state is mDirtyFlags.
 * mapBindings fills seven slots, with the root at 0 and the ids at 1 to 6. The private constructor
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
 * Concrete binding for dialog_payment. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class DialogPaymentBindingImpl extends DialogPaymentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The values are slots in the bindings array. For example, R.id.recyclerViewBeans maps to 4,
    // so bindings[4] becomes recyclerViewBeans.
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.cbAgreement, 2);
    sViewsWithIds.put(R.id.contentContainer, 3);
    sViewsWithIds.put(R.id.recyclerViewBeans, 4);
    sViewsWithIds.put(R.id.tvAgreement, 5);
    sViewsWithIds.put(R.id.tvRules, 6);
  }

  /**
   * The root is kept here because the parent has no field for it.
   */
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public DialogPaymentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 7 is the root plus six ids, so index 6 is the last slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private DialogPaymentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.CheckBox) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    // Clears the layout tag that mapBindings read, before setRootTag stores this binding on the
    // root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // This is the sole flag; 0x1 marks the whole binding stale.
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
    // Returns true for any id and ignores the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // There are no observed fields, so changes never trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // There is nothing to evaluate beyond clearing the pending flag.
      mDirtyFlags = 0;
    }
  }

  /**
   * Overwritten by invalidateAll in the constructor, after the field initializers have run.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
