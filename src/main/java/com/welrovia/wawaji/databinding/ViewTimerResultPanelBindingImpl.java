/*
 * Constructs the timer result panel binding from an inflated tree. mapBindings collects fourteen
 * slots: the FrameLayout root at 0 and thirteen children at the indices registered in the static
 * block. The private constructor casts slots 1 to 13 into the parent's view fields in order. It
 * then keeps and tags the root and calls invalidateAll, which sets the dirty flag and requests a
 * pass. executeBindings resets the flag and sets no view properties, since the binding has no
 * expressions.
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
 * Concrete binding for view_timer_result_panel. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class ViewTimerResultPanelBindingImpl extends ViewTimerResultPanelBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slots run from 1 to 13 in alphabetical order of the IDs, and the constructor's casts depend
    // on that numbering.
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.btnNext, 2);
    sViewsWithIds.put(R.id.ivAvatar, 3);
    sViewsWithIds.put(R.id.ivTitle, 4);
    sViewsWithIds.put(R.id.layoutAudienceTime, 5);
    sViewsWithIds.put(R.id.panelRoot, 6);
    sViewsWithIds.put(R.id.tvGuessTime, 7);
    sViewsWithIds.put(R.id.tvName, 8);
    sViewsWithIds.put(R.id.tvNotBoard, 9);
    sViewsWithIds.put(R.id.tvPlayerTimeAudience, 10);
    sViewsWithIds.put(R.id.tvRank, 11);
    sViewsWithIds.put(R.id.tvWinCoinNum, 12);
    sViewsWithIds.put(R.id.tvWinCoinNumBg, 13);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public ViewTimerResultPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Fourteen slots are the root plus thirteen children; adding an ID at index 14 would require
    // raising this count.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private ViewTimerResultPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 13 is cast to ImageView and slots 10 to 12 to TextView, so the layout's view types must
    // match or construction fails with ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.ImageView) bindings[13]
        );
    // The root is a FrameLayout, while the LinearLayout named panelRoot sits in slot 6.
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs last, so the flag becomes 0x1 and a pass is requested only after every field is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    // The request is made outside the synchronized block, so the lock is not held while the rebind
    // is scheduled.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero flag counts as pending, and in this class the flag only ever holds 0x1, 0 or
      // its all-ones start value.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns true for any variableId but stores nothing, so the call changes no view.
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
   * The all-ones start value only lasts between the return of super() and the invalidateAll call
   * at the end of the constructor.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
