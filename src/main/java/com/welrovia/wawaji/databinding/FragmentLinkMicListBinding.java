/*
 * Holds 34 view references for fragment_link_mic_list, plus static factories that inflate that
 * layout or bind to a view already inflated from it. By name, the views are voiceRippleView,
 * ivAnchorAvatar, ivAnchorMicClose, audioSpectrum and tvAnchorName; four numbered seat groups of
 * six views each; and bottomBar, layoutMicStatus, ivMicStatus, tvMicStatus and btnEndLinkMic. The
 * protected constructor is the one place the final fields are assigned. The factories resolve to
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_link_mic_list, and they fill a
 * missing component from DataBindingUtil.getDefaultComponent().
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;
import com.welrovia.wawaji.feature.room.ui.widget.AudioSpectrumView;
import com.welrovia.wawaji.feature.room.ui.widget.VoiceRippleView;

public abstract class FragmentLinkMicListBinding extends ViewDataBinding {

    @NonNull
    public final AudioSpectrumView audioSpectrum;

    @NonNull
    public final AudioSpectrumView audioSpectrumSeat1;

    @NonNull
    public final AudioSpectrumView audioSpectrumSeat2;

    @NonNull
    public final AudioSpectrumView audioSpectrumSeat3;

    @NonNull
    public final AudioSpectrumView audioSpectrumSeat4;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final TextView btnEndLinkMic;

    /**
     * ivAnchorAvatar, ivAnchorMicClose and ivMicStatus are the three ImageViews without a seat
     * number. The other eight are one Avatar view and one MicClose view for each seat.
     */
    @NonNull
    public final ImageView ivAnchorAvatar;

    @NonNull
    public final ImageView ivAnchorMicClose;

    @NonNull
    public final ImageView ivMicStatus;

    @NonNull
    public final ImageView ivSeat1Avatar;

    @NonNull
    public final ImageView ivSeat1MicClose;

    @NonNull
    public final ImageView ivSeat2Avatar;

    @NonNull
    public final ImageView ivSeat2MicClose;

    @NonNull
    public final ImageView ivSeat3Avatar;

    @NonNull
    public final ImageView ivSeat3MicClose;

    @NonNull
    public final ImageView ivSeat4Avatar;

    @NonNull
    public final ImageView ivSeat4MicClose;

    /**
     * Seven LinearLayouts exist in all: bottomBar, layoutMicStatus and seatMic1 to seatMic4.
     */
    @NonNull
    public final LinearLayout layoutMicStatus;

    /**
     * There are five VoiceRippleView fields: rippleSeat1 to rippleSeat4 and voiceRippleView, which
     * has no seat number.
     */
    @NonNull
    public final VoiceRippleView rippleSeat1;

    @NonNull
    public final VoiceRippleView rippleSeat2;

    @NonNull
    public final VoiceRippleView rippleSeat3;

    @NonNull
    public final VoiceRippleView rippleSeat4;

    /**
     * The Impl fills seatMic1 to seatMic4 from slots 6, 12, 18 and 24, because each seat takes six
     * consecutive slots that start at 6 times its number.
     */
    @NonNull
    public final LinearLayout seatMic1;

    @NonNull
    public final LinearLayout seatMic2;

    @NonNull
    public final LinearLayout seatMic3;

    @NonNull
    public final LinearLayout seatMic4;

    /**
     * Six TextViews follow: tvAnchorName, tvMicStatus and tvSeat1Name to tvSeat4Name.
     */
    @NonNull
    public final TextView tvAnchorName;

    @NonNull
    public final TextView tvMicStatus;

    @NonNull
    public final TextView tvSeat1Name;

    @NonNull
    public final TextView tvSeat2Name;

    @NonNull
    public final TextView tvSeat3Name;

    @NonNull
    public final TextView tvSeat4Name;

    @NonNull
    public final VoiceRippleView voiceRippleView;

    /**
     * 由 DataBinding 在编译时自动生成，对应 layout：fragment_link_mic_list.xml
     */
    protected FragmentLinkMicListBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AudioSpectrumView audioSpectrum,
            AudioSpectrumView audioSpectrumSeat1,
            AudioSpectrumView audioSpectrumSeat2,
            AudioSpectrumView audioSpectrumSeat3,
            AudioSpectrumView audioSpectrumSeat4,
            LinearLayout bottomBar,
            TextView btnEndLinkMic,
            ImageView ivAnchorAvatar,
            ImageView ivAnchorMicClose,
            ImageView ivMicStatus,
            ImageView ivSeat1Avatar,
            ImageView ivSeat1MicClose,
            ImageView ivSeat2Avatar,
            ImageView ivSeat2MicClose,
            ImageView ivSeat3Avatar,
            ImageView ivSeat3MicClose,
            ImageView ivSeat4Avatar,
            ImageView ivSeat4MicClose,
            LinearLayout layoutMicStatus,
            VoiceRippleView rippleSeat1,
            VoiceRippleView rippleSeat2,
            VoiceRippleView rippleSeat3,
            VoiceRippleView rippleSeat4,
            LinearLayout seatMic1,
            LinearLayout seatMic2,
            LinearLayout seatMic3,
            LinearLayout seatMic4,
            TextView tvAnchorName,
            TextView tvMicStatus,
            TextView tvSeat1Name,
            TextView tvSeat2Name,
            TextView tvSeat3Name,
            TextView tvSeat4Name,
            VoiceRippleView voiceRippleView) {
        // The 34 view parameters arrive in alphabetical name order, not layout order, so the Impl
        // passes each one from its own bindings slot. For example, audioSpectrum comes first and
        // reads slot 4, and voiceRippleView comes last and reads slot 1.
        super(_bindingComponent, _root, _localFieldCount);
        this.audioSpectrum = audioSpectrum;
        this.audioSpectrumSeat1 = audioSpectrumSeat1;
        this.audioSpectrumSeat2 = audioSpectrumSeat2;
        this.audioSpectrumSeat3 = audioSpectrumSeat3;
        this.audioSpectrumSeat4 = audioSpectrumSeat4;
        this.bottomBar = bottomBar;
        this.btnEndLinkMic = btnEndLinkMic;
        this.ivAnchorAvatar = ivAnchorAvatar;
        this.ivAnchorMicClose = ivAnchorMicClose;
        this.ivMicStatus = ivMicStatus;
        this.ivSeat1Avatar = ivSeat1Avatar;
        this.ivSeat1MicClose = ivSeat1MicClose;
        this.ivSeat2Avatar = ivSeat2Avatar;
        this.ivSeat2MicClose = ivSeat2MicClose;
        this.ivSeat3Avatar = ivSeat3Avatar;
        this.ivSeat3MicClose = ivSeat3MicClose;
        this.ivSeat4Avatar = ivSeat4Avatar;
        this.ivSeat4MicClose = ivSeat4MicClose;
        this.layoutMicStatus = layoutMicStatus;
        this.rippleSeat1 = rippleSeat1;
        this.rippleSeat2 = rippleSeat2;
        this.rippleSeat3 = rippleSeat3;
        this.rippleSeat4 = rippleSeat4;
        this.seatMic1 = seatMic1;
        this.seatMic2 = seatMic2;
        this.seatMic3 = seatMic3;
        this.seatMic4 = seatMic4;
        this.tvAnchorName = tvAnchorName;
        this.tvMicStatus = tvMicStatus;
        this.tvSeat1Name = tvSeat1Name;
        this.tvSeat2Name = tvSeat2Name;
        this.tvSeat3Name = tvSeat3Name;
        this.tvSeat4Name = tvSeat4Name;
        // Each assignment is the only write its final field gets. A swapped argument would still
        // compile whenever the types match, such as two ImageViews.
        this.voiceRippleView = voiceRippleView;
    }

    @NonNull
    public static FragmentLinkMicListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills the component from DataBindingUtil.getDefaultComponent(), which is null unless one
        // was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLinkMicListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated tree is added to root. When it is false, root is
        // only used for the top view's layout params.
        return ViewDataBinding.<FragmentLinkMicListBinding>inflateInternal(inflater, R.layout.fragment_link_mic_list, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLinkMicListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLinkMicListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // There is no parent, so the returned tree is detached and its top view gets no
        // parent-derived layout params.
        return ViewDataBinding.<FragmentLinkMicListBinding>inflateInternal(inflater, R.layout.fragment_link_mic_list, null, false, component);
    }

    public static FragmentLinkMicListBinding bind(@NonNull View view) {
        // Uses the default component for a view that is already inflated.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLinkMicListBinding bind(@NonNull View view, @Nullable Object component) {
        // Fetches the binding for view under this layout id and casts it to this type.
        return (FragmentLinkMicListBinding)bind(component, view, R.layout.fragment_link_mic_list);
    }
}
