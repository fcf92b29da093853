/*
 * Binds a share screen layout whose CoordinatorLayout root holds an app bar, a RecyclerView list,
 * a video play view and a share text view. The only inflate entry takes a parent and an attach
 * flag and hands the inflated root to bind. bind resolves four ids in order and builds the binding
 * or throws a NullPointerException naming the first missing one.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.cydelor.edit.save.view.ShareVideoPlayView;

public final class ShareVideoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Resolved from the shareList id.
   */
  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ShareVideoPlayView videoPlayView;

  @NonNull
  public final TextView shareText;

  private ShareVideoBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull RecyclerView listView, @NonNull ShareVideoPlayView videoPlayView,
      @NonNull TextView shareText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.listView = listView;
    this.videoPlayView = videoPlayView;
    this.shareText = shareText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. When attachToParent is true, parent must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(com.cydelor.edit.LayoutRes.shareVideo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareVideoBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = com.cydelor.edit.EditIds.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.shareList;
      RecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.videoPlayView;
      ShareVideoPlayView videoPlayView = rootView.findViewById(id);
      if (videoPlayView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.shareText;
      TextView shareText = rootView.findViewById(id);
      if (shareText == null) {
        break missingId;
      }

      // The cast runs after all four lookups succeed and throws ClassCastException if the root is
      // not a CoordinatorLayout.
      return new ShareVideoBinding((CoordinatorLayout) rootView, appBar, listView, videoPlayView,
          shareText);
    }
    // id holds the first lookup that returned null, reported by its package:type/entry resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
