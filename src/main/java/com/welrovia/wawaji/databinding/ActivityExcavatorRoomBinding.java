/*
 * Declares the typed view handles for the excavator room layout and the static ways to get one.
 * Each named view is kept in a public final field that a concrete subclass fills once through the
 * long constructor. The inflate overloads pass the layout resource to inflateInternal, and the
 * bind overloads attach to a view tree that already exists. The overloads without a component
 * argument pass DataBindingUtil's default component and then call their deprecated counterparts.
 */
package com.welrovia.wawaji.databinding;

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
import com.github.ybq.android.spinkit.SpinKitView;
import com.welrovia.wawaji.R;
import com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView;
import com.welrovia.wawaji.feature.room.ui.widget.ExcavatorGuideOverlayView;
import com.welrovia.wawaji.feature.room.ui.widget.PullRodView;
import com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView;

/**
 * Abstract so that the concrete subclass can do the view lookup; callers reach instances only
 * through inflate or bind.
 */
public abstract class ActivityExcavatorRoomBinding extends ViewDataBinding {

	@NonNull
	public final ImageView IvCallEvent;

	@NonNull
	public final ImageView IvCallService;

	@NonNull
	public final ImageView IvCollect;

	@NonNull
	public final ImageView IvSetNumber;

	@NonNull
	public final AudioSpectrumView audioSpectrum;

	@NonNull
	public final FrameLayout chatContainer;

	@NonNull
	public final EditText chatInput;

	@NonNull
	public final RecyclerView chatRecyclerView;

	@NonNull
	public final ImageView chatToggle;

	@NonNull
	public final ConstraintLayout constraintLayout;

	@NonNull
	public final LinearLayout contentPanel;

	@NonNull
	public final ExcavatorGuideOverlayView excavatorGuideOverlay;

	@NonNull
	public final ConstraintLayout excavatorInfo;

	@NonNull
	public final FrameLayout flBattery;

	@NonNull
	public final FrameLayout flLeft;

	@NonNull
	public final FrameLayout flRight;

	@NonNull
	public final FrameLayout flRootStart;

	@NonNull
	public final ImageView ivBack;

	@NonNull
	public final ImageView ivGameOver;

	@NonNull
	public final ImageView ivMicStatus;

	/**
	 * Typed as TextView even though its name suggests an image, and ivRoomSetting is declared the
	 * same way.
	 */
	@NonNull
	public final TextView ivOwner;

	/**
	 * A LinearLayout container, not a single image.
	 */
	@NonNull
	public final LinearLayout ivResults;

	@NonNull
	public final TextView ivRoomSetting;

	@NonNull
	public final ImageView ivSwitchView;

	@NonNull
	public final ImageView ivUpload;

	@NonNull
	public final ImageView ivVoice;

	/**
	 * Held only as a plain View, so callers get no typed API beyond what View offers.
	 */
	@NonNull
	public final View ivVoiceDot;

	@NonNull
	public final VoiceRippleView ivVoiceRipple;

	/**
	 * One of two JoystickView handles; joystickViewRight is a separate instance with its own
	 * state.
	 */
	@NonNull
	public final JoystickView joystickView;

	@NonNull
	public final JoystickView joystickViewRight;

	@NonNull
	public final LinearLayout layoutConsume;

	@NonNull
	public final LinearLayout layoutDuration;

	@NonNull
	public final ConstraintLayout layoutGameCostInfo;

	@NonNull
	public final LinearLayout llBatteryInfo;

	@NonNull
	public final ConstraintLayout llLeftInfo;

	@NonNull
	public final LinearLayout llRestGame;

	@NonNull
	public final LinearLayout llRightInfo;

	@NonNull
	public final ImageView lockIcon;

	@NonNull
	public final LinearLayout netQuality;

	@NonNull
	public final LinearLayout optionRightBtn;

	@NonNull
	public final LinearLayout payMoney;

	@NonNull
	public final ImageView playAvatar;

	@NonNull
	public final ProgressBarView progress;

	@NonNull
	public final PullRodView pullRod;

	@NonNull
	public final ImageView qualityIcon;

