/*
 * Maps the check-in tree into thirteen slots, passes twelve of them to the parent binding and
 * keeps the root LinearLayout itself. A dirty-flag word guarded by this object's lock is set by
 * invalidateAll at the end of construction and cleared by executeBindings, which updates no views.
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
 * Concrete binding for activity_map_store_check_in. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class ActivityMapStoreCheckInBindingImpl extends ActivityMapStoreCheckInBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot n here is the nth view parameter of the parent constructor, so adding an id means
    // adding it in the same position in both places.
    sViewsWithIds.put(R.id.btnMapCheckInPublish, 1);
    sViewsWithIds.put(R.id.etMapCheckInComment, 2);
    sViewsWithIds.put(R.id.ivMapCheckInBack, 3);
    sViewsWithIds.put(R.id.ivRatingStar1, 4);
    sViewsWithIds.put(R.id.ivRatingStar2, 5);
    sViewsWithIds.put(R.id.ivRatingStar3, 6);
    sViewsWithIds.put(R.id.ivRatingStar4, 7);
    sViewsWithIds.put(R.id.ivRatingStar5, 8);
    sViewsWithIds.put(R.id.layoutMapCheckInPhotos, 9);
    sViewsWithIds.put(R.id.layoutRatingContainer, 10);
    sViewsWithIds.put(R.id.tvMapCheckInCount, 11);
    sViewsWithIds.put(R.id.tvMapCheckInTitle, 12);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ActivityMapStoreCheckInBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Thirteen slots: the root at 0 plus the twelve mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }

  private ActivityMapStoreCheckInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.EditText) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        );
    // Clears the root's tag after mapping; setRootTag then records this binding on root so it can
    // be looked up from the view.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Called last so every field is set before a rebind is requested.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Overwrites the all-ones initial value with 0x1L, which keeps hasPendingBindings true until
      // executeBindings runs.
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
    // The 0 passed as the local field count means nothing is observed, so no field change ever
    // triggers a rebind.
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
