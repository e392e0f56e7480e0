/*
 * Concrete binding for view_pk_waiting_panel1 that maps the tree into five slots. Three of the
 * slots are ViewStubs, which the constructor wraps in ViewStubProxy objects and links to this
 * binding as their container. The constructor then tags the root and calls invalidateAll. Because
 * the layout binds no expressions, executeBindings only clears the dirty flag and then runs
 * pending bindings on each stub whose sublayout has already been inflated. hasPendingBindings
 * reads only this binding's own flag, not the flags of the stub bindings.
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
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkSetLayoutView;

public class ViewPkWaitingPanel1BindingImpl extends ViewPkWaitingPanel1Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stub_player, 1);
        sViewsWithIds.put(R.id.pkSetLayout, 2);
        sViewsWithIds.put(R.id.stub_audience, 3);
        // Slots follow the order in this map, not the order of the fields: stub_player takes 1,
        // pkSetLayout 2, stub_audience 3 and stub_321 4. Slot 0 is the root.
        sViewsWithIds.put(R.id.stub_321, 4);
    }

    public ViewPkWaitingPanel1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 5 is the root plus the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewPkWaitingPanel1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's parameter order differs from the slot order, so stub321 gets slot 4 and
        // stubPlayer gets slot 1; changing either order means changing both.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[0]
            , (PkSetLayoutView) bindings[2]
            , new ViewStubProxy((ViewStub) bindings[4])
            , new ViewStubProxy((ViewStub) bindings[3])
            , new ViewStubProxy((ViewStub) bindings[1])
            );
        // Clears the layout file's tag on the root so setRootTag can attach this binding in its
        // place.
        this.flRoot.setTag(null);
        // Linking each proxy to this binding lets a stub's inflated binding be created with this
        // binding's component and tied to it as the parent.
        this.stub321.setContainingBinding(this);
        this.stubAudience.setContainingBinding(this);
        this.stubPlayer.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending; this binding has no variables, so
                // one bit is enough.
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
        // Nothing is stored, and true is returned for every variable id.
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
            // executeBindingsOn runs any pending bindings of the child now, so the child is
            // updated together with this binding and not on a later frame.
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
