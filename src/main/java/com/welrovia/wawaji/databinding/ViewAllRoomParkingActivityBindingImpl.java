/*
 * Concrete binding for view_all_room_parking_activity. A static table maps each child view id to a
 * slot, mapBindings fills an array of views from that table, and the constructor passes the slots
 * to the parent's fields. The layout declares no variables or expressions. As a result, the
 * dirty-flag cycle only records that a rebind was requested, and executeBindings simply clears
 * that record.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class ViewAllRoomParkingActivityBindingImpl extends ViewAllRoomParkingActivityBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Key is a view id, value is that view's index in the bindings array. Index 0 is the root, so
   * the ten entries use 1 through 10.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.activityEntry, 1);
    sViewsWithIds.put(R.id.ivSmallCar, 2);
    sViewsWithIds.put(R.id.tvSmallProgress, 3);
    sViewsWithIds.put(R.id.ivLargeCar, 4);
    sViewsWithIds.put(R.id.tvLargeProgress, 5);
    sViewsWithIds.put(R.id.detailPanel, 6);
    sViewsWithIds.put(R.id.ivSmallDetailTitle, 7);
    sViewsWithIds.put(R.id.tvSmallDetail, 8);
    sViewsWithIds.put(R.id.ivLargeDetailTitle, 9);
    sViewsWithIds.put(R.id.tvLargeDetail, 10);
  }

  // views
  @NonNull
  private final ConstraintLayout rootLayout;

  public ViewAllRoomParkingActivityBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 is the array length: the root at index 0 plus the ten ids registered above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ViewAllRoomParkingActivityBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 0 means no observable fields are tracked. Each cast reads the slot registered for that
    // id; for example, bindings[6] becomes detailPanel because R.id.detailPanel was put with 6.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[3]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's tag once mapping is done. setRootTag then stores this binding on root so
    // it can be found from the view later.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Schedules a pass that ends in executeBindings, which resets the flag set above.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reading the flag is synchronized because executeBindings, run from the rebind that
    // requestRebind schedules, writes it under the same lock.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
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
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
