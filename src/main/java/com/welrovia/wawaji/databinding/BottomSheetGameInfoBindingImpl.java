/*
 * Builds the game info sheet's binding from an inflated tree. mapBindings puts the root into slot
 * 0 and each ID from the static table into its numbered slot. The private constructor casts slots
 * 1 to 11 to views and turns slots 12 to 14 into nested page bindings. The root LinearLayout is
 * kept privately, its layout tag is cleared and the binding is registered on it. A single dirty
 * bit is set in the constructor and cleared by executeBindings.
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
 * Concrete binding for bottom_sheet_game_info. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state. The three included pages (viewGameRules, viewLuckyList,
 * viewUserNotice) are plain layouts, bound through their own view-binding classes.
 */
public class BottomSheetGameInfoBindingImpl extends BottomSheetGameInfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Numbers start at 1 because slot 0 holds the root. Each must match the bindings[] index the
    // constructor uses for the same field.
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.btnGameRules, 2);
    sViewsWithIds.put(R.id.btnLuckyList, 3);
    sViewsWithIds.put(R.id.btnUserNotice, 4);
    sViewsWithIds.put(R.id.contentContainer, 5);
    sViewsWithIds.put(R.id.gameUserKnow, 6);
    sViewsWithIds.put(R.id.ivGameRules, 7);
    sViewsWithIds.put(R.id.ivGameTop, 8);
    sViewsWithIds.put(R.id.ivIndicator, 9);
    sViewsWithIds.put(R.id.ivIndicator1, 10);
    sViewsWithIds.put(R.id.ivIndicator2, 11);
    sViewsWithIds.put(R.id.viewGameRules, 12);
    sViewsWithIds.put(R.id.viewLuckyList, 13);
    sViewsWithIds.put(R.id.viewUserNotice, 14);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public BottomSheetGameInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 15 slots: the root plus the fourteen IDs above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
  }

  private BottomSheetGameInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 12 to 14 hold the roots of included layouts. Each non-null one is wrapped by that
    // layout's own bind; an empty slot passes null instead.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.ImageView) bindings[11]
        , (bindings[12] != null) ? com.welrovia.wawaji.databinding.ItemGameRulesPageBinding.bind((android.view.View) bindings[12]) : null
        , (bindings[13] != null) ? com.welrovia.wawaji.databinding.ItemLuckyListPageBinding.bind((android.view.View) bindings[13]) : null
        , (bindings[14] != null) ? com.welrovia.wawaji.databinding.ItemUserNoticePageBinding.bind((android.view.View) bindings[14]) : null
        );
    // The root has no public field, so it is held here only so its tag can be cleared.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // One bit is enough because nothing is bound; the value only tells hasPendingBindings that a
      // pass is due.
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
