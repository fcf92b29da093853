package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.cydelor.edit.R;

/** Binding for layout/save_progress_view (a merge layout: the parent is the root). */
public final class SaveProgressViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final ImageView ivFirstFrame;

  @NonNull
  public final ProgressBar saveProgress;

  @NonNull
  public final ImageView ivFinish;

  @NonNull
  public final ConstraintLayout clAdContainer;

  @NonNull
  public final ImageView ivAdDefault;

  @NonNull
  public final FrameLayout bannerContainer;

  private SaveProgressViewBinding(@NonNull ViewGroup rootView, @NonNull ImageView ivFirstFrame, @NonNull ProgressBar saveProgress, @NonNull ImageView ivFinish, @NonNull ConstraintLayout clAdContainer, @NonNull ImageView ivAdDefault, @NonNull FrameLayout bannerContainer) {
    this.rootView = rootView;
    this.ivFirstFrame = ivFirstFrame;
    this.saveProgress = saveProgress;
    this.ivFinish = ivFinish;
    this.clAdContainer = clAdContainer;
    this.ivAdDefault = ivAdDefault;
    this.bannerContainer = bannerContainer;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /** Inflates the merge layout into parent, which becomes the root. */
  @NonNull
  public static SaveProgressViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.save_progress_view, parent);
    return bind(parent);
  }

  @NonNull
  public static SaveProgressViewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ivFirstFrame;
      ImageView ivFirstFrame = rootView.findViewById(id);
      if (ivFirstFrame == null) {
        break missingId;
      }

      id = R.id.saveProgress;
      ProgressBar saveProgress = rootView.findViewById(id);
      if (saveProgress == null) {
        break missingId;
      }

      id = R.id.ivFinish;
      ImageView ivFinish = rootView.findViewById(id);
      if (ivFinish == null) {
        break missingId;
      }

      id = R.id.clAdContainer;
      ConstraintLayout clAdContainer = rootView.findViewById(id);
      if (clAdContainer == null) {
        break missingId;
      }

      id = R.id.ivAdDefault;
      ImageView ivAdDefault = rootView.findViewById(id);
      if (ivAdDefault == null) {
        break missingId;
      }

      id = R.id.bannerContainer;
      FrameLayout bannerContainer = rootView.findViewById(id);
      if (bannerContainer == null) {
        break missingId;
      }

      return new SaveProgressViewBinding((ViewGroup) rootView, ivFirstFrame, saveProgress, ivFinish, clAdContainer, ivAdDefault, bannerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
