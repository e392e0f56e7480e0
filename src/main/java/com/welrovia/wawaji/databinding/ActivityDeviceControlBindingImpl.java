/*
 * Ties the device-control screen's layout to typed view references by finding each view with an id
 * once, when the binding is built. The static block maps every id to a slot number. The public
 * constructor has mapBindings fill an array by those slots, and the private constructor casts each
 * slot and passes it up to ActivityDeviceControlBinding. No variables or observable fields are
 * bound. The dirty-flag methods therefore only track whether a rebind is pending, and
 * executeBindings just clears that state.
 */
package com.welrovia.wawaji.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Holds no bound expressions, so all of its work happens at construction and the overridden
 * binding hooks stay minimal.
 */
public class ActivityDeviceControlBindingImpl extends ActivityDeviceControlBinding  {

    /**
     * Null because no included layout in this screen gets its own nested binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Id-to-slot table shared by every instance; slot 0 is never assigned here because it belongs
     * to the root view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    /**
     * Root of the layout, held here because it lives in slot 0 rather than being tied to any id.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    static {
        sIncludes = null;
        // Filled once when the class loads with 64 entries, slots 1 through 64; SparseIntArray
        // keys on the sparse resource ids without boxing them.
        sViewsWithIds = new android.util.SparseIntArray();
        // For example, tabletStatusBarSpacer goes to slot 1, so mapBindings places that view at
        // bindings[1], and the constructor later casts it to View.
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tabletStatusBarSpacer, 1);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.titleBar, 2);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivBack, 3);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tvTitle, 4);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivOwner, 5);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivRoomSetting, 6);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.contentPanel, 7);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.videoContainer, 8);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.remoteUserView, 9);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.rootChatContainer, 10);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.chatRecyclerView, 11);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.chatContainer, 12);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.smallInputRoot, 13);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.chatInput, 14);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.chatToggle, 15);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.sendMsgBtn, 16);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.spin_kit, 17);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.llRestGame, 18);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tvRestTime, 19);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivUpload, 20);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.llLeftInfo, 21);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.playAvatar, 22);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivMicStatus, 23);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tvPlayName, 24);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.lockIcon, 25);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tvStatus, 26);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.technologyRankView, 27);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.parkView, 28);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.allRoomParkingActivityView, 29);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.llRightInfo, 30);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tvNumber, 31);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivPlayerNumberBtn, 32);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivLayout, 33);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivWheel, 34);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivGameMachine, 35);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.IvSetNumber, 36);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.IvCallEvent, 37);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.IvCallService, 38);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.IvCollect, 39);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.llMicView, 40);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivVoiceRipple, 41);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivVoice, 42);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.audioSpectrum, 43);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivVoiceDot, 44);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tvVoiceStatus, 45);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.constraintLayout, 46);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.flLeft, 47);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.joystickView, 48);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ruleInfo, 49);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ruleImage, 50);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.flRight, 51);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.payMoney, 52);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tvMoney, 53);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.flRootStart, 54);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.start, 55);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tvPrice, 56);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.ivResults, 57);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tvRoomNo, 58);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.tv_data, 59);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.netQuality, 60);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.qualityIcon, 61);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.rtt, 62);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.progress, 63);
        sViewsWithIds.put(com.welrovia.wawaji.R.id.roomGuideOverlay, 64);
    }

    /**
     * Entry point for inflation or bind: it turns the view tree into a slot array before the real
     * constructor runs.
     */
    public ActivityDeviceControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 65 is the array length: one slot for the root plus the 64 mapped ids, with the highest
        // slot at 64.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 65, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array and hands each view to the superclass in the order its
     * constructor declares.
     */
    private ActivityDeviceControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means there are no observable objects to watch. Each cast must match
        // the view type actually inflated at that slot, or construction throws ClassCastException.
        // For example, ivBack sits in slot 3, so bindings[3] is cast to ImageView and passed as
        // the sixteenth view argument.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[37]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[36]
            , (com.welrovia.wawaji.feature.room.ui.widget.AllRoomParkingActivityView) bindings[29]
            , (com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView) bindings[43]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.EditText) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[46]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[47]
            , (android.widget.FrameLayout) bindings[51]
            , (android.widget.FrameLayout) bindings[54]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[42]
            , (android.view.View) bindings[44]
            , (com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView) bindings[41]
            , (android.widget.ImageView) bindings[34]
            , (com.garlator.lib_base.widgets.JoystickView) bindings[48]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[60]
            , (com.welrovia.wawaji.feature.room.ui.widget.ParkingInfoView) bindings[28]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.ImageView) bindings[22]
            , (com.garlator.lib_base.widgets.ProgressBarView) bindings[63]
            , (android.widget.ImageView) bindings[61]
            , (android.view.TextureView) bindings[9]
            , (com.welrovia.wawaji.feature.room.ui.widget.RoomGuideOverlayView) bindings[64]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[62]
            , (android.widget.ImageView) bindings[50]
            , (android.widget.FrameLayout) bindings[49]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (com.github.ybq.android.spinkit.SpinKitView) bindings[17]
            , (android.widget.ImageView) bindings[55]
            , (android.view.View) bindings[1]
            , (com.welrovia.wawaji.feature.room.ui.widget.TechnologyRankView) bindings[27]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[45]
            , (android.widget.FrameLayout) bindings[8]
            );
        // Slot 0 always holds the layout root, so casting it to FrameLayout assumes the layout's
        // top element is a FrameLayout.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag once the views have been located, so the tag no longer marks the
        // view as bound.
        this.mboundView0.setTag(null);
        // Associates this binding with the root view so it can later be looked up from that view.
        setRootTag(root);
        // The flags start with every bit set, and this call narrows them to the single bit and
        // schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Guarded by this object's lock because a rebind can be requested from one thread while
        // another reads or clears the flags.
        synchronized(this) {
                // One bit is enough, since there are no variables or fields that need their own
                // flags.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means invalidateAll ran after the last executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No layout variables are declared, so the id and value are not stored or checked.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The result is true for every id, including ids this layout does not know.
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Never invalidates, because the zero field count means no observables are registered to
     * report changes.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions to evaluate, a rebind pass consists only of marking the binding clean.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings reports false until invalidateAll sets the flag
            // again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
