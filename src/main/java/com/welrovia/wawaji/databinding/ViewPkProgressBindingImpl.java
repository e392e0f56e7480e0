/*
 * Concrete binding for view_pk_progress. It walks the inflated tree once and collects the root
 * plus the nineteen id-bearing views into an array, indexed by the table built in the static
 * block. It then hands those views to the abstract parent's constructor. The layout has no
 * variables or observable fields, so the dirty-flag cycle only moves one bit: invalidateAll sets
 * it, executeBindings clears it, and hasPendingBindings reads it.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public class ViewPkProgressBindingImpl extends ViewPkProgressBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root, so
        // the ids take slots 1 through 19.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pkRoot, 1);
        sViewsWithIds.put(R.id.barContainer, 2);
        sViewsWithIds.put(R.id.barRight, 3);
        sViewsWithIds.put(R.id.barLeft, 4);
        sViewsWithIds.put(R.id.ivCenter, 5);
        sViewsWithIds.put(R.id.ivLeftNumberIcon, 6);
        sViewsWithIds.put(R.id.tvLeftNumber, 7);
        sViewsWithIds.put(R.id.ivLeftVotesIcon, 8);
        sViewsWithIds.put(R.id.tvLeftVotes, 9);
        sViewsWithIds.put(R.id.ivRightTicket, 10);
        sViewsWithIds.put(R.id.tvRightVotes, 11);
        sViewsWithIds.put(R.id.ivRightNumberIcon, 12);
        sViewsWithIds.put(R.id.tvRightNumber, 13);
        sViewsWithIds.put(R.id.lampContainer, 14);
        sViewsWithIds.put(R.id.tvLampTitle, 15);
        sViewsWithIds.put(R.id.rvLeft, 16);
        sViewsWithIds.put(R.id.rvRight, 17);
        sViewsWithIds.put(R.id.btnLeftMore, 18);
        sViewsWithIds.put(R.id.btnRightMore, 19);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewPkProgressBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 20 is one more than the highest slot, 19. Adding an id to the table
        // without raising this number would index past the end.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ViewPkProgressBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 declares no observable fields. Each slot is cast to the type the parent expects,
        // and the slot comes from the id table, not from parameter order. For example, barLeft
        // reads bindings[4] while barRight reads bindings[3].
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.view.View) bindings[15]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
                // Flag writes and reads happen under the instance lock, so callers on different
                // threads see a consistent value.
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
        // The layout declares no variables, so any id is accepted, nothing is stored, and true is
        // returned.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change can request a rebind from here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view receives bound values, so clearing the flags is the whole pass and makes
            // hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
