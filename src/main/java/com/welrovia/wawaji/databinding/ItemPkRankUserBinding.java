/*
 * Declares the view fields of the rank-row layout (avatar and rank images, a LinearLayout root and
 * four text labels) for a data-binding holder. A concrete subclass supplies the views through the
 * protected constructor. The non-deprecated inflate and bind overloads fill in DataBindingUtil's
 * default component and forward to the deprecated overloads. Those inflate or bind
 * item_pk_rank_user through ViewDataBinding and return the binding cast to this type.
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

public abstract class ItemPkRankUserBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivRank;

  @NonNull
  public final LinearLayout llRankRoot;

  @NonNull
  public final TextView tvCostTickets;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvScore;

  /**
   * _localFieldCount is how many observable fields the subclass watches and goes straight to
   * ViewDataBinding. The view arguments are kept as final fields in the order given.
   */
  protected ItemPkRankUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAvatar, ImageView ivRank, LinearLayout llRankRoot, TextView tvCostTickets,
      TextView tvNickname, TextView tvRank, TextView tvScore) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.ivRank = ivRank;
    this.llRankRoot = llRankRoot;
    this.tvCostTickets = tvCostTickets;
    this.tvNickname = tvNickname;
    this.tvRank = tvRank;
    this.tvScore = tvScore;
  }

  @NonNull
  public static ItemPkRankUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPkRankUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemPkRankUserBinding>inflateInternal(inflater, R.layout.item_pk_rank_user, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPkRankUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPkRankUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This overload always inflates detached, with no parent for layout params.
    return ViewDataBinding.<ItemPkRankUserBinding>inflateInternal(inflater, R.layout.item_pk_rank_user, null, false, component);
  }

  public static ItemPkRankUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPkRankUserBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for this layout ID. The cast requires the view to
    // have been inflated from item_pk_rank_user.
    return (ItemPkRankUserBinding)bind(component, view, R.layout.item_pk_rank_user);
  }
}
