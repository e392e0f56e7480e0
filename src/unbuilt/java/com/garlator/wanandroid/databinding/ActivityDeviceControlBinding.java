/*
 * Holds typed references to the views of the activity_device_control layout. The fields cover a
 * title bar, a video area, chat input and list, voice and avatar images, a joystick, pricing and
 * room text, network quality, and progress. Static factories either inflate that layout or wrap a
 * view already inflated from it. Overloads without a component fetch DataBindingUtil's default one
 * and forward to deprecated twins, which pass the layout id to inflateInternal or the base bind.
 * The concrete subclass supplies every view through the protected constructor.
 */
package com.garlator.wanandroid.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garlator.lib_base.widgets.JoystickView;
import com.garlator.lib_base.widgets.ProgressBarView;
import com.garlator.wanandroid.R;
import com.github.ybq.android.spinkit.SpinKitView;

public abstract class ActivityDeviceControlBinding extends ViewDataBinding {
  /**
   * Fields are sorted by name in character order, so the capitalised IvCallEvent and IvCallService
   * come before applyVoice. The constructor parameters follow the same order.
   */
  @NonNull
  public final ImageView IvCallEvent;

  @NonNull
  public final ImageView IvCallService;

  @NonNull
  public final LinearLayout applyVoice;

  @NonNull
  public final FrameLayout chatContainer;

  @NonNull
  public final EditText chatInput;

  /**
   * A RecyclerView, so its adapter and layout manager are set by the code that owns this binding.
   */
  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final ImageView chatToggle;

  /**
   * Named after its type; it is separate from llLeftInfo, which is also a ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout flLeft;

  /**
   * Typed LinearLayout, while flLeft and flRootStart are FrameLayout; code that casts these fields
   * must follow the declared types.
   */
  @NonNull
  public final LinearLayout flRight;

  @NonNull
  public final FrameLayout flRootStart;

  @NonNull
  public final ImageView hostAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLayout;

  /**
   * A FrameLayout, not an ImageView, despite the iv prefix.
   */
  @NonNull
  public final FrameLayout ivOwner;

  /**
   * A LinearLayout, not an ImageView, despite the iv prefix.
   */
  @NonNull
  public final LinearLayout ivResults;

  @NonNull
  public final ImageView ivRoomSetting;

  @NonNull
  public final ImageView ivUpload;

  @NonNull
  public final ImageView ivVoice;

  /**
   * A JoystickView from the lib_base widgets package; the layout must declare that class, or the
   * subclass cast fails.
   */
  @NonNull
  public final JoystickView joystickView;

  @NonNull
  public final ConstraintLayout llLeftInfo;

  @NonNull
  public final LinearLayout llRestGame;

  @NonNull
  public final LinearLayout llRightInfo;

  @NonNull
  public final ImageView lockIcon;

  @NonNull
  public final LinearLayout micVoice;

  @NonNull
  public final LinearLayout netQuality;

  @NonNull
  public final LinearLayout payMoney;

  @NonNull
  public final ImageView playAvatar;

  /**
   * A ProgressBarView from the lib_base widgets package, not the platform ProgressBar.
   */
  @NonNull
  public final ProgressBarView progress;

  @NonNull
  public final ImageView qualityIcon;

  /**
   * A TextureView, so its content is drawn through a SurfaceTexture rather than a SurfaceView
   * surface.
   */
  @NonNull
  public final TextureView remoteUserView;

  @NonNull
  public final LinearLayout rootChatContainer;

  @NonNull
  public final TextView rtt;

  @NonNull
  public final ImageView ruleImage;

  @NonNull
  public final FrameLayout ruleInfo;

  @NonNull
  public final TextView sendMsgBtn;

  @NonNull
  public final LinearLayout smallInputRoot;

  @NonNull
  public final ImageView speakAvatar;

  /**
   * A SpinKitView from the ybq spinkit library; in the layout its id is spin_kit.
   */
  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final ImageView start;

  @NonNull
  public final RelativeLayout titleBar;

  /**
   * In the layout its id is tv_data; the field name is camel case.
   */
  @NonNull
  public final TextView tvData;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvPlayName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRestTime;

  @NonNull
  public final TextView tvRoomNo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView voiceAvatar;

