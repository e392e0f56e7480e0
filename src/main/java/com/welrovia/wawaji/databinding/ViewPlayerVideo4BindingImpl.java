/*
 * Concrete binding for view_player_video_4 that maps the inflated views into the base class's
 * fields and drives the rebind cycle. The static id table tells mapBindings which array slot each
 * view fills. The constructor turns the two stubs into proxies tied to this binding and schedules
 * a first pass. executeBindings clears the dirty flag and passes the work on to any stub that has
 * been inflated. No variables are read and no fields are observed here, so a pass only refreshes
 * the stub bindings.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.welrovia.wawaji.R;

public class ViewPlayerVideo4BindingImpl extends ViewPlayerVideo4Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        // Maps each view id to its slot in the bindings array; 7 slots are requested, and slot 0
        // is not listed because it holds the root, which is cast to flRoot. For example,
        // R.id.videoView maps to 2, so bindings[2] becomes videoView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBackground, 1);
        sViewsWithIds.put(R.id.videoView, 2);
        sViewsWithIds.put(R.id.ivBackground1, 3);
        sViewsWithIds.put(R.id.normalContainer, 4);
        sViewsWithIds.put(R.id.stub_info_big, 5);
        sViewsWithIds.put(R.id.stub_info_small, 6);
    }

    public ViewPlayerVideo4BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewPlayerVideo4BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed, matching onFieldChange, which never reports a change.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , new ViewStubProxy((ViewStub) bindings[5])
            , new ViewStubProxy((ViewStub) bindings[6])
            , (android.view.TextureView) bindings[2]
            );
        this.flRoot.setTag(null);
        // Linking each proxy to this binding lets a stub's layout, once inflated, become a child
        // binding that executeBindings can reach.
        this.stubInfoBig.setContainingBinding(this);
        this.stubInfoSmall.setContainingBinding(this);
        setRootTag(root);
        // Sets the dirty flag to 1 and requests a rebind, so a first binding pass runs after
        // construction.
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
        boolean variableSet = true;
        // Stores nothing and reports true for any id.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the same lock that invalidateAll and hasPendingBindings use, so a
            // pending check made after this point sees no work.
            mDirtyFlags = 0;
        }
        // A stub that was never inflated has no binding and is skipped.
        if (stubInfoBig.getBinding() != null) {
            executeBindingsOn(stubInfoBig.getBinding());
        }
        if (stubInfoSmall.getBinding() != null) {
            executeBindingsOn(stubInfoSmall.getBinding());
        }
    }

    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with 1 before the
     * object is handed out.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
