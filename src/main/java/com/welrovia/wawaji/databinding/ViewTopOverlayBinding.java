/*
 * Gives typed access to the views of the view_top_overlay layout, either by inflating that layout
 * or by binding to a view already inflated from it. Each public final field holds one view and is
 * set once in the constructor, which a concrete subclass calls after it has located the views. The
 * inflate and bind overloads without a component argument look up DataBindingUtil's default
 * component and forward it to the deprecated overloads that take it as Object. Those overloads
 * hand the layout resource to ViewDataBinding. Callers use the returned object, because the
 * constructor is protected.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.R;

public abstract class ViewTopOverlayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout hadGuessTime;

  @NonNull
  public final LinearLayout hadSupport;

  @NonNull
  public final ImageView ivAvatar1;

  @NonNull
  public final ImageView ivAvatar2;

  @NonNull
  public final ImageView ivAvatar3;

  @NonNull
  public final ImageView ivAvatarAnim;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivLeftNumberIcon;

  @NonNull
  public final ImageView ivLeftVotesIcon;

  @NonNull
  public final ImageView ivPlayerNo;

  @NonNull
  public final ConstraintLayout llLeftInfo;

  @NonNull
  public final LinearLayout onlineContainer;

  @NonNull
  public final ImageView playAvatar;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final TextView tvGuessTime;

  @NonNull
  public final TextView tvLeftNumber;

  @NonNull
  public final TextView tvLeftVotes;

  @NonNull
  public final TextView tvOnlineCount;

  @NonNull
  public final TextView tvPlayName;

  @NonNull
  public final LinearLayout tvStatus;

  /**
   * Receives the views in the fixed order of this parameter list. Swapping two arguments of the
   * same type, such as the three avatar ImageViews, would still compile but would attach each
   * field to the wrong view.
   */
  protected ViewTopOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout hadGuessTime, LinearLayout hadSupport, ImageView ivAvatar1, ImageView ivAvatar2,
      ImageView ivAvatar3, ImageView ivAvatarAnim, ImageView ivBack, ImageView ivLeftNumberIcon,
      ImageView ivLeftVotesIcon, ImageView ivPlayerNo, ConstraintLayout llLeftInfo,
      LinearLayout onlineContainer, ImageView playAvatar, RelativeLayout root,
      TextView tvGuessTime, TextView tvLeftNumber, TextView tvLeftVotes, TextView tvOnlineCount,
      TextView tvPlayName, LinearLayout tvStatus) {
    // Java requires the superclass call first, so the component, the root view and the local field
    // count go to ViewDataBinding before any field here is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.hadGuessTime = hadGuessTime;
    this.hadSupport = hadSupport;
    this.ivAvatar1 = ivAvatar1;
    this.ivAvatar2 = ivAvatar2;
    this.ivAvatar3 = ivAvatar3;
    this.ivAvatarAnim = ivAvatarAnim;
    this.ivBack = ivBack;
    this.ivLeftNumberIcon = ivLeftNumberIcon;
    this.ivLeftVotesIcon = ivLeftVotesIcon;
    this.ivPlayerNo = ivPlayerNo;
    this.llLeftInfo = llLeftInfo;
    this.onlineContainer = onlineContainer;
    this.playAvatar = playAvatar;
    // This root is the RelativeLayout field, and its value comes from a different argument than
    // the _root View given to the superclass.
    this.root = root;
    this.tvGuessTime = tvGuessTime;
    this.tvLeftNumber = tvLeftNumber;
    this.tvLeftVotes = tvLeftVotes;
    this.tvOnlineCount = tvOnlineCount;
    this.tvPlayName = tvPlayName;
    this.tvStatus = tvStatus;
  }

  /**
   * Forwards to the four-argument overload with the default component that DataBindingUtil holds
   * at the moment of the call.
   */
  @NonNull
  public static ViewTopOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewTopOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.view_top_overlay under root and returns its binding, which
    // the type argument casts to this class.
    return ViewDataBinding.<ViewTopOverlayBinding>inflateInternal(inflater, R.layout.view_top_overlay, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTopOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewTopOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned
    // binding's root view to a hierarchy itself.
    return ViewDataBinding.<ViewTopOverlayBinding>inflateInternal(inflater, R.layout.view_top_overlay, null, false, component);
  }

  /**
   * Binds to a view that was already inflated from view_top_overlay, using the default component.
   */
  @NonNull
  public static ViewTopOverlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ViewTopOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on the view coming from view_top_overlay, which is why that layout id is
    // passed along with the view.
    return (ViewTopOverlayBinding)bind(component, view, R.layout.view_top_overlay);
  }
}
