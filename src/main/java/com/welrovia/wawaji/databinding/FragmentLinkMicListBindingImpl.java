/*
 * Builds FragmentLinkMicListBinding for fragment_link_mic_list by mapping the view tree into 35
 * slots. Slot 0 is the RelativeLayout root, and slots 1 to 34 come from the id table. The private
 * constructor hands those slots to the base constructor in its parameter order. There are no
 * includes and no observed fields, so the only state is the dirty-flag word: invalidateAll sets
 * it, and executeBindings clears it without writing any view.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public class FragmentLinkMicListBindingImpl extends FragmentLinkMicListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so mapBindings gets a null include table.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow id order: voiceRippleView is 1, the ivAnchor views, audioSpectrum and
        // tvAnchorName are 2 to 5, each seat then takes six slots starting at 6 times its number,
        // and bottomBar through btnEndLinkMic are 30 to 34. For example, seat 3 runs from seatMic3
        // at 18 to tvSeat3Name at 23.
        sViewsWithIds.put(R.id.voiceRippleView, 1);
        sViewsWithIds.put(R.id.ivAnchorAvatar, 2);
        sViewsWithIds.put(R.id.ivAnchorMicClose, 3);
        sViewsWithIds.put(R.id.audioSpectrum, 4);
        sViewsWithIds.put(R.id.tvAnchorName, 5);
        sViewsWithIds.put(R.id.seatMic1, 6);
        sViewsWithIds.put(R.id.rippleSeat1, 7);
        sViewsWithIds.put(R.id.ivSeat1Avatar, 8);
        sViewsWithIds.put(R.id.ivSeat1MicClose, 9);
        sViewsWithIds.put(R.id.audioSpectrumSeat1, 10);
        sViewsWithIds.put(R.id.tvSeat1Name, 11);
        sViewsWithIds.put(R.id.seatMic2, 12);
        sViewsWithIds.put(R.id.rippleSeat2, 13);
        sViewsWithIds.put(R.id.ivSeat2Avatar, 14);
        sViewsWithIds.put(R.id.ivSeat2MicClose, 15);
        sViewsWithIds.put(R.id.audioSpectrumSeat2, 16);
        sViewsWithIds.put(R.id.tvSeat2Name, 17);
        sViewsWithIds.put(R.id.seatMic3, 18);
        sViewsWithIds.put(R.id.rippleSeat3, 19);
        sViewsWithIds.put(R.id.ivSeat3Avatar, 20);
        sViewsWithIds.put(R.id.ivSeat3MicClose, 21);
        sViewsWithIds.put(R.id.audioSpectrumSeat3, 22);
        sViewsWithIds.put(R.id.tvSeat3Name, 23);
        sViewsWithIds.put(R.id.seatMic4, 24);
        sViewsWithIds.put(R.id.rippleSeat4, 25);
        sViewsWithIds.put(R.id.ivSeat4Avatar, 26);
        sViewsWithIds.put(R.id.ivSeat4MicClose, 27);
        sViewsWithIds.put(R.id.audioSpectrumSeat4, 28);
        sViewsWithIds.put(R.id.tvSeat4Name, 29);
        sViewsWithIds.put(R.id.bottomBar, 30);
        sViewsWithIds.put(R.id.layoutMicStatus, 31);
        sViewsWithIds.put(R.id.ivMicStatus, 32);
        sViewsWithIds.put(R.id.tvMicStatus, 33);
        sViewsWithIds.put(R.id.btnEndLinkMic, 34);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentLinkMicListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 35 is the 34 id-mapped views plus the root in slot 0, so adding an id entry needs a
        // larger count here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    private FragmentLinkMicListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each argument reads the slot of the base parameter it matches. For example,
        // audioSpectrum comes first from slot 4, and ivSeat2Avatar comes from slot 14.
        super(bindingComponent, root, 0
            , (com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView) bindings[4]
            , (com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView) bindings[10]
            , (com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView) bindings[16]
            , (com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView) bindings[22]
            , (com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView) bindings[28]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.TextView) bindings[34]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.LinearLayout) bindings[31]
            , (com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView) bindings[7]
            , (com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView) bindings[13]
            , (com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView) bindings[19]
            , (com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView) bindings[25]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[29]
            , (com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView) bindings[1]
            );
        // The root is kept in a private field. Its mapping tag is cleared, and setRootTag then
        // tags root with this binding.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1, replacing the all-ones value the field started with, and requests
        // the first rebind.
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
            // Only this binding's own flag word is checked, because there is no included binding
            // to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flags is the whole pass; no view is written.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id and value is ignored, and true is returned.
        return true;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