	/**
	 * A TextureView, which draws content from a SurfaceTexture into the normal view hierarchy.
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
	public final SpinKitView spinKit;

	@NonNull
	public final ImageView start;

	/**
	 * A plain View, so nothing beyond View methods is available through it.
	 */
	@NonNull
	public final View tabBar;

	@NonNull
	public final RelativeLayout titleBar;

	@NonNull
	public final TextView tvBatteryPercent;

	@NonNull
	public final TextView tvConsumeValue;

	@NonNull
	public final TextView tvData;

	@NonNull
	public final TextView tvDurationValue;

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
	public final TextView tvStatus;

	@NonNull
	public final TextView tvTitle;

	@NonNull
	public final TextView tvVoiceStatus;

	@NonNull
	public final FrameLayout videoContainer;

	@NonNull
	public final View viewBatteryProgress;

	/**
	 * Parameters follow field-name order, not layout order. Many share a type, such as a run of
	 * ImageViews or TextViews, so a subclass that swaps two same-typed arguments compiles but
	 * exposes the wrong view under a field name.
	 */
	protected ActivityExcavatorRoomBinding(Object _bindingComponent, View _root,
			int _localFieldCount, ImageView IvCallEvent, ImageView IvCallService,
			ImageView IvCollect, ImageView IvSetNumber, AudioSpectrumView audioSpectrum,
			FrameLayout chatContainer, EditText chatInput, RecyclerView chatRecyclerView,
			ImageView chatToggle, ConstraintLayout constraintLayout, LinearLayout contentPanel,
			ExcavatorGuideOverlayView excavatorGuideOverlay, ConstraintLayout excavatorInfo,
			FrameLayout flBattery, FrameLayout flLeft, FrameLayout flRight, FrameLayout flRootStart,
			ImageView ivBack, ImageView ivGameOver, ImageView ivMicStatus, TextView ivOwner,
			LinearLayout ivResults, TextView ivRoomSetting, ImageView ivSwitchView,
			ImageView ivUpload, ImageView ivVoice, View ivVoiceDot, VoiceRippleView ivVoiceRipple,
			JoystickView joystickView, JoystickView joystickViewRight,
			LinearLayout layoutConsume, LinearLayout layoutDuration,
			ConstraintLayout layoutGameCostInfo, LinearLayout llBatteryInfo,
			ConstraintLayout llLeftInfo, LinearLayout llRestGame, LinearLayout llRightInfo,
			ImageView lockIcon, LinearLayout netQuality, LinearLayout optionRightBtn,
			LinearLayout payMoney, ImageView playAvatar, ProgressBarView progress, PullRodView pullRod,
			ImageView qualityIcon, TextureView remoteUserView, LinearLayout rootChatContainer,
			TextView rtt, ImageView ruleImage, FrameLayout ruleInfo, TextView sendMsgBtn,
			LinearLayout smallInputRoot, SpinKitView spinKit, ImageView start, View tabBar,
			RelativeLayout titleBar, TextView tvBatteryPercent, TextView tvConsumeValue,
			TextView tvData, TextView tvDurationValue, TextView tvMoney, TextView tvNumber,
			TextView tvPlayName, TextView tvPrice, TextView tvRestTime, TextView tvRoomNo,
			TextView tvStatus, TextView tvTitle, TextView tvVoiceStatus, FrameLayout videoContainer,
			View viewBatteryProgress) {
		// Runs first because Java requires the superclass to be set up before these final fields
		// can be assigned.
		super(_bindingComponent, _root, _localFieldCount);
		// Every field is assigned exactly once here and stays final, so a binding never points at
		// a replaced view.
		this.IvCallEvent = IvCallEvent;
		this.IvCallService = IvCallService;
		this.IvCollect = IvCollect;
		this.IvSetNumber = IvSetNumber;
		this.audioSpectrum = audioSpectrum;
		this.chatContainer = chatContainer;
		this.chatInput = chatInput;
		this.chatRecyclerView = chatRecyclerView;
		this.chatToggle = chatToggle;
		this.constraintLayout = constraintLayout;
		this.contentPanel = contentPanel;
		this.excavatorGuideOverlay = excavatorGuideOverlay;
		this.excavatorInfo = excavatorInfo;
		this.flBattery = flBattery;
		this.flLeft = flLeft;
		this.flRight = flRight;
		this.flRootStart = flRootStart;
		this.ivBack = ivBack;
		this.ivGameOver = ivGameOver;
		this.ivMicStatus = ivMicStatus;
		this.ivOwner = ivOwner;
		this.ivResults = ivResults;
		this.ivRoomSetting = ivRoomSetting;
		this.ivSwitchView = ivSwitchView;
		this.ivUpload = ivUpload;
		this.ivVoice = ivVoice;
		this.ivVoiceDot = ivVoiceDot;
		this.ivVoiceRipple = ivVoiceRipple;
		this.joystickView = joystickView;
		this.joystickViewRight = joystickViewRight;
		this.layoutConsume = layoutConsume;
		this.layoutDuration = layoutDuration;
		this.layoutGameCostInfo = layoutGameCostInfo;
		this.llBatteryInfo = llBatteryInfo;
		this.llLeftInfo = llLeftInfo;
		this.llRestGame = llRestGame;
		this.llRightInfo = llRightInfo;
		this.lockIcon = lockIcon;
		this.netQuality = netQuality;
		this.optionRightBtn = optionRightBtn;
		this.payMoney = payMoney;
		this.playAvatar = playAvatar;
		this.progress = progress;
		this.pullRod = pullRod;
		this.qualityIcon = qualityIcon;
		this.remoteUserView = remoteUserView;
		this.rootChatContainer = rootChatContainer;
		this.rtt = rtt;
		this.ruleImage = ruleImage;
		this.ruleInfo = ruleInfo;
		this.sendMsgBtn = sendMsgBtn;
		this.smallInputRoot = smallInputRoot;
		this.spinKit = spinKit;
		this.start = start;
		this.tabBar = tabBar;
		this.titleBar = titleBar;
		this.tvBatteryPercent = tvBatteryPercent;
		this.tvConsumeValue = tvConsumeValue;
		this.tvData = tvData;
		this.tvDurationValue = tvDurationValue;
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
		this.viewBatteryProgress = viewBatteryProgress;
	}

