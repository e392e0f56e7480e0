/*
 * Wraps the store list panel. bind resolves the close button, the empty-state container and the
 * RecyclerView under the LinearLayout root, and throws with the resource name of the first one
 * missing. The inflate overloads inflate the panel layout and route the root through bind,
 * attaching it to a parent only when asked.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class FragmentMapStoreListPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStoreListClose;

  @NonNull
  public final LinearLayout layoutStoreListEmpty;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentMapStoreListPanelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivStoreListClose, @NonNull LinearLayout layoutStoreListEmpty,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.ivStoreListClose = ivStoreListClose;
    this.layoutStoreListEmpty = layoutStoreListEmpty;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapStoreListPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMapStoreListPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; addView below does the attaching, so the returned
    // root is the panel and not the parent.
    View root = inflater.inflate(R.layout.fragment_map_store_list_panel, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapStoreListPanelBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id still set to that view's id; for example, a missing
    // recyclerView leaves R.id.recyclerView for the message.
    missingId: {
      id = R.id.ivStoreListClose;
      ImageView ivStoreListClose = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreListClose == null) {
        break missingId;
      }

      id = R.id.layoutStoreListEmpty;
      LinearLayout layoutStoreListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutStoreListEmpty == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new FragmentMapStoreListPanelBinding((LinearLayout) rootView, ivStoreListClose,
          layoutStoreListEmpty, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers always get all three views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
