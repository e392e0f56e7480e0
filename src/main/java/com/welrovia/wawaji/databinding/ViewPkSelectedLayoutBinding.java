/*
 * Binds the view_pk_selected_layout layout through view binding: a FrameLayout root with three
 * required children. Both inflate paths end in bind, which looks up each child by id and throws if
 * any is absent. As a result, a constructed instance never holds a null field.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;
import com.welrovia.wawaji.feature.pk.ui.widget.view_layout.PkLayoutView;

public final class ViewPkSelectedLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View backgroundMask;

  @NonNull
  public final FrameLayout centerContainer;

  @NonNull
  public final PkLayoutView pkLayoutView;

  private ViewPkSelectedLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull View backgroundMask, @NonNull FrameLayout centerContainer,
      @NonNull PkLayoutView pkLayoutView) {
    this.rootView = rootView;
    this.backgroundMask = backgroundMask;
    this.centerContainer = centerContainer;
    this.pkLayoutView = pkLayoutView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPkSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPkSelectedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the parent only shapes the layout params; the view is added
    // below. If attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_pk_selected_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPkSelectedLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the missing view's
    // id, which the code after the block turns into the error message.
    missingId: {
      id = R.id.backgroundMask;
      View backgroundMask = ViewBindings.findChildViewById(rootView, id);
      if (backgroundMask == null) {
        break missingId;
      }

      id = R.id.centerContainer;
      FrameLayout centerContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerContainer == null) {
        break missingId;
      }

      id = R.id.pkLayoutView;
      PkLayoutView pkLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (pkLayoutView == null) {
        break missingId;
      }

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException.
      return new ViewPkSelectedLayoutBinding((FrameLayout) rootView, backgroundMask,
          centerContainer, pkLayoutView);
    }
    // getResourceName returns the full name, such as "com.welrovia.wawaji:id/centerContainer".
    // Lookups run in order, so when several views are missing only the first one is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
