/*
 * Wires the excavator room layout's views into a binding object. A static table maps each view ID
 * to a slot number, and the public constructor has the data binding library walk the inflated tree
 * and fill a 72-slot array. The private constructor then casts each slot and hands the views to
 * the superclass. The layout declares no variables or observable fields, so the dirty-flag methods
 * only track whether a rebind is pending, and executeBindings has nothing to write to the views.
 * The constructor ends by marking everything dirty, which schedules one binding pass that does
 * nothing but clear the flag.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public class ActivityExcavatorRoomBindingImpl extends ActivityExcavatorRoomBinding {

    /**
     * No included layouts are bound through this class, so mapBindings receives null for the
     * include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view ID to its index in the bindings array; indices run from 1 to 71, and index 0
     * is left for the root view. Each index here must agree with the bindings[...] slot read in
     * the private constructor: for example R.id.IvCallEvent is put at 39, and bindings[39] is the
     * first view passed to the superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.contentPanel, 1);
        sViewsWithIds.put(R.id.videoContainer, 2);
        sViewsWithIds.put(R.id.remoteUserView, 3);
        sViewsWithIds.put(R.id.pullRod, 4);
        sViewsWithIds.put(R.id.rootChatContainer, 5);
        sViewsWithIds.put(R.id.chatRecyclerView, 6);
        sViewsWithIds.put(R.id.chatContainer, 7);
        sViewsWithIds.put(R.id.smallInputRoot, 8);
        sViewsWithIds.put(R.id.chatInput, 9);
        sViewsWithIds.put(R.id.chatToggle, 10);
        sViewsWithIds.put(R.id.sendMsgBtn, 11);
        sViewsWithIds.put(R.id.spin_kit, 12);
        sViewsWithIds.put(R.id.llRestGame, 13);
        sViewsWithIds.put(R.id.tvRestTime, 14);
        sViewsWithIds.put(R.id.ivUpload, 15);
        sViewsWithIds.put(R.id.tabBar, 16);
        sViewsWithIds.put(R.id.titleBar, 17);
        sViewsWithIds.put(R.id.ivBack, 18);
        sViewsWithIds.put(R.id.tvTitle, 19);
        sViewsWithIds.put(R.id.ivOwner, 20);
        sViewsWithIds.put(R.id.ivRoomSetting, 21);
        sViewsWithIds.put(R.id.llLeftInfo, 22);
        sViewsWithIds.put(R.id.playAvatar, 23);
        sViewsWithIds.put(R.id.ivMicStatus, 24);
        sViewsWithIds.put(R.id.tvPlayName, 25);
        sViewsWithIds.put(R.id.lockIcon, 26);
        sViewsWithIds.put(R.id.tvStatus, 27);
        sViewsWithIds.put(R.id.llRightInfo, 28);
        sViewsWithIds.put(R.id.tvNumber, 29);
        sViewsWithIds.put(R.id.excavator_Info, 30);
        sViewsWithIds.put(R.id.ivSwitchView, 31);
        sViewsWithIds.put(R.id.ivGameOver, 32);
        sViewsWithIds.put(R.id.layoutGameCostInfo, 33);
        sViewsWithIds.put(R.id.layoutDuration, 34);
        sViewsWithIds.put(R.id.tvDurationValue, 35);
        sViewsWithIds.put(R.id.layoutConsume, 36);
        sViewsWithIds.put(R.id.tvConsumeValue, 37);
        sViewsWithIds.put(R.id.IvSetNumber, 38);
        sViewsWithIds.put(R.id.IvCallEvent, 39);
        sViewsWithIds.put(R.id.IvCallService, 40);
        sViewsWithIds.put(R.id.IvCollect, 41);
        sViewsWithIds.put(R.id.ivVoiceRipple, 42);
        sViewsWithIds.put(R.id.ivVoice, 43);
        sViewsWithIds.put(R.id.audioSpectrum, 44);
        sViewsWithIds.put(R.id.ivVoiceDot, 45);
        sViewsWithIds.put(R.id.tvVoiceStatus, 46);
        sViewsWithIds.put(R.id.constraintLayout, 47);
        sViewsWithIds.put(R.id.flLeft, 48);
        sViewsWithIds.put(R.id.joystickView, 49);
        sViewsWithIds.put(R.id.ruleInfo, 50);
        sViewsWithIds.put(R.id.ruleImage, 51);
        sViewsWithIds.put(R.id.flRight, 52);
        sViewsWithIds.put(R.id.joystickViewRight, 53);
        sViewsWithIds.put(R.id.optionRightBtn, 54);
        sViewsWithIds.put(R.id.payMoney, 55);
        sViewsWithIds.put(R.id.tvMoney, 56);
        sViewsWithIds.put(R.id.flRootStart, 57);
        sViewsWithIds.put(R.id.start, 58);
        sViewsWithIds.put(R.id.tvPrice, 59);
        sViewsWithIds.put(R.id.ivResults, 60);
        sViewsWithIds.put(R.id.llBatteryInfo, 61);
        sViewsWithIds.put(R.id.tvRoomNo, 62);
        sViewsWithIds.put(R.id.flBattery, 63);
        sViewsWithIds.put(R.id.viewBatteryProgress, 64);
        sViewsWithIds.put(R.id.tvBatteryPercent, 65);
        sViewsWithIds.put(R.id.tv_data, 66);
        sViewsWithIds.put(R.id.netQuality, 67);
        sViewsWithIds.put(R.id.qualityIcon, 68);
        sViewsWithIds.put(R.id.rtt, 69);
        sViewsWithIds.put(R.id.progress, 70);
        sViewsWithIds.put(R.id.excavatorGuideOverlay, 71);
    }
    /**
     * Bit set of pending work. It starts at -1, with every bit set, so the binding counts as
     * pending until executeBindings first clears it to 0.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;

    /**
     * Has mapBindings walk the tree under root and return 72 slots, the root at 0 plus the 71
     * mapped IDs, then passes that array to the private constructor.
     */
    public ActivityExcavatorRoomBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 72, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast must match the view's real class in the layout, or construction fails with a
     * ClassCastException. Arguments are positional, so two views of the same type swapped here
     * would compile but bind the wrong view. The 0 is the number of local observable fields, which
     * is why onFieldChange never has anything to react to.
     */
    private ActivityExcavatorRoomBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[40]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[38]
            , (com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView) bindings[44]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.EditText) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[47]
            , (android.widget.LinearLayout) bindings[1]
            , (com.welrovia.wawaji.feature.room.ui.widget.ExcavatorGuideOverlayView) bindings[71]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (android.widget.FrameLayout) bindings[63]
            , (android.widget.FrameLayout) bindings[48]
            , (android.widget.FrameLayout) bindings[52]
            , (android.widget.FrameLayout) bindings[57]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[60]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[43]
            , (android.view.View) bindings[45]
            , (com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView) bindings[42]
            , (com.garlator.lib_base.widgets.JoystickView) bindings[49]
            , (com.garlator.lib_base.widgets.JoystickView) bindings[53]
            , (android.widget.LinearLayout) bindings[36]
            , (android.widget.LinearLayout) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[61]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[67]
            , (android.widget.LinearLayout) bindings[54]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.ImageView) bindings[23]
            , (com.garlator.lib_base.widgets.ProgressBarView) bindings[70]
            , (com.welrovia.wawaji.feature.room.ui.widget.PullRodView) bindings[4]
            , (android.widget.ImageView) bindings[68]
            , (android.view.TextureView) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[69]
            , (android.widget.ImageView) bindings[51]
            , (android.widget.FrameLayout) bindings[50]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (com.github.ybq.android.spinkit.SpinKitView) bindings[12]
            , (android.widget.ImageView) bindings[58]
            , (android.view.View) bindings[16]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[46]
            , (android.widget.FrameLayout) bindings[2]
            , (android.view.View) bindings[64]
            );
        // Slot 0 holds the layout's root FrameLayout, which mapBindings places by its tag rather
        // than through sViewsWithIds.
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag once mapping has used it, so the view's tag is free again.
        this.rootFrame.setTag(null);
        // Records this binding on the root view, so later lookups of the binding for that view
        // return this instance.
        setRootTag(root);
        // Marks the binding dirty and schedules the first, empty, binding pass.
        invalidateAll();
    }

    /**
     * Sets only bit 0, the single flag this class uses. It does so under the same lock that
     * hasPendingBindings and executeBindings take, then asks the library to schedule
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until executeBindings runs, and again after each
     * invalidateAll. The read is synchronized, so it sees flags written on another thread.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The layout has no variables, so the value is never stored; the method returns true for any
     * id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * No observable fields are registered, since the local field count is 0, so no change is
     * handled and none requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the dirty flags. With no binding expressions there is nothing to write to the
     * views, so the pass just marks the binding as up to date.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
