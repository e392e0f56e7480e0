/*
 * Declares the data-binding class for view_room_technology_rank, exposing three numbered sets of
 * fields, each a LinearLayout row, an avatar ImageView and a content TextView for indices 1 to 3.
 * The inflate and bind overloads forward to ViewDataBinding.inflateInternal or bind with this
 * layout id. The overloads without a component supply DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated ones that take it.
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

public abstract class ViewRoomTechnologyRankBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar1;

  @NonNull
  public final ImageView ivAvatar2;

  @NonNull
  public final ImageView ivAvatar3;

  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final LinearLayout row3;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  /**
   * The superclass constructor runs first with the binding component, root and observed-field
   * count; the nine views are then stored exactly as passed.
   */
  protected ViewRoomTechnologyRankBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAvatar1, ImageView ivAvatar2, ImageView ivAvatar3, LinearLayout row1,
      LinearLayout row2, LinearLayout row3, TextView tvContent1, TextView tvContent2,
      TextView tvContent3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar1 = ivAvatar1;
    this.ivAvatar2 = ivAvatar2;
    this.ivAvatar3 = ivAvatar3;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
  }

  /**
   * Routes through the deprecated overload with the default component, so every inflate path ends
   * in inflateInternal with R.layout.view_room_technology_rank.
   */
  @NonNull
  public static ViewRoomTechnologyRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRoomTechnologyRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewRoomTechnologyRankBinding>inflateInternal(inflater, R.layout.view_room_technology_rank, root, attachToRoot, component);
  }

  @NonNull
  public static ViewRoomTechnologyRankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRoomTechnologyRankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and false, so the root comes back detached and the caller must add
    // it to a hierarchy.
    return ViewDataBinding.<ViewRoomTechnologyRankBinding>inflateInternal(inflater, R.layout.view_room_technology_rank, null, false, component);
  }

  @NonNull
  public static ViewRoomTechnologyRankBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewRoomTechnologyRankBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of the library's bind lookup for this layout id; the cast holds only if
    // that lookup returns an instance of this class.
    return (ViewRoomTechnologyRankBinding)bind(component, view, R.layout.view_room_technology_rank);
  }
}
