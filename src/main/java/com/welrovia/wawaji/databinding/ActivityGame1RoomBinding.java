/*
 * Declares typed fields for the views of the activity_game1_room layout and the static entry
 * points that create a binding for it or attach one to an existing view. Every inflate and bind
 * overload ends in the library's inflateInternal or bind with this layout id, and the library
 * picks the concrete binding class registered for that layout. The overloads without a component
 * argument use the default component from DataBindingUtil. The protected constructor only stores
 * views that a subclass has already located.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityGame1RoomBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout giftOverlayContainer;
    @NonNull
    public final android.widget.ImageView ivViewLayout;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView optionPanel;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.widget.PkCountdownView pkCountdownView;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.widget.PKProgressBarView pkProgress;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView playerVideoViewBlue;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView playerVideoViewRed;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.widget.ChatWidgetView rootChatContainer;
    @NonNull
    public final android.widget.FrameLayout statePanel;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.widget.TopOverlayView topOverlay;
    @NonNull
    public final android.widget.TextView tvGameTime;
    @NonNull
    public final android.widget.FrameLayout videoRoot;
    @NonNull
    public final android.widget.LinearLayout gameInfo;

    /**
     * Parameters are positional, and several share a type: three FrameLayouts and two
     * PlayerVideoViews. A subclass that passes them in the wrong order still compiles but binds
     * the wrong views. gameInfo comes first here even though its field is declared last.
     */
    protected ActivityGame1RoomBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout gameInfo
        , android.widget.FrameLayout giftOverlayContainer
        , android.widget.ImageView ivViewLayout
        , com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView optionPanel
        , com.welrovia.wawaji.feature.pk.ui.widget.PkCountdownView pkCountdownView
        , com.welrovia.wawaji.feature.pk.ui.widget.PKProgressBarView pkProgress
        , com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView playerVideoViewBlue
        , com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView playerVideoViewRed
        , com.welrovia.wawaji.feature.pk.ui.widget.ChatWidgetView rootChatContainer
        , android.widget.FrameLayout statePanel
        , com.welrovia.wawaji.feature.pk.ui.widget.TopOverlayView topOverlay
        , android.widget.TextView tvGameTime
        , android.widget.FrameLayout videoRoot
    ) {
        // _localFieldCount tells the base class how many observable fields to track; the subclass
        // in this package passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.gameInfo = gameInfo;
        this.giftOverlayContainer = giftOverlayContainer;
        this.ivViewLayout = ivViewLayout;
        this.optionPanel = optionPanel;
        this.pkCountdownView = pkCountdownView;
        this.pkProgress = pkProgress;
        this.playerVideoViewBlue = playerVideoViewBlue;
        this.playerVideoViewRed = playerVideoViewRed;
        this.rootChatContainer = rootChatContainer;
        this.statePanel = statePanel;
        this.topOverlay = topOverlay;
        this.tvGameTime = tvGameTime;
        this.videoRoot = videoRoot;
    }

    /**
     * With attachToRoot true, the inflated layout is added to root. With false, root only supplies
     * layout parameters, and a null root supplies none.
     */
    @NonNull
    public static ActivityGame1RoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds because inflateInternal selects the binding class by layout id, so this id
     * must stay the layout this class belongs to.
     */
    @NonNull
    @Deprecated
    public static ActivityGame1RoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityGame1RoomBinding) ViewDataBinding.inflateInternal(inflater, com.welrovia.wawaji.R.layout.activity_game1_room, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates without a parent, so the root view gets no layout parameters until it is added to a
     * container.
     */
    @NonNull
    public static ActivityGame1RoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityGame1RoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityGame1RoomBinding) ViewDataBinding.inflateInternal(inflater, com.welrovia.wawaji.R.layout.activity_game1_room, null, false, bindingComponent);
    }
    /**
     * Binds an already inflated view, such as an activity's content, using the default component.
     */
    @NonNull
    public static ActivityGame1RoomBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must have been inflated from activity_game1_room for the returned binding to be of
     * this type.
     */
    @NonNull
    @Deprecated
    public static ActivityGame1RoomBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityGame1RoomBinding)bind(bindingComponent, view, com.welrovia.wawaji.R.layout.activity_game1_room);
    }
}
