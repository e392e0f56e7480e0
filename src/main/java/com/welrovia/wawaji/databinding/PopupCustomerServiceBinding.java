/*
 * Binds the popup_customer_service tree to its FrameLayout root and two FrameLayout children,
 * ivOfficialService and ivOwnerService. inflate builds the tree from that resource and passes the
 * root to bind, which finds both children by ID before calling the private constructor.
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

public final class PopupCustomerServiceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as FrameLayout, as is ivOwnerService; each layout element with these IDs must be a
   * FrameLayout or a subclass for bind to succeed.
   */
  @NonNull
  public final FrameLayout ivOfficialService;

  @NonNull
  public final FrameLayout ivOwnerService;

  private PopupCustomerServiceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout ivOfficialService, @NonNull FrameLayout ivOwnerService) {
    this.rootView = rootView;
    this.ivOfficialService = ivOfficialService;
    this.ivOwnerService = ivOwnerService;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupCustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached so the new FrameLayout is what bind receives; parent must be non-null when
   * attachToParent is true, since addView is then called on it.
   */
  @NonNull
  public static PopupCustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_customer_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupCustomerServiceBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // If ivOfficialService is missing, the block exits before ivOwnerService is looked up, so only
    // the first absent ID is reported.
    missingId: {
      id = R.id.ivOfficialService;
      FrameLayout ivOfficialService = ViewBindings.findChildViewById(rootView, id);
      if (ivOfficialService == null) {
        break missingId;
      }

      id = R.id.ivOwnerService;
      FrameLayout ivOwnerService = ViewBindings.findChildViewById(rootView, id);
      if (ivOwnerService == null) {
        break missingId;
      }

      return new PopupCustomerServiceBinding((FrameLayout) rootView, ivOfficialService,
          ivOwnerService);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
