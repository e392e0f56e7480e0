/*
 * Declares the view fields of the room rank-row layout: an avatar container with avatar and frame
 * images, and labels for rank, nickname, total count and best content. A concrete subclass passes
 * the views in through the protected constructor. The static inflate and bind overloads obtain
 * that binding for item_room_technology_rank via ViewDataBinding, filling in DataBindingUtil's
 * default component when the caller supplies none.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public abstract class ItemRoomTechnologyRankBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flAvatarContainer;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivAvatarFrame;

  @NonNull
  public final TextView tvBestContent;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvTotalCount;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sets how many observable fields the
   * subclass may watch. The seven views are then stored as final fields in parameter order.
   */
  protected ItemRoomTechnologyRankBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flAvatarContainer, ImageView ivAvatar,
      ImageView ivAvatarFrame, TextView tvBestContent, TextView tvNickname, TextView tvRank,
      TextView tvTotalCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flAvatarContainer = flAvatarContainer;
    this.ivAvatar = ivAvatar;
    this.ivAvatarFrame = ivAvatarFrame;
    this.tvBestContent = tvBestContent;
    this.tvNickname = tvNickname;
    this.tvRank = tvRank;
    this.tvTotalCount = tvTotalCount;
  }

  @NonNull
  public static ItemRoomTechnologyRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRoomTechnologyRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates item_room_technology_rank, adds it to root only if attachToRoot is
    // true, and returns the binding cast to this type.
    return ViewDataBinding.<ItemRoomTechnologyRankBinding>inflateInternal(inflater, R.layout.item_room_technology_rank, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRoomTechnologyRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRoomTechnologyRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Always inflates detached, with no parent to derive layout params from.
    return ViewDataBinding.<ItemRoomTechnologyRankBinding>inflateInternal(inflater, R.layout.item_room_technology_rank, null, false, component);
  }

  public static ItemRoomTechnologyRankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemRoomTechnologyRankBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, so the view must come from this
    // layout.
    return (ItemRoomTechnologyRankBinding)bind(component, view, R.layout.item_room_technology_rank);
  }
}
