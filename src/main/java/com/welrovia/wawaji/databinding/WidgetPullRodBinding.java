/*
 * Finds the two ImageViews of widget_pull_rod under a FrameLayout root and keeps them, with the
 * root, in final fields. The inflate overloads inflate the layout without attaching it, add it to
 * the parent when asked, and then call bind. bind is also the entry point for a view inflated
 * elsewhere.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class WidgetPullRodBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView rodBg;

  @NonNull
  public final ImageView rodBtn;

  private WidgetPullRodBinding(@NonNull FrameLayout rootView, @NonNull ImageView rodBg,
      @NonNull ImageView rodBtn) {
    this.rootView = rootView;
    this.rodBg = rodBg;
    this.rodBtn = rodBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPullRodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetPullRodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that parent only supplies layout params. The view is
    // added explicitly below, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_pull_rod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetPullRodBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.rodBg;
      ImageView rodBg = ViewBindings.findChildViewById(rootView, id);
      if (rodBg == null) {
        break missingId;
      }

      id = R.id.rodBtn;
      ImageView rodBtn = ViewBindings.findChildViewById(rootView, id);
      if (rodBtn == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout. A root of any other type causes a
      // ClassCastException.
      return new WidgetPullRodBinding((FrameLayout) rootView, rodBg, rodBtn);
    }
    // id still holds the lookup that failed first, for example rodBtn when rodBg was found, so the
    // message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
