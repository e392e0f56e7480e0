/*
 * Resolves the LinearLayout root and eleven id'd views of bottom_sheet_technology_rank with one
 * mapBindings pass. It casts them, including the RecyclerView, SmartRefreshLayout and
 * NestedScrollView, and passes them to BottomSheetTechnologyRankBinding in slot order. After
 * construction, the only changing state is mDirtyFlags: invalidateAll sets it, hasPendingBindings
 * tests it and executeBindings clears it, each under this object's lock.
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
 * Concrete binding for bottom_sheet_technology_rank. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class BottomSheetTechnologyRankBindingImpl extends BottomSheetTechnologyRankBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The slot numbers are constructor argument positions. For example, refreshLayout maps to 8
    // and is cast to SmartRefreshLayout as the eighth view argument.
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.ivRuleImage, 2);
    sViewsWithIds.put(R.id.ivTabRank, 3);
    sViewsWithIds.put(R.id.ivTabRule, 4);
    sViewsWithIds.put(R.id.layoutRankHeader, 5);
    sViewsWithIds.put(R.id.llRuleEmptyState, 6);
    sViewsWithIds.put(R.id.recyclerViewRank, 7);
    sViewsWithIds.put(R.id.refreshLayout, 8);
    sViewsWithIds.put(R.id.scrollRule, 9);
    sViewsWithIds.put(R.id.technologyRankContentContainer, 10);
    sViewsWithIds.put(R.id.tvEmpty, 11);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public BottomSheetTechnologyRankBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size is 12: the root at slot 0 and the eleven ids at slots 1 to 11.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private BottomSheetTechnologyRankBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means no observable fields. Each cast must match the view type in the layout, or
    // construction throws ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (androidx.recyclerview.widget.RecyclerView) bindings[7]
        , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[8]
        , (androidx.core.widget.NestedScrollView) bindings[9]
        , (android.widget.LinearLayout) bindings[10]
        , (android.widget.TextView) bindings[11]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Removes the layout tag from the root and then stores this binding there with setRootTag.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    // Schedules the pass that runs executeBindings and clears the bit set just above.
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
    // With no variables declared, every id is reported as handled and the value is discarded.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no field is observed, so no change ever asks for a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  /**
   * Replaced by 0x1 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
