/*
 * Gives typed access to the single CheckBox of R.layout.activity_notification_settings. The static
 * inflate methods build a new tree and bind wraps an existing one, all routing through the default
 * binding component unless one is given.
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
 * Binding for the activity_notification_settings layout: one final field per view the code uses.
 */
public abstract class ActivityNotificationSettingsBinding extends ViewDataBinding {
  /**
   * setChecked notifies any OnCheckedChangeListener only when the state actually changes;
   * isChecked reads the current state.
   */
  @NonNull
  public final android.widget.CheckBox cbMessageNotification;

  /**
   * The CheckBox is stored once, after the base class is set up.
   */
  protected ActivityNotificationSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.CheckBox cbMessageNotification) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbMessageNotification = cbMessageNotification;
  }

  /**
   * With attachToRoot true the tree joins root; with a non-null root and false, root only supplies
   * layout params.
   */
  @NonNull
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNotificationSettingsBinding>inflateInternal(inflater, R.layout.activity_notification_settings, root, attachToRoot, component);
  }

  /**
   * No parent: the caller adds getRoot() to a container itself.
   */
  @NonNull
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotificationSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityNotificationSettingsBinding>inflateInternal(inflater, R.layout.activity_notification_settings, null, false, component);
  }

  /**
   * Binds to views already inflated from this layout instead of creating new ones.
   */
  public static ActivityNotificationSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNotificationSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNotificationSettingsBinding)bind(component, view, R.layout.activity_notification_settings);
  }
}
