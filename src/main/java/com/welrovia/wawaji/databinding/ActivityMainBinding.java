/*
 * Abstract binding for the activity_main layout. It exposes six non-null view references and
 * static factory methods. The overloads that take no component fetch DataBindingUtil's default
 * component and forward to the deprecated overloads. Those pass R.layout.activity_main to the
 * library and cast the result, which relies on the library returning the implementation generated
 * for this layout.
 */
package com.welrovia.wawaji.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrovia.wawaji.R;

public abstract class ActivityMainBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.ImageView ivBack;
    @NonNull
    public final android.widget.LinearLayout llMainRoot;
    @NonNull
    public final android.view.View statusBarView;
    @NonNull
    public final android.widget.RelativeLayout titleBar;
    @NonNull
    public final android.widget.TextView tvTitle;

/**
 * Stores each view in the field of the same name. The subclass supplies them from its bindings
 * array, so the parameter order here must match the order in which it passes its slots.
 */
@SuppressWarnings("unchecked")
    protected ActivityMainBinding(@Nullable Object bindingComponent, @NonNull android.view.View root, int localFieldCount
        , @NonNull android.widget.LinearLayout container
        , @NonNull android.widget.ImageView ivBack
        , @NonNull android.widget.LinearLayout llMainRoot
        , @NonNull android.view.View statusBarView
        , @NonNull android.widget.RelativeLayout titleBar
        , @NonNull android.widget.TextView tvTitle
    ) {
        // localFieldCount sizes the superclass's tracking of observable fields; the implementation
        // passes 0.
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.ivBack = ivBack;
        this.llMainRoot = llMainRoot;
        this.statusBarView = statusBarView;
        this.titleBar = titleBar;
        this.tvTitle = tvTitle;
    }
    //binding static methods

    @NonNull
    public static ActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Resolves the default component, then delegates to the four-argument overload.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root is only used by the inflater for layout parameters and
        // the new view is not added to it.
        return (ActivityMainBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attachment, so the caller must add the returned root view
        // to a hierarchy itself.
        return (ActivityMainBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_main, null, false, component);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityMainBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Binds a view that is already inflated instead of inflating a new one. The view must come
        // from activity_main for the cast to hold.
        return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
    }
}
