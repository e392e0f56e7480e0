/*
 * Builds the fragment_wheel_page binding by walking the inflated tree once into a ten-slot array.
 * The root LinearLayout goes to slot 0 and the nine id'd views go to the slots listed in
 * sViewsWithIds, then each is cast and handed to the parent constructor. No variables or observed
 * fields exist, so rebinding only sets and clears a dirty flag.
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
 * Concrete binding for fragment_wheel_page. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class FragmentWheelPageBindingImpl extends FragmentWheelPageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Each id's slot must match the cast for that index in the private constructor. For example,
   * R.id.spinnerView at slot 5 must be a TextureView, and slots 4 and 7 must be FancyProgressView.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.flStart, 1);
    sViewsWithIds.put(R.id.gamePanel, 2);
    sViewsWithIds.put(R.id.llTipsPanel, 3);
    sViewsWithIds.put(R.id.powerProgress, 4);
    sViewsWithIds.put(R.id.spinnerView, 5);
    sViewsWithIds.put(R.id.startBg, 6);
    sViewsWithIds.put(R.id.timeProgress, 7);
    sViewsWithIds.put(R.id.tvDown, 8);
    sViewsWithIds.put(R.id.uploadPanel, 9);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public FragmentWheelPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root at index 0 plus the nine entries of sViewsWithIds at indices 1 to 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private FragmentWheelPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A view at the wrong slot fails its cast with a ClassCastException, before any field is set.
    super(bindingComponent, root, 0
        , (android.widget.FrameLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (android.widget.LinearLayout) bindings[3]
        , (com.welrovia.wawaji.feature.room.ui.widget.FancyProgressView) bindings[4]
        , (android.view.TextureView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (com.welrovia.wawaji.feature.room.ui.widget.FancyProgressView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (android.widget.LinearLayout) bindings[9]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's inflation tag, then setRootTag links this binding to the root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the dirty bit and schedules the first rebind pass.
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
   * All bits are set at first. invalidateAll narrows the value to 0x1 during construction, and
   * executeBindings zeroes it, which makes hasPendingBindings return false.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
