/*
 * Concrete holder for the prize-card layout. Its static table assigns fourteen view IDs to slots 1
 * to 14, mapBindings fills a fifteen-slot array from the tree, and the constructor hands the slots
 * to the parent in its parameter order. After wiring, it tags the root with this binding and marks
 * everything dirty so a rebind is requested. No variables or observed fields exist, so the dirty
 * flag is the only state, guarded by the instance lock.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class ItemPrizeCardBindingImpl extends ItemPrizeCardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // A null sIncludes tells mapBindings there are no included sub-layouts to bind.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layoutPrizeImage, 1);
        sViewsWithIds.put(R.id.ivPrizeImage, 2);
        sViewsWithIds.put(R.id.ivPrizeImageBadge, 3);
        sViewsWithIds.put(R.id.tvPrizeName, 4);
        sViewsWithIds.put(R.id.tvPrizeCount, 5);
        sViewsWithIds.put(R.id.tvPrizeValue, 6);
        sViewsWithIds.put(R.id.questionView, 7);
        sViewsWithIds.put(R.id.llTips, 8);
        sViewsWithIds.put(R.id.tvTips, 9);
        sViewsWithIds.put(R.id.prizeMark, 10);
        sViewsWithIds.put(R.id.prizeMark1, 11);
        sViewsWithIds.put(R.id.tvPrizeMarkValue, 12);
        sViewsWithIds.put(R.id.tvProbability, 13);
        sViewsWithIds.put(R.id.ivSoldOut, 14);
    }

    public ItemPrizeCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ItemPrizeCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent's parameters. For example, bindings[14] goes
        // third as ivSoldOut, and bindings[0], the root, becomes rootPrize.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            );
        this.rootPrize.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the single bit marks the one binding pass as pending; requestRebind then
                // schedules executeBindings.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only the flag is cleared here, under the lock, so hasPendingBindings reports false
        // afterwards; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
