/*
 * Concrete binding for the luck result panel. A static table maps each view resource id to a slot.
 * mapBindings walks the inflated tree once into a 38-slot array, and the private constructor casts
 * those slots into the superclass fields. The layout has no variables or observable fields, so the
 * rebind cycle only tracks one dirty bit: construction sets it, and executeBindings clears it
 * without touching any view.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class ViewPkLuckResultPanelBindingImpl extends ViewPkLuckResultPanelBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Values are slot indexes into the bindings array. Slot 0 belongs to the root FrameLayout,
        // so the ids use 1 through 37.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.panelRoot, 1);
        sViewsWithIds.put(R.id.ivLight, 2);
        sViewsWithIds.put(R.id.ivStripes, 3);
        sViewsWithIds.put(R.id.layoutScoreContainer, 4);
        sViewsWithIds.put(R.id.layoutRed, 5);
        sViewsWithIds.put(R.id.ivRedAvatar, 6);
        sViewsWithIds.put(R.id.tvRedOffLine, 7);
        sViewsWithIds.put(R.id.redWind, 8);
        sViewsWithIds.put(R.id.tvRedName, 9);
        sViewsWithIds.put(R.id.llRedTotal1, 10);
        sViewsWithIds.put(R.id.tvRedWin, 11);
        sViewsWithIds.put(R.id.ivRedRewardSetType, 12);
        sViewsWithIds.put(R.id.tvRedWinUnit, 13);
        sViewsWithIds.put(R.id.tvRedUnit1, 14);
        sViewsWithIds.put(R.id.tvRedScore1, 15);
        sViewsWithIds.put(R.id.ivRedWin, 16);
        sViewsWithIds.put(R.id.llRedResults, 17);
        sViewsWithIds.put(R.id.tvRedSelectPositions, 18);
        sViewsWithIds.put(R.id.layoutBlue, 19);
        sViewsWithIds.put(R.id.ivBlueAvatar, 20);
        sViewsWithIds.put(R.id.tvBlueOffLine, 21);
        sViewsWithIds.put(R.id.blueWind, 22);
        sViewsWithIds.put(R.id.tvBlueName, 23);
        sViewsWithIds.put(R.id.llBlueTotal1, 24);
        sViewsWithIds.put(R.id.tvBlueWin, 25);
        sViewsWithIds.put(R.id.ivBlueRewardSetType, 26);
        sViewsWithIds.put(R.id.tvBlueWinUnit, 27);
        sViewsWithIds.put(R.id.tvBlueUnit1, 28);
        sViewsWithIds.put(R.id.tvBlueScore1, 29);
        sViewsWithIds.put(R.id.ivBlueWin, 30);
        sViewsWithIds.put(R.id.llBlueResults, 31);
        sViewsWithIds.put(R.id.tvBlueSelectPositions, 32);
        sViewsWithIds.put(R.id.tvResultTitle, 33);
        sViewsWithIds.put(R.id.tvTicketsBg, 34);
        sViewsWithIds.put(R.id.tvTickets, 35);
        sViewsWithIds.put(R.id.btnNext, 36);
        sViewsWithIds.put(R.id.btnClose, 37);
    }
    @NonNull
    private final android.widget.FrameLayout rootFrameLayout;

    public ViewPkLuckResultPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is one more than the highest slot in sViewsWithIds (37) and must grow with it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ViewPkLuckResultPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument takes the slot the table gives the matching field. For example, blueWind
        // has id R.id.blueWind, which maps to 22, so bindings[22] is cast to ImageView and passed
        // first. The 0 is the observable field count.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[35]
            , (android.widget.ImageView) bindings[34]
            );
        // Slot 0 holds the root view itself.
        this.rootFrameLayout = (android.widget.FrameLayout) bindings[0];
        // Drops the root's tag once mapping is done. setRootTag then records this binding on the
        // root view.
        this.rootFrameLayout.setTag(null);
        setRootTag(root);
        // Leaves the binding dirty, so hasPendingBindings reports true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag bit. It replaces the all-ones starting value, which the
                // field initializer set before this constructor body ran.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero flag means a rebind is still due; once executeBindings clears it, this
            // returns false.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so the value is ignored and true is returned for any
        // id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so no field change can mark this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no binding expressions to evaluate. Clearing the flag is the only work,
            // and it is what ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
