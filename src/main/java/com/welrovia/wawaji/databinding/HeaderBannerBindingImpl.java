/*
 * Wraps an inflated header banner tree in which only the FrameLayout root is tracked. The public
 * constructor asks mapBindings for a one-slot array. The private constructor casts slot 0 to
 * FrameLayout, clears its tag, tags the root with this binding and requests a first pass through
 * invalidateAll. executeBindings resets the dirty flag and sets no view properties.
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
 * Concrete binding for header_banner. It binds no variables or expressions, so the work left is
 * mapping views and tracking dirty state.
 */
public class HeaderBannerBindingImpl extends HeaderBannerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Left empty because no child is referenced by ID, so the bindings array holds only the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public HeaderBannerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // A count of 1 covers slot 0 alone, which is the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private HeaderBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Tags the root with this binding, so that the view can later be traced back to it.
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

  /**
   * Returns true from construction onward, while invalidateAll has left the flag at 0x1, and stops
   * only once executeBindings sets it to 0.
   */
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
   * Reads and writes of this long stay inside synchronized blocks, because Java does not guarantee
   * that a write to a plain long field is atomic.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;
}
