/*
 * Binds the page_pk_rank_list view tree, whose root must be a FrameLayout, to nine typed child
 * fields. inflate builds the tree from that resource and passes its root to bind. bind finds each
 * child by ID in declaration order and then calls the private constructor. A missing child aborts
 * with a NullPointerException naming its ID.
 */
package com.welrovia.wawaji.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welrovia.wawaji.R;

public final class PagePkRankListBinding implements ViewBinding {
  /**
   * Private root returned by getRoot typed as FrameLayout, so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivMyAvatar;

  @NonNull
  public final LinearLayout layoutSupportTabs;

  /**
   * Bound as a RecyclerView; the element under recyclerViewRank must be that class or a subclass,
   * or bind throws ClassCastException.
   */
  @NonNull
  public final RecyclerView recyclerViewRank;

  @NonNull
  public final TextView tvCount;

  /**
   * Typed as ImageView, so the layout element under tvEmpty must be an ImageView.
   */
  @NonNull
  public final ImageView tvEmpty;

  @NonNull
  public final TextView tvMyName;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvTabTodaySupport;

  @NonNull
  public final TextView tvTabYesterdaySupport;

  /**
   * Called only by bind once all nine lookups have returned non-null.
   */
  private PagePkRankListBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivMyAvatar,
      @NonNull LinearLayout layoutSupportTabs, @NonNull RecyclerView recyclerViewRank,
      @NonNull TextView tvCount, @NonNull ImageView tvEmpty, @NonNull TextView tvMyName,
      @NonNull TextView tvRank, @NonNull TextView tvTabTodaySupport,
      @NonNull TextView tvTabYesterdaySupport) {
    this.rootView = rootView;
    this.ivMyAvatar = ivMyAvatar;
    this.layoutSupportTabs = layoutSupportTabs;
    this.recyclerViewRank = recyclerViewRank;
    this.tvCount = tvCount;
    this.tvEmpty = tvEmpty;
    this.tvMyName = tvMyName;
    this.tvRank = tvRank;
    this.tvTabTodaySupport = tvTabTodaySupport;
    this.tvTabYesterdaySupport = tvTabYesterdaySupport;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagePkRankListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The tree is inflated unattached so inflate returns it rather than parent. addView follows only
   * when attachToParent is true, and then parent must be non-null.
   */
  @NonNull
  public static PagePkRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.page_pk_rank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree inflated elsewhere too; its children must include all nine IDs, and the root
   * must be a FrameLayout.
   */
  @NonNull
  public static PagePkRankListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // For example, a tree lacking only tvCount fails after ivMyAvatar, layoutSupportTabs and
    // recyclerViewRank were found, and the message reports tvCount.
    missingId: {
      id = R.id.ivMyAvatar;
      ImageView ivMyAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivMyAvatar == null) {
        break missingId;
      }

      id = R.id.layoutSupportTabs;
      LinearLayout layoutSupportTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutSupportTabs == null) {
        break missingId;
      }

      id = R.id.recyclerViewRank;
      RecyclerView recyclerViewRank = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewRank == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvMyName;
      TextView tvMyName = ViewBindings.findChildViewById(rootView, id);
      if (tvMyName == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvTabTodaySupport;
      TextView tvTabTodaySupport = ViewBindings.findChildViewById(rootView, id);
      if (tvTabTodaySupport == null) {
        break missingId;
      }

      id = R.id.tvTabYesterdaySupport;
      TextView tvTabYesterdaySupport = ViewBindings.findChildViewById(rootView, id);
      if (tvTabYesterdaySupport == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a wrong root type.
      return new PagePkRankListBinding((FrameLayout) rootView, ivMyAvatar, layoutSupportTabs,
          recyclerViewRank, tvCount, tvEmpty, tvMyName, tvRank, tvTabTodaySupport,
          tvTabYesterdaySupport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception reports a layout mismatch at bind time, not a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
