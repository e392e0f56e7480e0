/*
 * Concrete binding for view_player_video. The constructor maps the layout into an array of five
 * views, wraps the three stubs so that their later bindings belong to this one, and marks
 * everything dirty. A dirty bitmask guarded by synchronized(this) tracks pending work.
 * invalidateAll sets it and requests a rebind, while executeBindings clears it and then flushes
 * the bindings of whichever stubs are already inflated. This binding stores no variables and
 * observes no fields.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class ViewPlayerVideoBindingImpl extends ViewPlayerVideoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put ties a view id to a slot in the array that mapBindings fills; slot 0 is left
        // for the root, which the constructor reads as flRoot.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.videoView, 1);
        sViewsWithIds.put(R.id.stub_wait_normal, 2);
        sViewsWithIds.put(R.id.stub_wait_big, 3);
        sViewsWithIds.put(R.id.stub_wait_small, 4);
    }

    public ViewPlayerVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 plus the four ids registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewPlayerVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indices cross over: stubWaitBig comes from slot 3 and stubWaitNormal from slot 2,
        // matching the put calls above, so changing either list alone breaks the pairing.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[3])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[2])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[4])
            , (android.view.TextureView) bindings[1]
            );
        this.flRoot.setTag(null);
        // Registering this binding as the container lets each stub's layout, once inflated, be
        // flushed from executeBindings below.
        this.stubWaitBig.setContainingBinding(this);
        this.stubWaitNormal.setContainingBinding(this);
        this.stubWaitSmall.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because nothing is tracked separately; any nonzero value makes
                // hasPendingBindings report true.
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
            return false;
        }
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
            // Cleared before the stub work, so an invalidation that arrives during the flush sets
            // the flag again instead of being lost.
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub has been inflated, so stubs that are not inflated
        // yet are skipped.
        if (stubWaitBig.getBinding() != null) {
            executeBindingsOn(stubWaitBig.getBinding());
        }
        if (stubWaitNormal.getBinding() != null) {
            executeBindingsOn(stubWaitNormal.getBinding());
        }
        if (stubWaitSmall.getBinding() != null) {
            executeBindingsOn(stubWaitSmall.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
