/*
 * Binds an inflated item_map_check_in_card_disabled view tree, rooted in a FrameLayout, to six
 * final fields. These have the same names and types as in ItemMapCheckInCardBinding, minus the
 * claim reward image. Inflation goes through bind, which checks the six ids in order and builds
 * the binding only when all are present; otherwise it throws a NullPointerException with the first
 * missing resource name. Because the lookups use the same R.id constants, any root that
 * ItemMapCheckInCardBinding.bind accepts also satisfies this bind.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

/**
 * Binding for layout {@code item_map_check_in_card_disabled}: same fields as {@link ItemMapCheckInCardBinding} (no claim reward icon).
 */
public final class ItemMapCheckInCardDisabledBinding implements ViewBinding {
    /**
     * Root frame kept for getRoot; bind obtains it by casting the view it receives.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivMapCheckInCardLogo;

    @NonNull
    public final ImageView ivMapCheckInCardTag;

    @NonNull
    public final TextView tvMapCheckInCardCity;

    @NonNull
    public final TextView tvMapCheckInCardLogoFallback;

    @NonNull
    public final TextView tvMapCheckInCardName;

    @NonNull
    public final TextView tvMapCheckInCardTag;

    private ItemMapCheckInCardDisabledBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView ivMapCheckInCardLogo, @NonNull ImageView ivMapCheckInCardTag,
            @NonNull TextView tvMapCheckInCardCity, @NonNull TextView tvMapCheckInCardLogoFallback,
            @NonNull TextView tvMapCheckInCardName, @NonNull TextView tvMapCheckInCardTag) {
        this.rootView = rootView;
        this.ivMapCheckInCardLogo = ivMapCheckInCardLogo;
        this.ivMapCheckInCardTag = ivMapCheckInCardTag;
        this.tvMapCheckInCardCity = tvMapCheckInCardCity;
        this.tvMapCheckInCardLogoFallback = tvMapCheckInCardLogoFallback;
        this.tvMapCheckInCardName = tvMapCheckInCardName;
        this.tvMapCheckInCardTag = tvMapCheckInCardTag;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMapCheckInCardDisabledBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and leaves the card detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMapCheckInCardDisabledBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only to generate layout params, never to attach; attaching
        // is done by hand below.
        View view = inflater.inflate(R.layout.item_map_check_in_card_disabled, parent, false);
        // A true attachToParent with a null parent makes addView throw NullPointerException, after
        // inflation but before bind runs.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemMapCheckInCardDisabledBinding bind(@NonNull View view) {
        // Assigned before each lookup so that the failure path knows which id was not found.
        int id;
        missingId:
        {
            // Unlike the enabled card, no claim reward lookup comes first, so the logo is the
            // first id checked and the one reported when the layout has none of these views.
            id = R.id.ivMapCheckInCardLogo;
            ImageView ivMapCheckInCardLogo = ViewBindings.findChildViewById(view, id);
            if (ivMapCheckInCardLogo == null) {
                break missingId;
            }

            id = R.id.ivMapCheckInCardTag;
            ImageView ivMapCheckInCardTag = ViewBindings.findChildViewById(view, id);
            if (ivMapCheckInCardTag == null) {
                break missingId;
            }

            id = R.id.tvMapCheckInCardCity;
            TextView tvMapCheckInCardCity = ViewBindings.findChildViewById(view, id);
            if (tvMapCheckInCardCity == null) {
                break missingId;
            }

            id = R.id.tvMapCheckInCardLogoFallback;
            TextView tvMapCheckInCardLogoFallback = ViewBindings.findChildViewById(view, id);
            if (tvMapCheckInCardLogoFallback == null) {
                break missingId;
            }

            id = R.id.tvMapCheckInCardName;
            TextView tvMapCheckInCardName = ViewBindings.findChildViewById(view, id);
            if (tvMapCheckInCardName == null) {
                break missingId;
            }

            id = R.id.tvMapCheckInCardTag;
            TextView tvMapCheckInCardTag = ViewBindings.findChildViewById(view, id);
            if (tvMapCheckInCardTag == null) {
                break missingId;
            }

            // All six views exist here; the FrameLayout cast is the last check that can fail.
            return new ItemMapCheckInCardDisabledBinding((FrameLayout) view, ivMapCheckInCardLogo,
                    ivMapCheckInCardTag, tvMapCheckInCardCity, tvMapCheckInCardLogoFallback,
                    tvMapCheckInCardName, tvMapCheckInCardTag);
        }
        // Turns the failing id into a package:type/entry name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
