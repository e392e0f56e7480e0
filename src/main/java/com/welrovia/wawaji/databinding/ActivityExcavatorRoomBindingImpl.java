package com.welrovia.wawaji.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

/**
 * Concrete binding for activity_excavator_room. It binds no variables or expressions, so the work
 * left is mapping views and tracking dirty state.
 */
public class ActivityExcavatorRoomBindingImpl extends ActivityExcavatorRoomBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.IvCallEvent, 1);
    sViewsWithIds.put(R.id.IvCallService, 2);
    sViewsWithIds.put(R.id.IvCollect, 3);
    sViewsWithIds.put(R.id.IvSetNumber, 4);
    sViewsWithIds.put(R.id.audioSpectrum, 5);
    sViewsWithIds.put(R.id.chatContainer, 6);
    sViewsWithIds.put(R.id.chatInput, 7);
    sViewsWithIds.put(R.id.chatRecyclerView, 8);
    sViewsWithIds.put(R.id.chatToggle, 9);
    sViewsWithIds.put(R.id.constraintLayout, 10);
    sViewsWithIds.put(R.id.contentPanel, 11);
    sViewsWithIds.put(R.id.excavatorGuideOverlay, 12);
    sViewsWithIds.put(R.id.excavatorInfo, 13);
    sViewsWithIds.put(R.id.flBattery, 14);
    sViewsWithIds.put(R.id.flLeft, 15);
    sViewsWithIds.put(R.id.flRight, 16);
    sViewsWithIds.put(R.id.flRootStart, 17);
    sViewsWithIds.put(R.id.ivBack, 18);
    sViewsWithIds.put(R.id.ivGameOver, 19);
    sViewsWithIds.put(R.id.ivMicStatus, 20);
    sViewsWithIds.put(R.id.ivOwner, 21);
    sViewsWithIds.put(R.id.ivResults, 22);
    sViewsWithIds.put(R.id.ivRoomSetting, 23);
    sViewsWithIds.put(R.id.ivSwitchView, 24);
    sViewsWithIds.put(R.id.ivUpload, 25);
    sViewsWithIds.put(R.id.ivVoice, 26);
    sViewsWithIds.put(R.id.ivVoiceDot, 27);
    sViewsWithIds.put(R.id.ivVoiceRipple, 28);
    sViewsWithIds.put(R.id.joystickView, 29);
    sViewsWithIds.put(R.id.joystickViewRight, 30);
    sViewsWithIds.put(R.id.layoutConsume, 31);
    sViewsWithIds.put(R.id.layoutDuration, 32);
    sViewsWithIds.put(R.id.layoutGameCostInfo, 33);
    sViewsWithIds.put(R.id.llBatteryInfo, 34);
    sViewsWithIds.put(R.id.llLeftInfo, 35);
    sViewsWithIds.put(R.id.llRestGame, 36);
    sViewsWithIds.put(R.id.llRightInfo, 37);
    sViewsWithIds.put(R.id.lockIcon, 38);
    sViewsWithIds.put(R.id.netQuality, 39);
    sViewsWithIds.put(R.id.optionRightBtn, 40);
    sViewsWithIds.put(R.id.payMoney, 41);
    sViewsWithIds.put(R.id.playAvatar, 42);
    sViewsWithIds.put(R.id.progress, 43);
    sViewsWithIds.put(R.id.pullRod, 44);
    sViewsWithIds.put(R.id.qualityIcon, 45);
    sViewsWithIds.put(R.id.remoteUserView, 46);
    sViewsWithIds.put(R.id.rootChatContainer, 47);
    sViewsWithIds.put(R.id.rtt, 48);
    sViewsWithIds.put(R.id.ruleImage, 49);
    sViewsWithIds.put(R.id.ruleInfo, 50);
    sViewsWithIds.put(R.id.sendMsgBtn, 51);
    sViewsWithIds.put(R.id.smallInputRoot, 52);
    sViewsWithIds.put(R.id.spin_kit, 53);
    sViewsWithIds.put(R.id.start, 54);
    sViewsWithIds.put(R.id.tabBar, 55);
    sViewsWithIds.put(R.id.titleBar, 56);
    sViewsWithIds.put(R.id.tvBatteryPercent, 57);
    sViewsWithIds.put(R.id.tvConsumeValue, 58);
    sViewsWithIds.put(R.id.tv_data, 59);
    sViewsWithIds.put(R.id.tvDurationValue, 60);
    sViewsWithIds.put(R.id.tvMoney, 61);
    sViewsWithIds.put(R.id.tvNumber, 62);
    sViewsWithIds.put(R.id.tvPlayName, 63);
    sViewsWithIds.put(R.id.tvPrice, 64);
    sViewsWithIds.put(R.id.tvRestTime, 65);
    sViewsWithIds.put(R.id.tvRoomNo, 66);
    sViewsWithIds.put(R.id.tvStatus, 67);
    sViewsWithIds.put(R.id.tvTitle, 68);
    sViewsWithIds.put(R.id.tvVoiceStatus, 69);
    sViewsWithIds.put(R.id.videoContainer, 70);
    sViewsWithIds.put(R.id.viewBatteryProgress, 71);
  }

  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public ActivityExcavatorRoomBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 72, sIncludes, sViewsWithIds));
  }

  private ActivityExcavatorRoomBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView) bindings[5]
        , (android.widget.FrameLayout) bindings[6]
        , (android.widget.EditText) bindings[7]
        , (androidx.recyclerview.widget.RecyclerView) bindings[8]
        , (android.widget.ImageView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (android.widget.LinearLayout) bindings[11]
        , (com.welrovia.wawaji.feature.room.ui.widget.ExcavatorGuideOverlayView) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
        , (android.widget.FrameLayout) bindings[14]
        , (android.widget.FrameLayout) bindings[15]
        , (android.widget.FrameLayout) bindings[16]
        , (android.widget.FrameLayout) bindings[17]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.ImageView) bindings[19]
        , (android.widget.ImageView) bindings[20]
        , (android.widget.TextView) bindings[21]
        , (android.widget.LinearLayout) bindings[22]
        , (android.widget.TextView) bindings[23]
        , (android.widget.ImageView) bindings[24]
        , (android.widget.ImageView) bindings[25]
        , (android.widget.ImageView) bindings[26]
        , (android.view.View) bindings[27]
        , (com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView) bindings[28]
        , (com.garlator.lib_base.widgets.JoystickView) bindings[29]
        , (com.garlator.lib_base.widgets.JoystickView) bindings[30]
        , (android.widget.LinearLayout) bindings[31]
        , (android.widget.LinearLayout) bindings[32]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
        , (android.widget.LinearLayout) bindings[34]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
        , (android.widget.LinearLayout) bindings[36]
        , (android.widget.LinearLayout) bindings[37]
        , (android.widget.ImageView) bindings[38]
        , (android.widget.LinearLayout) bindings[39]
        , (android.widget.LinearLayout) bindings[40]
        , (android.widget.LinearLayout) bindings[41]
        , (android.widget.ImageView) bindings[42]
        , (com.garlator.lib_base.widgets.ProgressBarView) bindings[43]
        , (com.welrovia.wawaji.feature.room.ui.widget.PullRodView) bindings[44]
        , (android.widget.ImageView) bindings[45]
        , (android.view.TextureView) bindings[46]
        , (android.widget.LinearLayout) bindings[47]
        , (android.widget.TextView) bindings[48]
        , (android.widget.ImageView) bindings[49]
        , (android.widget.FrameLayout) bindings[50]
        , (android.widget.TextView) bindings[51]
        , (android.widget.LinearLayout) bindings[52]
        , (com.github.ybq.android.spinkit.SpinKitView) bindings[53]
        , (android.widget.ImageView) bindings[54]
        , (android.view.View) bindings[55]
        , (android.widget.RelativeLayout) bindings[56]
        , (android.widget.TextView) bindings[57]
        , (android.widget.TextView) bindings[58]
        , (android.widget.TextView) bindings[59]
        , (android.widget.TextView) bindings[60]
        , (android.widget.TextView) bindings[61]
        , (android.widget.TextView) bindings[62]
        , (android.widget.TextView) bindings[63]
        , (android.widget.TextView) bindings[64]
        , (android.widget.TextView) bindings[65]
        , (android.widget.TextView) bindings[66]
        , (android.widget.TextView) bindings[67]
        , (android.widget.TextView) bindings[68]
        , (android.widget.TextView) bindings[69]
        , (android.widget.FrameLayout) bindings[70]
        , (android.view.View) bindings[71]
        );
    this.mboundView0 = (android.widget.FrameLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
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

  private long mDirtyFlags = 0xffffffffffffffffL;
}
