/*
 * Builds FragmentCustomNumberViewBinding for an inflated fragment_custom_number_view tree. Unlike
 * the other bindings here, it keeps no mboundView0: the root in slot 0 goes straight into the
 * rootView field, and only the two id views are listed in sViewsWithIds. It then follows the same
 * dirty-flag cycle.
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
 * Concrete binding for fragment_custom_number_view. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class FragmentCustomNumberViewBindingImpl extends FragmentCustomNumberViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // These take slots 1 and 2; slot 0 is the root.
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.recyclerView, 2);
  }

  public FragmentCustomNumberViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 = the root plus two ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FragmentCustomNumberViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow slot order, and slot 0, the root, becomes the public rootView field.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        );
    // Clears the root's layout tag through rootView, which is the same view.
    this.rootView.setTag(null);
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
    // Any id is accepted, and there is nothing to store.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flag ends the pass; no views are written.
      mDirtyFlags = 0;
    }
  }

  private long mDirtyFlags = 0xffffffffffffffffL;
}
