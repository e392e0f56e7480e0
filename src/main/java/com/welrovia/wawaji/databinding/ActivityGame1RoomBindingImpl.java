/*
 * Locates the views of the activity_game1_room layout through a 13-slot array filled by
 * mapBindings, passes them to the superclass, and keeps a dirty flag that only records whether a
 * rebind is pending. No variables, observable fields or binding expressions exist here, so each
 * binding pass just clears the flag.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public class ActivityGame1RoomBindingImpl extends ActivityGame1RoomBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * IDs map to slots 1 through 12, and slot 0 is the root view. Each slot number must equal the
     * index read in the private constructor: for example gameInfo is put at 3, and bindings[3] is
     * the first view passed on.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.playerVideoViewRed, 1);
        sViewsWithIds.put(R.id.playerVideoViewBlue, 2);
        sViewsWithIds.put(R.id.gameInfo, 3);
        sViewsWithIds.put(R.id.tvGameTime, 4);
        sViewsWithIds.put(R.id.statePanel, 5);
        sViewsWithIds.put(R.id.pkProgress, 6);
        sViewsWithIds.put(R.id.topOverlay, 7);
        sViewsWithIds.put(R.id.optionPanel, 8);
        sViewsWithIds.put(R.id.rootChatContainer, 9);
        sViewsWithIds.put(R.id.pkCountdownView, 10);
        sViewsWithIds.put(R.id.giftOverlayContainer, 11);
        sViewsWithIds.put(R.id.ivViewLayout, 12);
    }
    /**
     * Starts with every bit set, so the binding counts as pending until executeBindings first
     * clears it.
     */
    private long mDirtyFlags = -1L;

    public ActivityGame1RoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivityGame1RoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the superclass parameters. bindings[2], which is
        // R.id.playerVideoViewBlue, goes to playerVideoViewBlue, and bindings[1] goes to
        // playerVideoViewRed; swapping them would compile but show each player in the other's
        // view. The root FrameLayout at slot 0 becomes videoRoot.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView) bindings[8]
            , (com.welrovia.wawaji.feature.pk.ui.widget.PkCountdownView) bindings[10]
            , (com.welrovia.wawaji.feature.pk.ui.widget.PKProgressBarView) bindings[6]
            , (com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView) bindings[2]
            , (com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView) bindings[1]
            , (com.welrovia.wawaji.feature.pk.ui.widget.ChatWidgetView) bindings[9]
            , (android.widget.FrameLayout) bindings[5]
            , (com.welrovia.wawaji.feature.pk.ui.widget.TopOverlayView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[0]
            );
        // videoRoot is the root view, and its tag is cleared once mapping has used it.
        this.videoRoot.setTag(null);
        // Records this binding on the root, so looking up the binding for that view returns this
        // instance.
        setRootTag(root);
        // Sets bit 0 and schedules a pass, which only resets the flag to 0.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
