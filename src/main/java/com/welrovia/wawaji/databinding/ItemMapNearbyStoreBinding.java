/*
 * Declares the field set of the data-binding class for item_map_nearby_store: eight final view
 * references that subclasses fill through the protected constructor. Unlike the ViewBinding
 * classes, it defines no lookups of its own. Every inflate and bind overload forwards to
 * ViewDataBinding helpers with the layout id and a binding component, which defaults to
 * DataBindingUtil.getDefaultComponent().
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

/**
 * Binding for layout {@code item_map_nearby_store}: store row (avatar, logo, name, rating, address, distance).
 */
public abstract class ItemMapNearbyStoreBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final LinearLayout layoutStoreRatingStars;

    @NonNull
    public final TextView tvAddress;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvLogo;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvRating;

    @NonNull
    public final TextView tvRatingCount;

    /**
     * Passes the component, root and count of observed fields to ViewDataBinding before storing
     * the views; subclasses decide which inflated view goes to which parameter.
     */
    protected ItemMapNearbyStoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivAvatar, LinearLayout layoutStoreRatingStars, TextView tvAddress,
            TextView tvDistance, TextView tvLogo, TextView tvName, TextView tvRating,
            TextView tvRatingCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAvatar = ivAvatar;
        this.layoutStoreRatingStars = layoutStoreRatingStars;
        this.tvAddress = tvAddress;
        this.tvDistance = tvDistance;
        this.tvLogo = tvLogo;
        this.tvName = tvName;
        this.tvRating = tvRating;
        this.tvRatingCount = tvRatingCount;
    }

    @NonNull
    public static ItemMapNearbyStoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component and otherwise behaves like the deprecated four-argument
        // overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemMapNearbyStoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the layout and returns the binding the library associates with
        // it; unlike the ViewBinding classes here, attachToRoot is passed straight to the
        // inflater.
        return ViewDataBinding.<ItemMapNearbyStoreBinding>inflateInternal(inflater, R.layout.item_map_nearby_store, root, attachToRoot, component);
    }

    @NonNull
    public static ItemMapNearbyStoreBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemMapNearbyStoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Same path as the overload above, with no root and no attach.
        return ViewDataBinding.<ItemMapNearbyStoreBinding>inflateInternal(inflater, R.layout.item_map_nearby_store, null, false, component);
    }

    public static ItemMapNearbyStoreBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemMapNearbyStoreBinding bind(@NonNull View view, @Nullable Object component) {
        // Delegates to ViewDataBinding.bind with this layout id and casts the result to this type.
        return (ItemMapNearbyStoreBinding)bind(component, view, R.layout.item_map_nearby_store);
    }
}
