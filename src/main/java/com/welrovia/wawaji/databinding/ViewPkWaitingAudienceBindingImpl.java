/*
 * Concrete binding for view_pk_waiting_audience that maps the inflated tree into four slots: the
 * root plus three views looked up by id. The constructor casts each slot to its widget type and
 * passes it to the parent, tags the root with this binding and calls invalidateAll to request a
 * rebind. The layout binds no expressions, so executeBindings only resets the dirty flag, and
 * hasPendingBindings reads that same flag.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class ViewPkWaitingAudienceBindingImpl extends ViewPkWaitingAudienceBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rootWaitingView, 1);
        sViewsWithIds.put(R.id.startGamePkTxt, 2);
        // Slot 0 is reserved for the root, so the id-mapped views use slots 1 to 3. These numbers
        // must match the casts in the private constructor.
        sViewsWithIds.put(R.id.tvDownAudience, 3);
    }

    public ViewPkWaitingAudienceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 4 is the root plus the three entries of sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewPkWaitingAudienceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since nothing is observed; slot 0, the root, is passed as
        // layoutPlayer.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            );
        // Removes the layout file's tag from the root before setRootTag replaces it with a
        // reference to this binding.
        this.layoutPlayer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 marks the only kind of change this binding has, and any nonzero value makes
                // hasPendingBindings true.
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
        // Nothing is stored; true is returned for every id and value.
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
            // Reset under the lock that invalidateAll also takes, so the two calls do not
            // interleave on mDirtyFlags.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
