/*
 * Declares the three view references of fragment_link_mic_apply (layoutContent, rvApplyList and
 * layoutEmpty), plus static factories that inflate that layout or attach to a view already
 * inflated from it. Every factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_link_mic_apply. Overloads without a component fill it from
 * DataBindingUtil.getDefaultComponent().
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovia.wawaji.R;

public abstract class FragmentLinkMicApplyBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout layoutContent;

    @NonNull
    public final LinearLayout layoutEmpty;

    @NonNull
    public final RecyclerView rvApplyList;

    /**
     * 由 DataBinding 在编译时自动生成，对应 layout：fragment_link_mic_apply.xml
     *
     * 封装 fragment_link_mic_apply.xml 中的 View 引用。
     */
    protected FragmentLinkMicApplyBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout layoutContent, LinearLayout layoutEmpty, RecyclerView rvApplyList) {
        // _localFieldCount is the number of observed local fields the base class tracks, and the
        // Impl passes 0. The three final fields are written once here and never reassigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.layoutContent = layoutContent;
        this.layoutEmpty = layoutEmpty;
        this.rvApplyList = rvApplyList;
    }

    @NonNull
    public static FragmentLinkMicApplyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component, which is null unless one was set through
        // DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLinkMicApplyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated tree is added to root. When it is false, root
        // only supplies layout params for the layout's top view.
        return ViewDataBinding.<FragmentLinkMicApplyBinding>inflateInternal(inflater, R.layout.fragment_link_mic_apply, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentLinkMicApplyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentLinkMicApplyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // There is no parent, so the returned tree stays detached and its top view gets no
        // parent-derived layout params.
        return ViewDataBinding.<FragmentLinkMicApplyBinding>inflateInternal(inflater, R.layout.fragment_link_mic_apply, null, false, component);
    }

    public static FragmentLinkMicApplyBinding bind(@NonNull View view) {
        // Uses the default component for a view that is already inflated.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentLinkMicApplyBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Looks up the binding for this layout id on view and casts it to this type.
        return (FragmentLinkMicApplyBinding)bind(component, view, R.layout.fragment_link_mic_apply);
    }
}
