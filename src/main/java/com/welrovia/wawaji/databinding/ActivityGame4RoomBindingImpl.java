/*
 * Binds the four-player game room layout. It maps the inflated view tree into typed view fields
 * and holds a Game4RoomViewModel, but its binding step writes nothing to any view. The public
 * constructor walks the root once through mapBindings. The private constructor then hands the
 * array slots to the superclass in that class's parameter order. One long of dirty flags, locked
 * on this instance, records whether a rebind is pending: invalidateAll sets it and executeBindings
 * clears it.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public class ActivityGame4RoomBindingImpl extends ActivityGame4RoomBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.playerVideoView1, 1);
        sViewsWithIds.put(R.id.playerVideoView2, 2);
        sViewsWithIds.put(R.id.playerVideoView3, 3);
        sViewsWithIds.put(R.id.playerVideoView4, 4);
        sViewsWithIds.put(R.id.gameInfo, 5);
        sViewsWithIds.put(R.id.tvGameTime, 6);
        sViewsWithIds.put(R.id.topOverlay, 7);
        sViewsWithIds.put(R.id.pkCountdownView, 8);
        sViewsWithIds.put(R.id.statePanel, 9);
        sViewsWithIds.put(R.id.rootChatContainer, 10);
        sViewsWithIds.put(R.id.optionPanel, 11);
        sViewsWithIds.put(R.id.giftOverlayContainer, 12);
        sViewsWithIds.put(R.id.ivViewLayout, 13);
    }

    public ActivityGame4RoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array length: the root at slot 0 plus the 13 ids mapped above at slots 1 to
        // 13. Adding an id above without raising this count would index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityGame4RoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are declared, which matches onFieldChange never reporting a
        // change. The casts must match the layout's view types, or construction throws
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView) bindings[11]
            , (com.welrovia.wawaji.feature.pk.ui.widget.PkCountdownView) bindings[8]
            , (com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4) bindings[1]
            , (com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4) bindings[2]
            , (com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4) bindings[3]
            , (com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4) bindings[4]
            , (com.welrovia.wawaji.feature.pk.ui.widget.ChatWidgetView) bindings[10]
            , (android.widget.FrameLayout) bindings[9]
            , (com.welrovia.wawaji.feature.pk.ui.widget.TopOverlayView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the root's tag before setRootTag records this binding on the root view.
        this.videoRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings return true until executeBindings
                // resets the flags to 0.
                mDirtyFlags = 0x2L;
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
        // Id 1 is the only variable this binding accepts. Any other id returns false and leaves
        // the value unused, and a value of the wrong type fails the cast.
        if (1 == variableId) {
            setViewModel((com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel ViewModel) {
        // Only stores the model. No dirty bit is set and no rebind is requested, so setting a
        // model changes no view.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so change callbacks never mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the pending state without touching any view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
