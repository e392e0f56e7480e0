/*
 * Holds typed, final references to the thirteen views of the timer game room layout, plus the
 * static methods that produce a binding for it. Callers either inflate the layout, with or without
 * a parent, or bind a view tree that was inflated elsewhere. Each path ends in a ViewDataBinding
 * helper that uses the layout id to create the concrete subclass, and that subclass fills every
 * field once through the protected constructor. Because the fields are final, a binding stays tied
 * to the one view tree it was built from.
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
 * Binding for the activity_timer_game_room layout: one final field per view the code uses.
 */
public abstract class ActivityTimerGameRoomBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnGuessTime;

  @NonNull
  public final android.widget.LinearLayout gameInfo;

  @NonNull
  public final android.widget.ImageView ivMainBg;

  @NonNull
  public final android.widget.ImageView ivViewLayout;

  @NonNull
  public final android.widget.LinearLayout llTopView;

  @NonNull
  public final com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView optionPanel;

  @NonNull
  public final com.welrovia.wawaji.feature.pk.ui.view.TimerPlayerVideoView playerVideoViewRed;

  @NonNull
  public final com.welrovia.wawaji.feature.pk.ui.widget.ChatWidgetView rootChatContainer;

  @NonNull
  public final android.widget.FrameLayout statePanel;

  @NonNull
  public final com.welrovia.wawaji.feature.pk.ui.widget.TimerMatchTimeView timerMatchTimeView;

  @NonNull
  public final com.welrovia.wawaji.feature.pk.ui.widget.TopOverlayView topOverlay;

  @NonNull
  public final android.widget.TextView tvGameTime;

  /**
   * The layout's root. The concrete binding fills it from slot 0 of the mapped array rather than
   * from an ID lookup.
   */
  @NonNull
  public final android.widget.FrameLayout videoRoot;

  /**
   * Parameters follow the field order and arrive already cast by the subclass. _localFieldCount is
   * how many observable field slots the base class reserves, and the concrete binding passes 0.
   */
  protected ActivityTimerGameRoomBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnGuessTime,
      android.widget.LinearLayout gameInfo,
      android.widget.ImageView ivMainBg,
      android.widget.ImageView ivViewLayout,
      android.widget.LinearLayout llTopView,
      com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView optionPanel,
      com.welrovia.wawaji.feature.pk.ui.view.TimerPlayerVideoView playerVideoViewRed,
      com.welrovia.wawaji.feature.pk.ui.widget.ChatWidgetView rootChatContainer,
      android.widget.FrameLayout statePanel,
      com.welrovia.wawaji.feature.pk.ui.widget.TimerMatchTimeView timerMatchTimeView,
      com.welrovia.wawaji.feature.pk.ui.widget.TopOverlayView topOverlay,
      android.widget.TextView tvGameTime,
      android.widget.FrameLayout videoRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnGuessTime = btnGuessTime;
    this.gameInfo = gameInfo;
    this.ivMainBg = ivMainBg;
    this.ivViewLayout = ivViewLayout;
    this.llTopView = llTopView;
    this.optionPanel = optionPanel;
    this.playerVideoViewRed = playerVideoViewRed;
    this.rootChatContainer = rootChatContainer;
    this.statePanel = statePanel;
    this.timerMatchTimeView = timerMatchTimeView;
    this.topOverlay = topOverlay;
    this.tvGameTime = tvGameTime;
    this.videoRoot = videoRoot;
  }

  @NonNull
  public static ActivityTimerGameRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument form, using the default component from DataBindingUtil, which may
    // be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTimerGameRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false the parent only provides layout params for the root; when true
    // the new view is also added to it.
    return ViewDataBinding.<ActivityTimerGameRoomBinding>inflateInternal(inflater, R.layout.activity_timer_game_room, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTimerGameRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTimerGameRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent, so the root's layout_ attributes in the XML cannot be turned into LayoutParams
    // and are dropped.
    return ViewDataBinding.<ActivityTimerGameRoomBinding>inflateInternal(inflater, R.layout.activity_timer_game_room, null, false, component);
  }

  /**
   * For a view tree that already exists, such as one set up by setContentView; the view passed
   * must be the root of this layout.
   */
  public static ActivityTimerGameRoomBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTimerGameRoomBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the data binding mapper check the view's tag and build the matching
    // concrete binding; the result is cast to this type.
    return (ActivityTimerGameRoomBinding)bind(component, view, R.layout.activity_timer_game_room);
  }
}
