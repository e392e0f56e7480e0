/*
 * Binds an inflated item_map_check_in_card view tree, rooted in a FrameLayout, to seven final
 * fields: three image views and four text views. The inflate overloads create the tree and hand
 * its root to bind. bind resolves every field by id and only then calls the private constructor,
 * so a returned binding never holds a null field. A missing id ends binding with a
 * NullPointerException that names the resource, and a root that is not a FrameLayout fails the
 * cast.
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
 * Binding for layout {@code item_map_check_in_card}: claim reward icon, logo, city, name, tag.
 */
public final class ItemMapCheckInCardBinding implements ViewBinding {
    /**
     * Root frame returned by getRoot; the other fields are all descendants of it, found by bind.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivMapCheckInCardClaimReward;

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

    private ItemMapCheckInCardBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView ivMapCheckInCardClaimReward,
            @NonNull ImageView ivMapCheckInCardLogo, @NonNull ImageView ivMapCheckInCardTag,
            @NonNull TextView tvMapCheckInCardCity, @NonNull TextView tvMapCheckInCardLogoFallback,
            @NonNull TextView tvMapCheckInCardName, @NonNull TextView tvMapCheckInCardTag) {
        this.rootView = rootView;
        this.ivMapCheckInCardClaimReward = ivMapCheckInCardClaimReward;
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
    public static ItemMapCheckInCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attach; the root therefore gets no layout
        // params from a container, and callers that add the card to one later must supply them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMapCheckInCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; the view is added below only when
        // attachToParent is true, which then requires a non-null parent.
        View view = inflater.inflate(R.layout.item_map_check_in_card, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemMapCheckInCardBinding bind(@NonNull View view) {
        // Holds the id being looked up, so the code after the labeled block can report which view
        // was missing.
        int id;
        missingId:
        {
            // Lookups run in field order, starting with the claim reward image; if both it and the
            // logo were absent, only ivMapCheckInCardClaimReward would be reported.
            id = R.id.ivMapCheckInCardClaimReward;
            ImageView ivMapCheckInCardClaimReward = ViewBindings.findChildViewById(view, id);
            if (ivMapCheckInCardClaimReward == null) {
                break missingId;
            }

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

            // Reached only after all seven lookups returned non-null views.
            return new ItemMapCheckInCardBinding((FrameLayout) view, ivMapCheckInCardClaimReward,
                    ivMapCheckInCardLogo, ivMapCheckInCardTag, tvMapCheckInCardCity,
                    tvMapCheckInCardLogoFallback, tvMapCheckInCardName, tvMapCheckInCardTag);
        }
        // Converts the numeric id into its resource name so the exception message identifies the
        // view rather than an opaque integer.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
