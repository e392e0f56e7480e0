/*
 * Concrete binding for dialog_user_info with no layout variables. It finds the fourteen id-bearing
 * views plus the LinearLayout root in one pass and hands them to the parent constructor. A
 * dirty-flag long tracks whether a rebind is pending, but executeBindings has nothing to apply and
 * only clears it.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public class DialogUserInfoBindingImpl extends DialogUserInfoBinding {

    /**
     * Null because no included layouts are mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to a slot in the bindings array; slot 0 is left for the root, so slots
        // run from 1 to 14.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tvUserName, 1);
        sViewsWithIds.put(R.id.llUserId, 2);
        sViewsWithIds.put(R.id.tvUserId, 3);
        sViewsWithIds.put(R.id.llVipInfo, 4);
        sViewsWithIds.put(R.id.llPlatformLevel, 5);
        sViewsWithIds.put(R.id.ivVipLevelIcon, 6);
        sViewsWithIds.put(R.id.tvVipLevel, 7);
        sViewsWithIds.put(R.id.vLevelDivider, 8);
        sViewsWithIds.put(R.id.llHostLevel, 9);
        sViewsWithIds.put(R.id.ivAdminVipLevelIcon, 10);
        sViewsWithIds.put(R.id.tvAdminVipLevel, 11);
        sViewsWithIds.put(R.id.btnCopyId, 12);
        sViewsWithIds.put(R.id.ivUserAvatar, 13);
        sViewsWithIds.put(R.id.ivClose, 14);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogUserInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an array of 15 slots: the root plus
        // fourteen ids. For example, the view with R.id.btnCopyId lands in slot 12, which the next
        // constructor casts to TextView and passes as btnCopyId.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private DialogUserInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The observed-field count is 0, matching onFieldChange, which never reports a change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a rebind is pending; 1 is the only flag this class sets.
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

    /**
     * Runs on rebind; with no variables it only resets the flags, after which hasPendingBindings
     * returns false.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
