/*
 * Declares the data-binding type for the view_chat_widget layout and exposes eleven views as
 * public final fields. These include an EditText, a RecyclerView, two LinearLayout containers and
 * a plain View. All inflate and bind overloads pass this layout's id to ViewDataBinding. The
 * versions without a component use DataBindingUtil.getDefaultComponent().
 * ViewChatWidgetBindingImpl extends this class and fills the fields from its mapped bindings
 * array.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovia.wawaji.R;

public abstract class ViewChatWidgetBinding extends ViewDataBinding {
  /**
   * btnSetting, btnSwitchView and btnVoice are ImageViews taken from slots 11, 9 and 10 of the
   * subclass's array.
   */
  @NonNull
  public final ImageView btnSetting;

  @NonNull
  public final ImageView btnSwitchView;

  @NonNull
  public final ImageView btnVoice;

  /**
   * chatContainer and smallInputRoot are both LinearLayouts, from slots 3 and 4, and both are
   * distinct from the root LinearLayout.
   */
  @NonNull
  public final LinearLayout chatContainer;

  /**
   * Typed as EditText, so callers can read and edit its text without a cast.
   */
  @NonNull
  public final EditText chatInput;

  @NonNull
  public final RecyclerView chatRecyclerView;

  @NonNull
  public final ImageView chatToggle;

  @NonNull
  public final ImageView ivCall;

  /**
   * Typed as TextView, not Button, so only TextView methods are available without a cast.
   */
  @NonNull
  public final TextView sendMsgBtn;

  @NonNull
  public final LinearLayout smallInputRoot;

  /**
   * Held as a plain View, so any view class in the layout with this id fits the field.
   */
  @NonNull
  public final View vSpace;

  /**
   * The subclass passes 0 for _localFieldCount, so no observable fields are registered.
   */
  protected ViewChatWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnSetting, ImageView btnSwitchView, ImageView btnVoice,
      LinearLayout chatContainer, EditText chatInput, RecyclerView chatRecyclerView,
      ImageView chatToggle, ImageView ivCall, TextView sendMsgBtn, LinearLayout smallInputRoot,
      View vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSetting = btnSetting;
    this.btnSwitchView = btnSwitchView;
    this.btnVoice = btnVoice;
    this.chatContainer = chatContainer;
    this.chatInput = chatInput;
    this.chatRecyclerView = chatRecyclerView;
    this.chatToggle = chatToggle;
    this.ivCall = ivCall;
    this.sendMsgBtn = sendMsgBtn;
    this.smallInputRoot = smallInputRoot;
    this.vSpace = vSpace;
  }

  @NonNull
  public static ViewChatWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewChatWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated view is added to root, which must then be non-null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_chat_widget, root, attachToRoot, component);
  }

  @NonNull
  public static ViewChatWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewChatWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached and has no parent layout params.
    return ViewDataBinding.inflateInternal(inflater, R.layout.view_chat_widget, null, false, component);
  }

  public static ViewChatWidgetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewChatWidgetBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for the view through ViewDataBinding and casts it to this abstract
    // type.
    return (ViewChatWidgetBinding)bind(component, view, R.layout.view_chat_widget);
  }
}
