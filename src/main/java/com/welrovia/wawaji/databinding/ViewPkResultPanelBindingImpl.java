/*
 * Concrete binding for view_pk_result_panel. One pass over the inflated tree fills a 28-slot
 * array: slot 0 holds the root FrameLayout and slots 1 to 27 hold the views named in the id table.
 * Those slots are then passed to the abstract parent in its parameter order. The layout carries no
 * variables or observable fields, so the only state is a dirty flag. invalidateAll sets it,
 * executeBindings clears it, and hasPendingBindings reads it, all under the instance lock.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public class ViewPkResultPanelBindingImpl extends ViewPkResultPanelBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each number is the slot where mapBindings places that view, and the constructor reads
        // the same numbers. Renumbering only one side would hand the wrong view to a field or fail
        // a cast.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.panelRoot, 1);
        sViewsWithIds.put(R.id.ivLight, 2);
        sViewsWithIds.put(R.id.ivStripes, 3);
        sViewsWithIds.put(R.id.layoutScoreContainer, 4);
        sViewsWithIds.put(R.id.layoutRed, 5);
        sViewsWithIds.put(R.id.ivRedAvatar, 6);
        sViewsWithIds.put(R.id.redWind, 7);
        sViewsWithIds.put(R.id.tvRedName, 8);
        sViewsWithIds.put(R.id.tvRedOffLine, 9);
        sViewsWithIds.put(R.id.llRedTotal, 10);
        sViewsWithIds.put(R.id.tvRedUnit, 11);
        sViewsWithIds.put(R.id.tvRedScore, 12);
        sViewsWithIds.put(R.id.ivRedWin, 13);
        sViewsWithIds.put(R.id.layoutBlue, 14);
        sViewsWithIds.put(R.id.ivBlueAvatar, 15);
        sViewsWithIds.put(R.id.blueWind, 16);
        sViewsWithIds.put(R.id.tvBlueName, 17);
        sViewsWithIds.put(R.id.tvBlueOffLine, 18);
        sViewsWithIds.put(R.id.llBlueTotal, 19);
        sViewsWithIds.put(R.id.tvBlueUnit, 20);
        sViewsWithIds.put(R.id.tvBlueScore, 21);
        sViewsWithIds.put(R.id.ivBlueWin, 22);
        sViewsWithIds.put(R.id.tvResultTitle, 23);
        sViewsWithIds.put(R.id.tvTicketsBg, 24);
        sViewsWithIds.put(R.id.tvTickets, 25);
        sViewsWithIds.put(R.id.btnNext, 26);
        sViewsWithIds.put(R.id.btnClose, 27);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ViewPkResultPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is one more than the highest slot, 27, because slot 0 holds the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ViewPkResultPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observable fields. Slots follow the id table, not parameter order:
        // blueWind is the first argument but reads bindings[16], and btnClose reads bindings[27].
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ImageView) bindings[24]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag, after which setRootTag attaches this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and schedules a rebind, so one executeBindings pass follows
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because the layout has no variables or fields whose
                // changes need separate tracking.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial all-ones, means a rebind is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so every id returns true and nothing is kept.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view receives bound values, so clearing the flags is the whole pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
