/*
 * Implements the overlay binding by finding the twenty views of view_top_overlay in one
 * mapBindings pass and handing them to the base constructor. The layout has no binding variables
 * or observed fields, so setVariable, onFieldChange and executeBindings do no binding work. The
 * only state is mDirtyFlags: invalidateAll sets it and requests a rebind, hasPendingBindings
 * reports it, and executeBindings clears it. All three read or write it while holding this
 * object's lock.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class ViewTopOverlayBindingImpl extends ViewTopOverlayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Null tells mapBindings that the layout contains no included layouts.
        sIncludes = null;
        // Keys are view ids and values are indices into the bindings array. Indices 1 to 19 are
        // used, and index 0 is left for the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.ivAvatarAnim, 2);
        sViewsWithIds.put(R.id.llLeftInfo, 3);
        sViewsWithIds.put(R.id.playAvatar, 4);
        sViewsWithIds.put(R.id.ivPlayerNo, 5);
        sViewsWithIds.put(R.id.tvPlayName, 6);
        sViewsWithIds.put(R.id.tvStatus, 7);
        sViewsWithIds.put(R.id.ivLeftNumberIcon, 8);
        sViewsWithIds.put(R.id.tvLeftNumber, 9);
        sViewsWithIds.put(R.id.ivLeftVotesIcon, 10);
        sViewsWithIds.put(R.id.tvLeftVotes, 11);
        sViewsWithIds.put(R.id.hadSupport, 12);
        sViewsWithIds.put(R.id.hadGuessTime, 13);
        sViewsWithIds.put(R.id.tvGuessTime, 14);
        sViewsWithIds.put(R.id.onlineContainer, 15);
        sViewsWithIds.put(R.id.ivAvatar1, 16);
        sViewsWithIds.put(R.id.ivAvatar2, 17);
        sViewsWithIds.put(R.id.ivAvatar3, 18);
        sViewsWithIds.put(R.id.tvOnlineCount, 19);
    }

    public ViewTopOverlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 20 is the size of the bindings array: the root at index 0 plus the 19 ids mapped
        // above. A new view id in the layout needs both a new entry and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ViewTopOverlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each index must match that view's sViewsWithIds entry. For example, hadGuessTime is
        // bindings[13] because R.id.hadGuessTime maps to 13. The 0 means the binding has no
        // observable local fields.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            );
        // Clears any tag left on the RelativeLayout before setRootTag links the root to this
        // binding.
        this.root.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind pass reaches executeBindings.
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
            // Any nonzero bit counts as pending. The field starts at all ones, so a new binding
            // reports pending work until executeBindings first runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every variableId is accepted and nothing is stored.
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
            // Resetting the flag is the whole pass, because there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
