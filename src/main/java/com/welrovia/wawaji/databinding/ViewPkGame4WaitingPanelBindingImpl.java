/*
 * Concrete waiting-panel binding. mapBindings fills five slots. The constructor wraps the
 * ViewStubs in slots 1, 3 and 4 in ViewStubProxy objects and links each proxy to this binding.
 * executeBindings clears the single dirty flag, then runs pending bindings on each stub that has
 * inflated a layout with a binding of its own.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public class ViewPkGame4WaitingPanelBindingImpl extends ViewPkGame4WaitingPanelBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 4 come from these ids. The root FrameLayout fills slot 0 without an entry,
        // giving the count of 5 used below.
        sViewsWithIds.put(R.id.stub_player, 1);
        sViewsWithIds.put(R.id.pkSetLayout, 2);
        sViewsWithIds.put(R.id.stub_audience, 3);
        sViewsWithIds.put(R.id.stub_321, 4);
    }

    public ViewPkGame4WaitingPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewPkGame4WaitingPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The proxy order follows the superclass parameters, not the slots: stub321 is
        // bindings[4], stubAudience is bindings[3] and stubPlayer is bindings[1].
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSetLayoutView) bindings[2]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[4])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[3])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[1])
            );
        this.flRoot.setTag(null);
        // Each proxy must know its containing binding before its stub inflates, because the proxy
        // uses that binding when it binds the inflated layout.
        this.stub321.setContainingBinding(this);

        this.stubAudience.setContainingBinding(this);

        this.stubPlayer.setContainingBinding(this);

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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables. Nothing is stored, and every id yields true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared under the lock before the child bindings run. An invalidateAll
        // during the pass therefore sets it again rather than being lost.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub inflates a layout that has a binding.
        // executeBindingsOn then flushes that child's pending changes along with this pass.
        if (this.stub321.getBinding() != null) {
            executeBindingsOn(this.stub321.getBinding());
        }
        if (this.stubAudience.getBinding() != null) {
            executeBindingsOn(this.stubAudience.getBinding());
        }
        if (this.stubPlayer.getBinding() != null) {
            executeBindingsOn(this.stubPlayer.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
