/*
 * Declares six view references for fragment_link_mic_user_detail (btnBack, btnDisconnect,
 * ivUserAvatar, ivVoiceWave, tvUserName and voiceRippleView), plus static factories that inflate
 * that layout or bind to a view already inflated from it. Each factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_link_mic_user_detail. Overloads
 * without a component use DataBindingUtil.getDefaultComponent().
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;
import com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView;

public abstract class FragmentLinkMicUserDetailBinding extends ViewDataBinding {

    @NonNull
    public final TextView btnBack;

    @NonNull
    public final TextView btnDisconnect;

    @NonNull
    public final ImageView ivUserAvatar;

    @NonNull
    public final ImageView ivVoiceWave;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final VoiceRippleView voiceRippleView;

    /**
     * 由 DataBinding 在编译时自动生成，对应 layout：fragment_link_mic_user_detail.xml
     */
    protected FragmentLinkMicUserDetailBinding(Object _bindingComponent, View _root,
            int _localFieldCount, TextView btnBack, TextView btnDisconnect,
            ImageView ivUserAvatar, ImageView ivVoiceWave, TextView tvUserName,
            VoiceRippleView voiceRippleView) {
        // Parameters come in alphabetical name order, so a subclass must pass its views in that
        // order. _localFieldCount goes to the base class as the count of observed local fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnBack = btnBack;
        this.btnDisconnect = btnDisconnect;
        this.ivUserAvatar = ivUserAvatar;
        this.ivVoiceWave = ivVoiceWave;
        this.tvUserName = tvUserName;
        this.voiceRippleView = voiceRippleView;
    }

    @NonNull
    public static FragmentLinkMicUserDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, which is null unless one was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLinkMicUserDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated tree is added to root. When it is false, root
        // only supplies layout params for the top view.
        return ViewDataBinding.<FragmentLinkMicUserDetailBinding>inflateInternal(inflater, R.layout.fragment_link_mic_user_detail, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLinkMicUserDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLinkMicUserDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // There is no parent, so the tree is returned detached with no parent-derived layout
        // params.
        return ViewDataBinding.<FragmentLinkMicUserDetailBinding>inflateInternal(inflater, R.layout.fragment_link_mic_user_detail, null, false, component);
    }

    public static FragmentLinkMicUserDetailBinding bind(@NonNull View view) {
        // Uses the default component for a view that is already inflated.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLinkMicUserDetailBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Looks up the binding for this layout id on view and casts it to this type.
        return (FragmentLinkMicUserDetailBinding)bind(component, view, R.layout.fragment_link_mic_user_detail);
    }
}
