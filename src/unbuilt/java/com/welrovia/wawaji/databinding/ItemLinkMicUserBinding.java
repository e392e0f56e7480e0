/*
 * Binds an inflated item_link_mic_user tree, rooted in a LinearLayout, to three final fields: two
 * image views and a text view. The inflate overloads build the tree and call bind, which finds the
 * three ids in order and throws a NullPointerException naming the first one that is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

/**
 * Binding for layout {@code item_link_mic_user}: avatar, mic status icon, name.
 */
public final class ItemLinkMicUserBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView ivMicStatus;

    @NonNull
    public final TextView tvName;

    private ItemLinkMicUserBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
            @NonNull ImageView ivMicStatus, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.ivMicStatus = ivMicStatus;
        this.tvName = tvName;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLinkMicUserBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated row is neither attached nor given container layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLinkMicUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only informs layout params here; attaching to it below needs a non-null parent
        // when attachToParent is true.
        View view = inflater.inflate(R.layout.item_link_mic_user, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemLinkMicUserBinding bind(@NonNull View view) {
        // Updated before each lookup, so the failure path reports the missing view's id.
        int id;
        missingId:
        {
            // Lookup order is ivAvatar, ivMicStatus, tvName; with only tvName missing, both images
            // are found and the message names tvName.
            id = R.id.ivAvatar;
            ImageView ivAvatar = ViewBindings.findChildViewById(view, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.ivMicStatus;
            ImageView ivMicStatus = ViewBindings.findChildViewById(view, id);
            if (ivMicStatus == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(view, id);
            if (tvName == null) {
                break missingId;
            }

            // The root cast to LinearLayout is the last step that can fail.
            return new ItemLinkMicUserBinding((LinearLayout) view, ivAvatar, ivMicStatus, tvName);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
