/*
 * Gives code typed, final access to the twelve views of R.layout.activity_map_store_check_in:
 * three TextViews, one EditText, six ImageViews and two LinearLayouts. A subclass stores them once
 * through the protected constructor after the base class is set up. The inflate methods build a
 * new tree and bind wraps an existing one, each using the default binding component unless one is
 * passed in.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

/**
 * Binding for the activity_map_store_check_in layout: one final field per view the code uses.
 */
public abstract class ActivityMapStoreCheckInBinding extends ViewDataBinding {
  /**
   * Typed as TextView although named as a button; setOnClickListener still works on it and also
   * makes it clickable.
   */
  @NonNull
  public final android.widget.TextView btnMapCheckInPublish;

  /**
   * getText() returns an Editable; call toString() before trimming or comparing the comment.
   */
  @NonNull
  public final android.widget.EditText etMapCheckInComment;

  @NonNull
  public final android.widget.ImageView ivMapCheckInBack;

  /**
   * The five stars are separate fields rather than an array, so code that walks them must list
   * each one, in order 1 to 5.
   */
  @NonNull
  public final android.widget.ImageView ivRatingStar1;

  @NonNull
  public final android.widget.ImageView ivRatingStar2;

  @NonNull
  public final android.widget.ImageView ivRatingStar3;

  @NonNull
  public final android.widget.ImageView ivRatingStar4;

  @NonNull
  public final android.widget.ImageView ivRatingStar5;

  /**
   * Children added to this LinearLayout stack along its orientation.
   */
  @NonNull
  public final android.widget.LinearLayout layoutMapCheckInPhotos;

  @NonNull
  public final android.widget.LinearLayout layoutRatingContainer;

  @NonNull
  public final android.widget.TextView tvMapCheckInCount;

  @NonNull
  public final android.widget.TextView tvMapCheckInTitle;

  /**
   * Six ImageView parameters sit side by side, ivMapCheckInBack and then the five stars, so
   * swapping two of those arguments compiles and silently swaps the fields.
   */
  protected ActivityMapStoreCheckInBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnMapCheckInPublish,
      android.widget.EditText etMapCheckInComment,
      android.widget.ImageView ivMapCheckInBack,
      android.widget.ImageView ivRatingStar1,
      android.widget.ImageView ivRatingStar2,
      android.widget.ImageView ivRatingStar3,
      android.widget.ImageView ivRatingStar4,
      android.widget.ImageView ivRatingStar5,
      android.widget.LinearLayout layoutMapCheckInPhotos,
      android.widget.LinearLayout layoutRatingContainer,
      android.widget.TextView tvMapCheckInCount,
      android.widget.TextView tvMapCheckInTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMapCheckInPublish = btnMapCheckInPublish;
    this.etMapCheckInComment = etMapCheckInComment;
    this.ivMapCheckInBack = ivMapCheckInBack;
    this.ivRatingStar1 = ivRatingStar1;
    this.ivRatingStar2 = ivRatingStar2;
    this.ivRatingStar3 = ivRatingStar3;
    this.ivRatingStar4 = ivRatingStar4;
    this.ivRatingStar5 = ivRatingStar5;
    this.layoutMapCheckInPhotos = layoutMapCheckInPhotos;
    this.layoutRatingContainer = layoutRatingContainer;
    this.tvMapCheckInCount = tvMapCheckInCount;
    this.tvMapCheckInTitle = tvMapCheckInTitle;
  }

  /**
   * With attachToRoot true the new tree joins root; with a non-null root and false, root only
   * supplies layout params.
   */
  @NonNull
  public static ActivityMapStoreCheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMapStoreCheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMapStoreCheckInBinding>inflateInternal(inflater, R.layout.activity_map_store_check_in, root, attachToRoot, component);
  }

  /**
   * Parentless form: the caller adds getRoot() to a container itself.
   */
  @NonNull
  public static ActivityMapStoreCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMapStoreCheckInBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityMapStoreCheckInBinding>inflateInternal(inflater, R.layout.activity_map_store_check_in, null, false, component);
  }

  /**
   * Wraps views already inflated from activity_map_store_check_in rather than creating new ones.
   */
  public static ActivityMapStoreCheckInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMapStoreCheckInBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMapStoreCheckInBinding)bind(component, view, R.layout.activity_map_store_check_in);
  }
}