  /**
   * Every view arrives as a separate argument in the field order above. The subclass must pass
   * each one in exactly this position, or two views of the same type would be swapped silently.
   */
  protected ActivityDeviceControlBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView IvCallEvent, ImageView IvCallService, LinearLayout applyVoice,
      FrameLayout chatContainer, EditText chatInput, RecyclerView chatRecyclerView,
      ImageView chatToggle, ConstraintLayout constraintLayout, FrameLayout flLeft,
      LinearLayout flRight, FrameLayout flRootStart, ImageView hostAvatar, ImageView ivBack,
      ImageView ivLayout, FrameLayout ivOwner, LinearLayout ivResults, ImageView ivRoomSetting,
      ImageView ivUpload, ImageView ivVoice, JoystickView joystickView,
      ConstraintLayout llLeftInfo, LinearLayout llRestGame, LinearLayout llRightInfo,
      ImageView lockIcon, LinearLayout micVoice, LinearLayout netQuality, LinearLayout payMoney,
      ImageView playAvatar, ProgressBarView progress, ImageView qualityIcon,
      TextureView remoteUserView, LinearLayout rootChatContainer, TextView rtt,
      ImageView ruleImage, FrameLayout ruleInfo, TextView sendMsgBtn, LinearLayout smallInputRoot,
      ImageView speakAvatar, SpinKitView spinKit, ImageView start, RelativeLayout titleBar,
      TextView tvData, TextView tvMoney, TextView tvNumber, TextView tvPlayName, TextView tvPrice,
      TextView tvRestTime, TextView tvRoomNo, TextView tvTitle, FrameLayout videoContainer,
      ImageView voiceAvatar) {
    // The local field count goes to the base class; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.IvCallEvent = IvCallEvent;
    this.IvCallService = IvCallService;
    this.applyVoice = applyVoice;
    this.chatContainer = chatContainer;
    this.chatInput = chatInput;
    this.chatRecyclerView = chatRecyclerView;
    this.chatToggle = chatToggle;
    this.constraintLayout = constraintLayout;
    this.flLeft = flLeft;
    this.flRight = flRight;
    this.flRootStart = flRootStart;
    this.hostAvatar = hostAvatar;
    this.ivBack = ivBack;
    this.ivLayout = ivLayout;
    this.ivOwner = ivOwner;
    this.ivResults = ivResults;
    this.ivRoomSetting = ivRoomSetting;
    this.ivUpload = ivUpload;
    this.ivVoice = ivVoice;
    this.joystickView = joystickView;
    this.llLeftInfo = llLeftInfo;
    this.llRestGame = llRestGame;
    this.llRightInfo = llRightInfo;
    this.lockIcon = lockIcon;
    this.micVoice = micVoice;
    this.netQuality = netQuality;
    this.payMoney = payMoney;
    this.playAvatar = playAvatar;
    this.progress = progress;
    this.qualityIcon = qualityIcon;
    this.remoteUserView = remoteUserView;
    this.rootChatContainer = rootChatContainer;
    this.rtt = rtt;
    this.ruleImage = ruleImage;
    this.ruleInfo = ruleInfo;
    this.sendMsgBtn = sendMsgBtn;
    this.smallInputRoot = smallInputRoot;
    this.speakAvatar = speakAvatar;
    this.spinKit = spinKit;
    this.start = start;
    this.titleBar = titleBar;
    this.tvData = tvData;
    this.tvMoney = tvMoney;
    this.tvNumber = tvNumber;
    this.tvPlayName = tvPlayName;
    this.tvPrice = tvPrice;
    this.tvRestTime = tvRestTime;
    this.tvRoomNo = tvRoomNo;
    this.tvTitle = tvTitle;
    this.videoContainer = videoContainer;
    this.voiceAvatar = voiceAvatar;
  }

  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, then inflates under root, attaching the tree only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root still supplies layout parameters to the inflated root view.
    return ViewDataBinding.<ActivityDeviceControlBinding>inflateInternal(inflater, R.layout.activity_device_control, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no parent layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDeviceControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false are passed together, matching the no-parent overload.
    return ViewDataBinding.<ActivityDeviceControlBinding>inflateInternal(inflater, R.layout.activity_device_control, null, false, component);
  }

  public static ActivityDeviceControlBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDeviceControlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only for views inflated from activity_device_control, because the layout
    // id chooses the binding class.
    return (ActivityDeviceControlBinding)bind(component, view, R.layout.activity_device_control);
  }
}
