/*
 * Binds the option panel's root ConstraintLayout and nine id-tagged child views, including a
 * JoystickView, to the typed fields of its parent binding class. It holds no variables and
 * evaluates no expressions. The constructor maps the view tree once into a ten-slot array, passes
 * the child slots to the superclass, stores this binding on the root and marks it dirty. After
 * that the dirty flag is the only state: invalidateAll sets it and executeBindings clears it, each
 * under the object's lock.
 */
package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class ViewOptionPanelBindingImpl extends ViewOptionPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each R.id gets a fixed slot in the array that mapBindings fills, and slot 0 is kept for
        // the root, so the ids run 1 to 9. The constructor reads bindings[n] by these same
        // numbers; for example, R.id.joystickView sits in slot 2 and is cast to JoystickView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.flLeft, 1);
        sViewsWithIds.put(R.id.joystickView, 2);
        sViewsWithIds.put(R.id.flRight, 3);
        sViewsWithIds.put(R.id.flRootStart, 4);
        sViewsWithIds.put(R.id.start, 5);
        sViewsWithIds.put(R.id.tvPrice, 6);
        sViewsWithIds.put(R.id.netQuality, 7);
        sViewsWithIds.put(R.id.qualityIcon, 8);
        sViewsWithIds.put(R.id.rtt, 9);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ViewOptionPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 10 is the nine mapped ids plus the root in slot 0. A new id added to
        // sViewsWithIds needs this count raised, or there is no slot for it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ViewOptionPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (com.garlator.lib_base.widgets.JoystickView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's layout tag before setRootTag records this binding on the root, where
        // bind() looks for it later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The flag starts at all ones and is reset to 1 here, and a rebind is requested.
        // hasPendingBindings therefore reports true until executeBindings zeroes the flag.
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
        // No variable is kept here. Neither argument is read, and true is returned for every id.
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
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
