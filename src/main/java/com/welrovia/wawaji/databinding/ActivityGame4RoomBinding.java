/*
 * Holds typed references to the views of the activity_game_4_room layout, which has four player
 * video views, along with a view model slot. It also offers static entry points that inflate that
 * layout or attach a binding to an existing view. Every inflate and bind overload ends in the
 * library's inflateInternal or bind, which chooses the concrete binding class for the layout id,
 * and the overloads without a component use DataBindingUtil's default component. The view model is
 * read through getViewModel, while setting it is left to a subclass through the abstract
 * setViewModel.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.feature.pk.vm.Game4RoomViewModel;

public abstract class ActivityGame4RoomBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.FrameLayout giftOverlayContainer;
    @NonNull
    public final android.widget.ImageView ivViewLayout;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView optionPanel;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.widget.PkCountdownView pkCountdownView;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4 playerVideoView1;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4 playerVideoView2;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4 playerVideoView3;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4 playerVideoView4;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.widget.ChatWidgetView rootChatContainer;
    @NonNull
    public final android.widget.FrameLayout statePanel;
    @Bindable
    protected Game4RoomViewModel mViewModel;
    @NonNull
    public final com.welrovia.wawaji.feature.pk.ui.widget.TopOverlayView topOverlay;
    @NonNull
    public final android.widget.TextView tvGameTime;
    @NonNull
    public final android.widget.FrameLayout videoRoot;
    @NonNull
    public final android.widget.LinearLayout gameInfo;

    /**
     * Arguments are positional, and the four PlayerVideoView4 parameters share a type. A subclass
     * that passes them out of order still compiles but shows players in the wrong slots. gameInfo
     * is first here although its field is declared last.
     */
    protected ActivityGame4RoomBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout gameInfo
        , android.widget.FrameLayout giftOverlayContainer
        , android.widget.ImageView ivViewLayout
        , com.welrovia.wawaji.feature.pk.ui.widget.OptionPanelView optionPanel
        , com.welrovia.wawaji.feature.pk.ui.widget.PkCountdownView pkCountdownView
        , com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4 playerVideoView1
        , com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4 playerVideoView2
        , com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4 playerVideoView3
        , com.welrovia.wawaji.feature.pk.ui.view.PlayerVideoView4 playerVideoView4
        , com.welrovia.wawaji.feature.pk.ui.widget.ChatWidgetView rootChatContainer
        , android.widget.FrameLayout statePanel
        , com.welrovia.wawaji.feature.pk.ui.widget.TopOverlayView topOverlay
        , android.widget.TextView tvGameTime
        , android.widget.FrameLayout videoRoot
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.gameInfo = gameInfo;
        this.giftOverlayContainer = giftOverlayContainer;
        this.ivViewLayout = ivViewLayout;
        this.optionPanel = optionPanel;
        this.pkCountdownView = pkCountdownView;
        this.playerVideoView1 = playerVideoView1;
        this.playerVideoView2 = playerVideoView2;
        this.playerVideoView3 = playerVideoView3;
        this.playerVideoView4 = playerVideoView4;
        this.rootChatContainer = rootChatContainer;
        this.statePanel = statePanel;
        this.topOverlay = topOverlay;
        this.tvGameTime = tvGameTime;
        this.videoRoot = videoRoot;
    }
    /**
     * Implemented by the concrete binding class, and the value may be null.
     */
    public abstract void setViewModel(@Nullable Game4RoomViewModel viewModel);
    /**
     * Returns whatever mViewModel currently holds, which is null before any model has been
     * assigned.
     */
    @Nullable
    public Game4RoomViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * With attachToRoot true, the inflated layout is added to root. With false, root is used only
     * for layout parameters.
     */
    @NonNull
    public static ActivityGame4RoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast relies on inflateInternal choosing the binding class by layout id, so this id must
     * stay activity_game_4_room.
     */
    @NonNull
    @Deprecated
    public static ActivityGame4RoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ActivityGame4RoomBinding) ViewDataBinding.inflateInternal(inflater, com.welrovia.wawaji.R.layout.activity_game_4_room, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, so the view gets no layout parameters until it is added to a
     * container.
     */
    @NonNull
    public static ActivityGame4RoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Same as the two-argument form, but with a caller-supplied component in place of the default.
     */
    @NonNull
    @Deprecated
    public static ActivityGame4RoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (ActivityGame4RoomBinding) ViewDataBinding.inflateInternal(inflater, com.welrovia.wawaji.R.layout.activity_game_4_room, null, false, bindingComponent);
    }
    /**
     * Attaches a binding to a view already inflated from activity_game_4_room, such as an
     * activity's content.
     */
    @NonNull
    public static ActivityGame4RoomBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must come from activity_game_4_room for the result to be of this type.
     */
    @NonNull
    @Deprecated
    public static ActivityGame4RoomBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ActivityGame4RoomBinding)bind(bindingComponent, view, com.welrovia.wawaji.R.layout.activity_game_4_room);
    }
}
