/*
 * Binds the home layout, whose root LinearLayout holds the include_swiperefresh_recyclerview
 * layout as includeList and a TitleLayout found by id. Its own state is one dirty-flag word.
 * Invalidation, pending checks, the lifecycle owner and rebinds are all passed on to the included
 * binding, so the outer and inner bindings refresh together.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.BR;
import com.welrovia.wawaji.R;

public class FragmentHomeBindingImpl extends FragmentHomeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots match the count given to mapBindings. setIncludes says the view in slot 0
        // holds the include, and that the include's binding goes to slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"include_swiperefresh_recyclerview"},
            new int[] {1},
            new int[] {com.welrovia.wawaji.R.layout.include_swiperefresh_recyclerview});
        sViewsWithIds = new android.util.SparseIntArray();
        // titleLayout is found by its id and fills slot 2.
        sViewsWithIds.put(R.id.titleLayout, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills the three-slot array: 0 is the root LinearLayout, 1 is
        // the included binding and 2 is titleLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves local field 0 for includeList, the only id that onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (com.welrovia.wawaji.databinding.IncludeSwiperefreshRecyclerviewBinding) bindings[1]
            , (com.garlator.lib_base.widgets.TitleLayout) bindings[2]
            );
        // Makes this binding the container of includeList, so the inner binding's rebind requests
        // are routed through this one.
        setContainedBinding(this.includeList);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag used while mapping. setRootTag then tags root with this binding, so a
        // later bind on root can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts with every bit set. This call replaces it with 0x2 before the first
        // rebind.
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is a bit apart from includeList's 0x1. Any non-zero value keeps
                // hasPendingBindings true until executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        // The inner binding is invalidated first, and then a rebind of this binding is requested.
        includeList.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when no own flag is set, pending work in the included binding still counts.
        if (includeList.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down, so the included layout observes with the same lifecycle.
        includeList.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is includeList. Any other id falls through to false and requests
                // no rebind.
                return onChangeIncludeList((com.welrovia.wawaji.databinding.IncludeSwiperefreshRecyclerviewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeList(com.welrovia.wawaji.databinding.IncludeSwiperefreshRecyclerviewBinding IncludeList, int fieldId) {
        // Only a BR._all change sets bit 0x1 and returns true. Any other field id from the inner
        // binding leaves the flags alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the inner pass, so a change flagged while that pass runs
            // stays set for the next one.
            mDirtyFlags = 0;
        }
        // The binding has no expressions of its own, so the pass only runs the included binding's
        // pending bindings.
        executeBindingsOn(includeList);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable is stored. Any id and value are ignored, and true is returned.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includeList
    flag mapping end*/
}
