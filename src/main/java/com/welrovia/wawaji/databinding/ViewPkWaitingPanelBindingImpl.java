/*
 * Concrete binding for view_pk_waiting_panel that maps the tree into four slots: the root and
 * three ViewStubs. The constructor wraps each stub in a ViewStubProxy and sets this binding as its
 * container. It then tags the root and calls invalidateAll, which requests a rebind.
 * executeBindings clears the dirty flag and runs pending bindings on any stub whose sublayout is
 * already inflated; stubs that have not been inflated are skipped. hasPendingBindings looks at
 * this binding's flag alone.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.welrovia.wawaji.R;

public class ViewPkWaitingPanelBindingImpl extends ViewPkWaitingPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stub_player, 1);
        sViewsWithIds.put(R.id.stub_audience, 2);
        // Slot order follows these puts, with stub_player at 1, stub_audience at 2 and stub_321 at
        // 3. Slot 0 is the root FrameLayout.
        sViewsWithIds.put(R.id.stub_321, 3);
    }

    public ViewPkWaitingPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 4 is the root plus the three stubs in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewPkWaitingPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The fields are passed in reverse slot order, so stub321 takes slot 3 and stubPlayer
        // takes slot 1; keep this in step with the puts above.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
            , new ViewStubProxy((ViewStub) bindings[3])
            , new ViewStubProxy((ViewStub) bindings[2])
            , new ViewStubProxy((ViewStub) bindings[1])
            );
        // Removes the layout file's tag from the root so setRootTag can store this binding in its
        // place.
        this.flRoot.setTag(null);
        // Makes this binding the parent of whatever binding the stub creates when it inflates, so
        // the child shares this binding's component and rebind cycle.
        this.stub321.setContainingBinding(this);
        this.stubAudience.setContainingBinding(this);
        this.stubPlayer.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending work, and a single bit covers this binding
                // because it has no variables.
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
        // Nothing is stored; every variable id is reported as set.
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
            mDirtyFlags = 0;
        }
        // stubs only have a binding once inflated
        if (stub321.getBinding() != null) {
            // executeBindingsOn runs the child's pending bindings immediately, so an inflated
            // sublayout is refreshed in the same pass as this binding.
            executeBindingsOn(stub321.getBinding());
        }
        if (stubAudience.getBinding() != null) {
            executeBindingsOn(stubAudience.getBinding());
        }
        if (stubPlayer.getBinding() != null) {
            executeBindingsOn(stubPlayer.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
