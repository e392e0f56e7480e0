/*
 * Binds an inflated item_lucky_user tree, whose root must be a ConstraintLayout, to eight final
 * fields: a frame, two images, a nested ConstraintLayout and four text views. Inflation goes
 * through bind, which looks up each id in order and builds the binding only when every one
 * resolves. Otherwise it throws a NullPointerException with the first missing resource name. One
 * field name differs from its resource id: giftFrame is found under R.id.gift_frame.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

/**
 * Binding for layout {@code item_lucky_user}: lucky record row (cover, user, product title).
 */
public final class ItemLuckyUserBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind obtains it by casting the view passed in.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout giftFrame;

    @NonNull
    public final ImageView ivFagmentedCver;

    @NonNull
    public final ImageView ivProductCover;

    /**
     * A ConstraintLayout found inside the root, distinct from rootView.
     */
    @NonNull
    public final ConstraintLayout layoutName;

    @NonNull
    public final TextView tvCatchTime;

    @NonNull
    public final TextView tvObtained;

    @NonNull
    public final TextView tvProductTitle;

    @NonNull
    public final TextView tvUserName;

    private ItemLuckyUserBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout giftFrame, @NonNull ImageView ivFagmentedCver,
            @NonNull ImageView ivProductCover, @NonNull ConstraintLayout layoutName,
            @NonNull TextView tvCatchTime, @NonNull TextView tvObtained,
            @NonNull TextView tvProductTitle, @NonNull TextView tvUserName) {
        this.rootView = rootView;
        this.giftFrame = giftFrame;
        this.ivFagmentedCver = ivFagmentedCver;
        this.ivProductCover = ivProductCover;
        this.layoutName = layoutName;
        this.tvCatchTime = tvCatchTime;
        this.tvObtained = tvObtained;
        this.tvProductTitle = tvProductTitle;
        this.tvUserName = tvUserName;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLuckyUserBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLuckyUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed for layout params with attach off; the separate addView below requires
        // a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.item_lucky_user, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemLuckyUserBinding bind(@NonNull View view) {
        // Holds the id currently being looked up, so the code after the block can name it.
        int id;
        missingId:
        {
            // The id resource is gift_frame while the field is giftFrame; renaming either side
            // must keep this lookup in step.
            id = R.id.gift_frame;
            FrameLayout giftFrame = ViewBindings.findChildViewById(view, id);
            if (giftFrame == null) {
                break missingId;
            }

            id = R.id.ivFagmentedCver;
            ImageView ivFagmentedCver = ViewBindings.findChildViewById(view, id);
            if (ivFagmentedCver == null) {
                break missingId;
            }

            id = R.id.ivProductCover;
            ImageView ivProductCover = ViewBindings.findChildViewById(view, id);
            if (ivProductCover == null) {
                break missingId;
            }

            id = R.id.layoutName;
            ConstraintLayout layoutName = ViewBindings.findChildViewById(view, id);
            if (layoutName == null) {
                break missingId;
            }

            id = R.id.tvCatchTime;
            TextView tvCatchTime = ViewBindings.findChildViewById(view, id);
            if (tvCatchTime == null) {
                break missingId;
            }

            id = R.id.tvObtained;
            TextView tvObtained = ViewBindings.findChildViewById(view, id);
            if (tvObtained == null) {
                break missingId;
            }

            id = R.id.tvProductTitle;
            TextView tvProductTitle = ViewBindings.findChildViewById(view, id);
            if (tvProductTitle == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            TextView tvUserName = ViewBindings.findChildViewById(view, id);
            if (tvUserName == null) {
                break missingId;
            }

            // Reached only when all eight views are non-null; the root cast can still fail if the
            // layout's root is not a ConstraintLayout.
            return new ItemLuckyUserBinding((ConstraintLayout) view, giftFrame, ivFagmentedCver,
                    ivProductCover, layoutName, tvCatchTime, tvObtained, tvProductTitle,
                    tvUserName);
        }
        // For example, if tvObtained is absent, the five earlier lookups succeed, id ends as
        // R.id.tvObtained, and its package:id/tvObtained style name goes into the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
