/*
 * Concrete binding for the device control layout. A static table gives each of 51 view ids a slot
 * from 1 to 51, and mapBindings fills a 52-slot array from the inflated tree. The private
 * constructor casts each slot into the matching superclass field. A dirty-bit long tracks pending
 * rebinds. With no variables or observed fields, executeBindings only clears it. Construction
 * finishes with invalidateAll, so a rebind is requested immediately.
 */
package com.garlator.wanandroid.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garlator.wanandroid.R;

public class ActivityDeviceControlBindingImpl extends ActivityDeviceControlBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is kept for the root LinearLayout, so numbering starts at 1; each slot here must
        // match the cast of the same index in the private constructor.
        sViewsWithIds.put(R.id.titleBar, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.videoContainer, 4);
        sViewsWithIds.put(R.id.remoteUserView, 5);
        sViewsWithIds.put(R.id.rootChatContainer, 6);
        sViewsWithIds.put(R.id.chatRecyclerView, 7);
        sViewsWithIds.put(R.id.chatContainer, 8);
        sViewsWithIds.put(R.id.smallInputRoot, 9);
        sViewsWithIds.put(R.id.chatInput, 10);
        sViewsWithIds.put(R.id.chatToggle, 11);
        sViewsWithIds.put(R.id.sendMsgBtn, 12);
        // The resource id spin_kit lands in slot 13, which the constructor casts to SpinKitView
        // for the spinKit field.
        sViewsWithIds.put(R.id.spin_kit, 13);
        sViewsWithIds.put(R.id.micVoice, 14);
        sViewsWithIds.put(R.id.hostAvatar, 15);
        sViewsWithIds.put(R.id.speakAvatar, 16);
        sViewsWithIds.put(R.id.applyVoice, 17);
        sViewsWithIds.put(R.id.voiceAvatar, 18);
        sViewsWithIds.put(R.id.llRestGame, 19);
        sViewsWithIds.put(R.id.tvRestTime, 20);
        sViewsWithIds.put(R.id.ivUpload, 21);
        sViewsWithIds.put(R.id.llLeftInfo, 22);
        sViewsWithIds.put(R.id.playAvatar, 23);
        sViewsWithIds.put(R.id.tvPlayName, 24);
        sViewsWithIds.put(R.id.lockIcon, 25);
        sViewsWithIds.put(R.id.llRightInfo, 26);
        sViewsWithIds.put(R.id.tvNumber, 27);
        sViewsWithIds.put(R.id.ivLayout, 28);
        // The resource id IvCallEvent starts with a capital letter, and the field of the same name
        // comes first in the constructor.
        sViewsWithIds.put(R.id.IvCallEvent, 29);
        sViewsWithIds.put(R.id.IvCallService, 30);
        sViewsWithIds.put(R.id.ivVoice, 31);
        sViewsWithIds.put(R.id.ivRoomSetting, 32);
        sViewsWithIds.put(R.id.ivOwner, 33);
        sViewsWithIds.put(R.id.constraintLayout, 34);
        sViewsWithIds.put(R.id.flLeft, 35);
        sViewsWithIds.put(R.id.joystickView, 36);
        sViewsWithIds.put(R.id.ruleInfo, 37);
        sViewsWithIds.put(R.id.ruleImage, 38);
        sViewsWithIds.put(R.id.flRight, 39);
        sViewsWithIds.put(R.id.payMoney, 40);
        sViewsWithIds.put(R.id.tvMoney, 41);
        sViewsWithIds.put(R.id.flRootStart, 42);
        sViewsWithIds.put(R.id.start, 43);
        sViewsWithIds.put(R.id.tvPrice, 44);
        sViewsWithIds.put(R.id.ivResults, 45);
        sViewsWithIds.put(R.id.tvRoomNo, 46);
        // The resource id tv_data lands in slot 47, which feeds the tvData field.
        sViewsWithIds.put(R.id.tv_data, 47);
        sViewsWithIds.put(R.id.netQuality, 48);
        sViewsWithIds.put(R.id.qualityIcon, 49);
        sViewsWithIds.put(R.id.rtt, 50);
        sViewsWithIds.put(R.id.progress, 51);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityDeviceControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 52 slots: the root in slot 0 plus the 51 ids mapped to 1 through 51.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 52, sIncludes, sViewsWithIds));
    }
    private ActivityDeviceControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's name-sorted parameter order, not slot order. The first
        // is slot 29 for IvCallEvent and the last is slot 18 for voiceAvatar. A wrong index either
        // throws ClassCastException or, when types happen to match, wires the wrong view.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.EditText) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.FrameLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.FrameLayout) bindings[42]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.FrameLayout) bindings[33]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[31]
            , (com.garlator.lib_base.widgets.JoystickView) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[48]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.ImageView) bindings[23]
            , (com.garlator.lib_base.widgets.ProgressBarView) bindings[51]
            , (android.widget.ImageView) bindings[49]
            , (android.view.TextureView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[50]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.FrameLayout) bindings[37]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[16]
            , (com.github.ybq.android.spinkit.SpinKitView) bindings[13]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[41]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[18]
            );
        // Slot 0 holds the root, which has no public field and is kept only here.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag stores this binding on the same view.
        this.mboundView0.setTag(null);
        // A later bind on this root view can then return this binding instead of creating another.
        setRootTag(root);
        // Marks the binding stale and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; requestRebind then asks the base class to run
                // executeBindings later.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The dirty field starts with all 64 bits set, so this reports true even before the
            // first invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Ignores the value and returns true for every variableId.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view takes a bound value, so the only work is clearing the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
