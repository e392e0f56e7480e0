/*
 * Concrete binding for view_pk_waiting_player that maps the inflated tree into eight slots: the
 * root plus seven views found by id. The constructor casts each slot and passes them in the
 * parent's field order, which differs from the slot order. It then tags the root and calls
 * invalidateAll to request a rebind. The layout binds no expressions, so executeBindings only
 * clears the dirty flag that hasPendingBindings reads.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class ViewPkWaitingPlayerBindingImpl extends ViewPkWaitingPlayerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rootWaitingView, 1);
        sViewsWithIds.put(R.id.startGamePkTxt, 2);
        sViewsWithIds.put(R.id.tvDownPlayer, 3);
        sViewsWithIds.put(R.id.flPlayer, 4);
        sViewsWithIds.put(R.id.tvPlayerNo, 5);
        sViewsWithIds.put(R.id.btnReady, 6);
        // Slots run from 1 to 7 in the order of these puts, with slot 0 left for the root. For
        // example, ReadyText is 7 and btnReady is 6.
        sViewsWithIds.put(R.id.ReadyText, 7);
    }

    public ViewPkWaitingPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 8 is the root plus the seven entries above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ViewPkWaitingPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent's field order, so ReadyText comes first with slot 7 and
        // layoutPlayer takes slot 0, the root.
        super(bindingComponent, root, 0
            , (TextView) bindings[7]
            , (LinearLayout) bindings[6]
            , (FrameLayout) bindings[4]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            );
        // Clears the layout file's tag on the root so setRootTag can store this binding in its
        // place.
        this.layoutPlayer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses, and any nonzero value makes
                // hasPendingBindings return true.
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
        // Stores nothing and returns true for every variable id.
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
            // Resetting under the lock that invalidateAll also takes keeps the two calls from
            // interleaving on the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
