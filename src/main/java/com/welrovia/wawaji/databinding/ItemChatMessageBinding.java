/*
 * Binds the item_chat_message layout, whose root LinearLayout is itself the llChatRoot view, and
 * requires one child, the tvMessage text; inflate builds the view tree and bind wraps it.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class ItemChatMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llChatRoot;

  @NonNull
  public final TextView tvMessage;

  private ItemChatMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llChatRoot, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.llChatRoot = llChatRoot;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat_message, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The root is cast rather than looked up, so llChatRoot and the private rootView always
      // refer to the same object; a root of any other type fails here with a ClassCastException.
      LinearLayout llChatRoot = (LinearLayout) rootView;

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ItemChatMessageBinding((LinearLayout) rootView, llChatRoot, tvMessage);
    }
    // Reached only when tvMessage is absent, so the message always names that ID, in the form
    // package:id/tvMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
