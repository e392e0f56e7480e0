/*
 * Creates the binding for the room technology rank view, where three ranking rows each pair an
 * avatar with a content text. mapBindings collects ten slots: the root plus nine children found
 * through the IDs registered below. The private constructor passes slots 1 to 9 to the parent's
 * fields, keeps slot 0 as the LinearLayout root and tags that root with the binding. It then calls
 * invalidateAll, which raises the dirty flag and requests a pass. executeBindings only lowers the
 * flag again.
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
 * Concrete binding for view_room_technology_rank. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class ViewRoomTechnologyRankBindingImpl extends ViewRoomTechnologyRankBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The numbering groups the views by kind: avatars take slots 1 to 3, rows 4 to 6 and content
    // texts 7 to 9.
    sViewsWithIds.put(R.id.ivAvatar1, 1);
    sViewsWithIds.put(R.id.ivAvatar2, 2);
    sViewsWithIds.put(R.id.ivAvatar3, 3);
    sViewsWithIds.put(R.id.row1, 4);
    sViewsWithIds.put(R.id.row2, 5);
    sViewsWithIds.put(R.id.row3, 6);
    sViewsWithIds.put(R.id.tvContent1, 7);
    sViewsWithIds.put(R.id.tvContent2, 8);
    sViewsWithIds.put(R.id.tvContent3, 9);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ViewRoomTechnologyRankBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots hold the root at 0 and the nine children at 1 to 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ViewRoomTechnologyRankBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The cast order must follow the slot numbers, so the three ImageViews come first, then the
    // three row LinearLayouts, then the three TextViews.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        );
    // Slot 0 is the root; only it has its tag cleared and is kept in this subclass.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Requests the first binding pass once every view field and the root tag are in place.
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
    // Returns false because no observable fields are registered (the count passed to super is 0).
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Every access happens inside synchronized(this), so the flag checks and resets in the methods
   * above do not interleave across threads.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
