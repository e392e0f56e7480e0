/*
 * Builds the store review item binding from an inflated tree. mapBindings is asked for ten slots,
 * the root plus nine children found by the IDs registered in the static block. The private
 * constructor casts slots 1 to 9 into the parent's view fields in order and keeps slot 0 as the
 * LinearLayout root. It then tags the root and calls invalidateAll, which sets the dirty flag and
 * requests a pass. Here executeBindings only clears the flag, because no expressions exist.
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
 * Concrete binding for item_map_store_review. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class ItemMapStoreReviewBindingImpl extends ItemMapStoreReviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Each index names the array slot that the private constructor casts to the matching parent
    // field; for example, slot 4 is the RecyclerView for photos.
    sViewsWithIds.put(R.id.ivStoreReviewAvatar, 1);
    sViewsWithIds.put(R.id.ivStoreReviewRatingIcon, 2);
    sViewsWithIds.put(R.id.layoutStoreReviewRatingStars, 3);
    sViewsWithIds.put(R.id.rvStoreReviewPhotos, 4);
    sViewsWithIds.put(R.id.tvStoreReviewContent, 5);
    sViewsWithIds.put(R.id.tvStoreReviewDate, 6);
    sViewsWithIds.put(R.id.tvStoreReviewRating, 7);
    sViewsWithIds.put(R.id.tvStoreReviewUserName, 8);
    sViewsWithIds.put(R.id.viewStoreReviewDivider, 9);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemMapStoreReviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 10 is one root slot plus indices 1 to 9, so raising the highest index means
    // raising this count as well.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ItemMapStoreReviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts must match the view types in the layout; a mismatch, such as the divider at slot 9
    // not being a View subclass, fails here with ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.view.View) bindings[9]
        );
    // Slot 0 is always the root, which here is expected to be a LinearLayout.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Runs after every field is assigned, leaving the flag at 0x1 so hasPendingBindings reports
    // true until the first pass.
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
    // Reports success for any variableId, although no variable exists to store it in.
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
   * The all-ones start value holds only until invalidateAll runs in the constructor.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
