/*
 * Constructs the fragment_version_page binding by walking the inflated tree once into a nine-slot
 * array. The root LinearLayout goes to slot 0 and the eight id'd views go to the slots listed in
 * sViewsWithIds, then all are passed to the parent constructor. The rebind cycle carries no data:
 * invalidateAll sets a dirty bit and schedules a pass, executeBindings clears the bits, and
 * hasPendingBindings tests them.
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
 * Concrete binding for fragment_version_page. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class FragmentVersionPageBindingImpl extends FragmentVersionPageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers here must line up with the casts in the private constructor. For example, slot 5
   * must hold the RecyclerView and slots 1, 2 and 4 the DataLayoutView widgets.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.fqData, 1);
    sViewsWithIds.put(R.id.lastData, 2);
    sViewsWithIds.put(R.id.llSpLayout, 3);
    sViewsWithIds.put(R.id.middleData, 4);
    sViewsWithIds.put(R.id.recyclerViewGrid, 5);
    sViewsWithIds.put(R.id.tvRemainingCount, 6);
    sViewsWithIds.put(R.id.tvRemainingPrizes, 7);
    sViewsWithIds.put(R.id.tvWonPrizes, 8);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentVersionPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Nine slots: one for the root and eight for the id'd views, indices 0 through 8.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private FragmentVersionPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A view whose type does not match its slot's cast fails here with a ClassCastException before
    // any field is assigned.
    super(bindingComponent, root, 0
        , (com.garlator.lib_base.widgets.DataLayoutView) bindings[1]
        , (com.garlator.lib_base.widgets.DataLayoutView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (com.garlator.lib_base.widgets.DataLayoutView) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's inflation tag, then setRootTag records this binding on the root.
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

  /**
   * Starts at all ones. The constructor's invalidateAll drops it to 0x1, and executeBindings drops
   * it to 0.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