	/**
	 * Convenience overload that uses the default component instead of asking for one.
	 */
	@NonNull
	public static ActivityExcavatorRoomBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot) {
		// Sends the call to the deprecated four-argument overload, so both paths inflate the same
		// way.
		return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * Accepts the component as Object; a null component is allowed by its annotation.
	 */
	@NonNull
	@Deprecated
	public static ActivityExcavatorRoomBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
		// With attachToRoot false, the parent only supplies layout parameters and the new tree is
		// not added to it.
		return ViewDataBinding.<ActivityExcavatorRoomBinding>inflateInternal(inflater, R.layout.activity_excavator_room, root, attachToRoot, component);
	}

	/**
	 * For inflating without a parent, such as when the result is handed straight to
	 * setContentView.
	 */
	@NonNull
	public static ActivityExcavatorRoomBinding inflate(@NonNull LayoutInflater inflater) {
		// Calls the two-argument deprecated overload with the default component.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * No parent is passed, so the root's layout parameters are not resolved against any container.
	 */
	@NonNull
	@Deprecated
	public static ActivityExcavatorRoomBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable Object component) {
		// The explicit null and false mean the inflated tree stays detached.
		return ViewDataBinding.<ActivityExcavatorRoomBinding>inflateInternal(inflater, R.layout.activity_excavator_room, null, false, component);
	}

	/**
	 * For a view tree inflated elsewhere; the view should be the root of activity_excavator_room.
	 */
	public static ActivityExcavatorRoomBinding bind(@NonNull View view) {
		// Delegates with the default component, as the inflate overloads do.
		return bind(view, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * Deprecated form that takes the component as Object, matching the deprecated inflate
	 * overloads.
	 */
	@Deprecated
	public static ActivityExcavatorRoomBinding bind(@NonNull View view, @Nullable Object component) {
		// The layout id tells the base class which binding to create. The cast depends on that
		// binding being this type or a subclass of it.
		return (ActivityExcavatorRoomBinding)bind(component, view, R.layout.activity_excavator_room);
	}
}
