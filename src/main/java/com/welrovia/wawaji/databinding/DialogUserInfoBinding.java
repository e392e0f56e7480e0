/*
 * Declares the typed view fields for the dialog_user_info layout on top of the data-binding base
 * class, leaving the binding logic to a concrete subclass. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and every bind overload ends in
 * ViewDataBinding.bind, so the library builds the concrete instance. The overloads without a
 * component fill in DataBindingUtil.getDefaultComponent(). The fourteen fields are assigned once
 * in the constructor from views the subclass has already located.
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

public abstract class DialogUserInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCopyId;

  @NonNull
  public final ImageView ivAdminVipLevelIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivUserAvatar;

  @NonNull
  public final ImageView ivVipLevelIcon;

  @NonNull
  public final LinearLayout llHostLevel;

  @NonNull
  public final LinearLayout llPlatformLevel;

  @NonNull
  public final LinearLayout llUserId;

  @NonNull
  public final LinearLayout llVipInfo;

  @NonNull
  public final TextView tvAdminVipLevel;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVipLevel;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vLevelDivider;

  /**
   * Protected: only subclasses construct it, passing the component, root and observed-field count
   * straight to ViewDataBinding and the looked-up views in the order declared here.
   */
  protected DialogUserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCopyId, ImageView ivAdminVipLevelIcon, ImageView ivClose, ImageView ivUserAvatar,
      ImageView ivVipLevelIcon, LinearLayout llHostLevel, LinearLayout llPlatformLevel,
      LinearLayout llUserId, LinearLayout llVipInfo, TextView tvAdminVipLevel, TextView tvUserId,
      TextView tvUserName, TextView tvVipLevel, View vLevelDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCopyId = btnCopyId;
    this.ivAdminVipLevelIcon = ivAdminVipLevelIcon;
    this.ivClose = ivClose;
    this.ivUserAvatar = ivUserAvatar;
    this.ivVipLevelIcon = ivVipLevelIcon;
    this.llHostLevel = llHostLevel;
    this.llPlatformLevel = llPlatformLevel;
    this.llUserId = llUserId;
    this.llVipInfo = llVipInfo;
    this.tvAdminVipLevel = tvAdminVipLevel;
    this.tvUserId = tvUserId;
    this.tvUserName = tvUserName;
    this.tvVipLevel = tvVipLevel;
    this.vLevelDivider = vLevelDivider;
  }

  @NonNull
  public static DialogUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_user_info, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Hands the layout id and the arguments to inflateInternal, which inflates and binds in one
    // step and returns the instance typed as this class.
    return ViewDataBinding.<DialogUserInfoBinding>inflateInternal(inflater, R.layout.dialog_user_info, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; only the default component is filled in.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_user_info, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogUserInfoBinding>inflateInternal(inflater, R.layout.dialog_user_info, null, false, component);
  }

  @NonNull
  public static DialogUserInfoBinding bind(@NonNull View view) {
    // Binds a view that was inflated elsewhere rather than inflating it again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @NonNull
  @Deprecated
  public static DialogUserInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding for dialog_user_info on this view and returns a
    // ViewDataBinding; the cast narrows it to this type.
    return (DialogUserInfoBinding)bind(component, view, R.layout.dialog_user_info);
  }
}
