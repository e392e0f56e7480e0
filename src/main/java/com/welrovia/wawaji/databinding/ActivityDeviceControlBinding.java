/*
 * Gives screen code typed, final references to the views of R.layout.activity_device_control, so
 * no findViewById call or cast is needed after construction. A subclass passes every view once
 * through the protected constructor, together with the root and a count of watched observable
 * fields, and the base class is set up before any field is stored. The static inflate methods
 * build a new view tree and return its binding, while bind wraps a tree that is already inflated.
 * Both use the default binding component unless a component is passed in. This class declares no
 * bound variables, so all access is through the fields and getRoot().
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

/**
 * Binding for the activity_device_control layout (the claw-machine room): one final field per
 * view the screen uses, in the order ActivityDeviceControlBindingImpl passes them.
 */
public abstract class ActivityDeviceControlBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView IvCallEvent;

  @NonNull
  public final android.widget.ImageView IvCallService;

  @NonNull
  public final android.widget.ImageView IvCollect;

  @NonNull
  public final android.widget.ImageView IvSetNumber;

  /**
   * Typed as the room's own widget class, so its methods can be called on the field directly
   * without a cast.
   */
  @NonNull
  public final com.welrovia.wawaji.feature.room.ui.widget.AllRoomParkingActivityView allRoomParkingActivityView;

  @NonNull
  public final com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView audioSpectrum;

  @NonNull
  public final android.widget.FrameLayout chatContainer;

  /**
   * getText() on this EditText returns an Editable; call toString() before comparing or storing
   * the text.
   */
  @NonNull
  public final android.widget.EditText chatInput;

  /**
   * A RecyclerView lays out nothing until a LayoutManager and an adapter are attached, so this
   * list stays empty until screen code sets both.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView chatRecyclerView;

  @NonNull
  public final android.widget.ImageView chatToggle;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  @NonNull
  public final android.widget.LinearLayout contentPanel;

  @NonNull
  public final android.widget.FrameLayout flLeft;

  @NonNull
  public final android.widget.FrameLayout flRight;

  @NonNull
  public final android.widget.FrameLayout flRootStart;

  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.ImageView ivGameMachine;

  @NonNull
  public final android.widget.ImageView ivLayout;

  @NonNull
  public final android.widget.ImageView ivMicStatus;

  /**
   * Typed as TextView rather than ImageView, so it takes setText and not image drawables; the same
   * holds for ivRoomSetting below.
   */
  @NonNull
  public final android.widget.TextView ivOwner;

  @NonNull
  public final android.widget.ImageView ivPlayerNumberBtn;

  /**
   * A LinearLayout container rather than an image; changing its visibility hides or shows all of
   * its children together.
   */
  @NonNull
  public final android.widget.LinearLayout ivResults;

  @NonNull
  public final android.widget.TextView ivRoomSetting;

  @NonNull
  public final android.widget.ImageView ivUpload;

  @NonNull
  public final android.widget.ImageView ivVoice;

  /**
   * A plain View: only generic properties such as visibility, background and size are reachable
   * without a cast; tabletStatusBarSpacer below is the same.
   */
  @NonNull
  public final android.view.View ivVoiceDot;

  @NonNull
  public final com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView ivVoiceRipple;

  @NonNull
  public final android.widget.ImageView ivWheel;

  /**
   * Comes from the lib_base widgets package, not the room widget package; progress below does too.
   */
  @NonNull
  public final com.garlator.lib_base.widgets.JoystickView joystickView;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout llLeftInfo;

  @NonNull
  public final android.widget.LinearLayout llMicView;

  @NonNull
  public final android.widget.LinearLayout llRestGame;

  @NonNull
  public final android.widget.LinearLayout llRightInfo;

  @NonNull
  public final android.widget.ImageView lockIcon;

  @NonNull
  public final android.widget.LinearLayout netQuality;

  @NonNull
  public final com.welrovia.wawaji.feature.room.ui.widget.ParkingInfoView parkView;

  @NonNull
  public final android.widget.LinearLayout payMoney;

  @NonNull
  public final android.widget.ImageView playAvatar;

  @NonNull
  public final com.garlator.lib_base.widgets.ProgressBarView progress;

  @NonNull
  public final android.widget.ImageView qualityIcon;

  /**
   * A TextureView draws only after its SurfaceTexture becomes available, so anything rendering
   * into it must wait for that callback.
   */
  @NonNull
  public final android.view.TextureView remoteUserView;

  @NonNull
  public final com.welrovia.wawaji.feature.room.ui.widget.RoomGuideOverlayView roomGuideOverlay;

  @NonNull
  public final android.widget.LinearLayout rootChatContainer;

  @NonNull
  public final android.widget.TextView rtt;

  @NonNull
  public final android.widget.ImageView ruleImage;

  @NonNull
  public final android.widget.FrameLayout ruleInfo;

  @NonNull
  public final android.widget.TextView sendMsgBtn;

  @NonNull
  public final android.widget.LinearLayout smallInputRoot;

  /**
   * Held as SpinKitView itself, so the spinner's style and color setters are callable without a
   * cast.
   */
  @NonNull
  public final com.github.ybq.android.spinkit.SpinKitView spinKit;

  @NonNull
  public final android.widget.ImageView start;

  @NonNull
  public final android.view.View tabletStatusBarSpacer;

  @NonNull
  public final com.welrovia.wawaji.feature.room.ui.widget.TechnologyRankView technologyRankView;

  @NonNull
  public final android.widget.RelativeLayout titleBar;

  @NonNull
  public final android.widget.TextView tvData;

  @NonNull
  public final android.widget.TextView tvMoney;

  @NonNull
  public final android.widget.TextView tvNumber;

  @NonNull
  public final android.widget.TextView tvPlayName;

  @NonNull
  public final android.widget.TextView tvPrice;

  @NonNull
  public final android.widget.TextView tvRestTime;

  @NonNull
  public final android.widget.TextView tvRoomNo;

  @NonNull
  public final android.widget.TextView tvStatus;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvVoiceStatus;

  /**
   * A FrameLayout stacks its children, so views added later are drawn over earlier ones.
   */
  @NonNull
  public final android.widget.FrameLayout videoContainer;

  /**
   * Views arrive by position in field order. Differing types catch most order mistakes at compile
   * time, but neighbours of the same type do not: swapping the IvCallEvent and IvCallService
   * arguments, both ImageView, compiles and silently swaps those two fields.
   */
  protected ActivityDeviceControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView IvCallEvent,
      android.widget.ImageView IvCallService,
      android.widget.ImageView IvCollect,
      android.widget.ImageView IvSetNumber,
      com.welrovia.wawaji.feature.room.ui.widget.AllRoomParkingActivityView allRoomParkingActivityView,
      com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView audioSpectrum,
      android.widget.FrameLayout chatContainer,
      android.widget.EditText chatInput,
      androidx.recyclerview.widget.RecyclerView chatRecyclerView,
      android.widget.ImageView chatToggle,
      androidx.constraintlayout.widget.ConstraintLayout constraintLayout,
      android.widget.LinearLayout contentPanel,
      android.widget.FrameLayout flLeft,
      android.widget.FrameLayout flRight,
      android.widget.FrameLayout flRootStart,
      android.widget.ImageView ivBack,
      android.widget.ImageView ivGameMachine,
      android.widget.ImageView ivLayout,
      android.widget.ImageView ivMicStatus,
      android.widget.TextView ivOwner,
      android.widget.ImageView ivPlayerNumberBtn,
      android.widget.LinearLayout ivResults,
      android.widget.TextView ivRoomSetting,
      android.widget.ImageView ivUpload,
      android.widget.ImageView ivVoice,
      android.view.View ivVoiceDot,
      com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView ivVoiceRipple,
      android.widget.ImageView ivWheel,
      com.garlator.lib_base.widgets.JoystickView joystickView,
      androidx.constraintlayout.widget.ConstraintLayout llLeftInfo,
      android.widget.LinearLayout llMicView,
      android.widget.LinearLayout llRestGame,
      android.widget.LinearLayout llRightInfo,
      android.widget.ImageView lockIcon,
      android.widget.LinearLayout netQuality,
      com.welrovia.wawaji.feature.room.ui.widget.ParkingInfoView parkView,
      android.widget.LinearLayout payMoney,
      android.widget.ImageView playAvatar,
      com.garlator.lib_base.widgets.ProgressBarView progress,
      android.widget.ImageView qualityIcon,
      android.view.TextureView remoteUserView,
      com.welrovia.wawaji.feature.room.ui.widget.RoomGuideOverlayView roomGuideOverlay,
      android.widget.LinearLayout rootChatContainer,
      android.widget.TextView rtt,
      android.widget.ImageView ruleImage,
      android.widget.FrameLayout ruleInfo,
      android.widget.TextView sendMsgBtn,
      android.widget.LinearLayout smallInputRoot,
      com.github.ybq.android.spinkit.SpinKitView spinKit,
      android.widget.ImageView start,
      android.view.View tabletStatusBarSpacer,
      com.welrovia.wawaji.feature.room.ui.widget.TechnologyRankView technologyRankView,
      android.widget.RelativeLayout titleBar,
      android.widget.TextView tvData,
      android.widget.TextView tvMoney,
      android.widget.TextView tvNumber,
      android.widget.TextView tvPlayName,
      android.widget.TextView tvPrice,
      android.widget.TextView tvRestTime,
      android.widget.TextView tvRoomNo,
      android.widget.TextView tvStatus,
      android.widget.TextView tvTitle,
      android.widget.TextView tvVoiceStatus,
      android.widget.FrameLayout videoContainer) {
    // Must come first in Java; _localFieldCount tells the base class how many observable fields it
    // will watch for changes.
    super(_bindingComponent, _root, _localFieldCount);
    // Every field is final, so each one must be assigned exactly once in this constructor or the
    // class fails to compile.
    this.IvCallEvent = IvCallEvent;
    this.IvCallService = IvCallService;
    this.IvCollect = IvCollect;
    this.IvSetNumber = IvSetNumber;
    this.allRoomParkingActivityView = allRoomParkingActivityView;
    this.audioSpectrum = audioSpectrum;
    this.chatContainer = chatContainer;
    this.chatInput = chatInput;
    this.chatRecyclerView = chatRecyclerView;
    this.chatToggle = chatToggle;
    this.constraintLayout = constraintLayout;
    this.contentPanel = contentPanel;
    this.flLeft = flLeft;
    this.flRight = flRight;
    this.flRootStart = flRootStart;
    this.ivBack = ivBack;
    this.ivGameMachine = ivGameMachine;
    this.ivLayout = ivLayout;
    this.ivMicStatus = ivMicStatus;
    this.ivOwner = ivOwner;
    this.ivPlayerNumberBtn = ivPlayerNumberBtn;
    this.ivResults = ivResults;
    this.ivRoomSetting = ivRoomSetting;
    this.ivUpload = ivUpload;
    this.ivVoice = ivVoice;
    this.ivVoiceDot = ivVoiceDot;
    this.ivVoiceRipple = ivVoiceRipple;
    this.ivWheel = ivWheel;
    this.joystickView = joystickView;
    this.llLeftInfo = llLeftInfo;
    this.llMicView = llMicView;
    this.llRestGame = llRestGame;
    this.llRightInfo = llRightInfo;
    this.lockIcon = lockIcon;
    this.netQuality = netQuality;
    this.parkView = parkView;
    this.payMoney = payMoney;
    this.playAvatar = playAvatar;
    this.progress = progress;
    this.qualityIcon = qualityIcon;
    this.remoteUserView = remoteUserView;
    this.roomGuideOverlay = roomGuideOverlay;
    this.rootChatContainer = rootChatContainer;
    this.rtt = rtt;
    this.ruleImage = ruleImage;
    this.ruleInfo = ruleInfo;
    this.sendMsgBtn = sendMsgBtn;
    this.smallInputRoot = smallInputRoot;
    this.spinKit = spinKit;
    this.start = start;
    this.tabletStatusBarSpacer = tabletStatusBarSpacer;
    this.technologyRankView = technologyRankView;
    this.titleBar = titleBar;
    this.tvData = tvData;
    this.tvMoney = tvMoney;
    this.tvNumber = tvNumber;
    this.tvPlayName = tvPlayName;
    this.tvPrice = tvPrice;
    this.tvRestTime = tvRestTime;
    this.tvRoomNo = tvRoomNo;
    this.tvStatus = tvStatus;
    this.tvTitle = tvTitle;
    this.tvVoiceStatus = tvVoiceStatus;
    this.videoContainer = videoContainer;
  }

  /**
   * Uses the default component. With attachToRoot true the new tree is added to root; with a
   * non-null root and false, root only supplies layout params for the new root view.
   */
  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates by layout id through the base class and returns the binding created for the new
    // tree's root.
    return ViewDataBinding.<ActivityDeviceControlBinding>inflateInternal(inflater, R.layout.activity_device_control, root, attachToRoot, component);
  }

  /**
   * No parent is given, so layout_ attributes on the layout's root are not resolved against a
   * container, and the caller adds getRoot() to a parent itself.
   */
  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The null root and attachToRoot false are what make this the parentless form.
    return ViewDataBinding.<ActivityDeviceControlBinding>inflateInternal(inflater, R.layout.activity_device_control, null, false, component);
  }

  /**
   * Wraps views that already exist instead of inflating new ones; view must be the root of
   * activity_device_control.
   */
  public static ActivityDeviceControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class the base creates, which is why the cast to this
    // type holds.
    return (ActivityDeviceControlBinding)bind(component, view, R.layout.activity_device_control);
  }
}
