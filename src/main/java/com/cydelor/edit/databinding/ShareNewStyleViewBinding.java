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
import com.cydelor.edit.R;
import com.cydelor.edit.save.view.ShareVideoPlayView;
import com.google.android.material.appbar.AppBarLayout;

/** Binding for layout/share_new_style_view. */
public final class ShareNewStyleViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ShareVideoPlayView videoPlayView;

  @NonNull
  public final TextView tvSuggest;

  @NonNull
  public final RecyclerView shareTemplateList;

  private ShareNewStyleViewBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull ShareVideoPlayView videoPlayView, @NonNull TextView tvSuggest, @NonNull RecyclerView shareTemplateList) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.videoPlayView = videoPlayView;
    this.tvSuggest = tvSuggest;
    this.shareTemplateList = shareTemplateList;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareNewStyleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareNewStyleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.share_new_style_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareNewStyleViewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.videoPlayView;
      ShareVideoPlayView videoPlayView = rootView.findViewById(id);
      if (videoPlayView == null) {
        break missingId;
      }

      id = R.id.tvSuggest;
      TextView tvSuggest = rootView.findViewById(id);
      if (tvSuggest == null) {
        break missingId;
      }

      id = R.id.shareTemplateList;
      RecyclerView shareTemplateList = rootView.findViewById(id);
      if (shareTemplateList == null) {
        break missingId;
      }

      return new ShareNewStyleViewBinding((CoordinatorLayout) rootView, appBar, videoPlayView, tvSuggest, shareTemplateList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
