package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.cydelor.edit.R;

/** Binding for layout/vip_save_progress_view (a merge layout: the parent is the root). */
public final class VipSaveProgressViewBinding implements ViewBinding {
  @NonNull
  private final ViewGroup rootView;

  @NonNull
  public final LinearLayout llFirstFrame;

  @NonNull
  public final ImageView ivFirstFrame;

  @NonNull
  public final ProgressBar saveProgress;

  @NonNull
  public final ImageView ivFinish;

  private VipSaveProgressViewBinding(@NonNull ViewGroup rootView, @NonNull LinearLayout llFirstFrame, @NonNull ImageView ivFirstFrame, @NonNull ProgressBar saveProgress, @NonNull ImageView ivFinish) {
    this.rootView = rootView;
    this.llFirstFrame = llFirstFrame;
    this.ivFirstFrame = ivFirstFrame;
    this.saveProgress = saveProgress;
    this.ivFinish = ivFinish;
  }

  @Override
  @NonNull
  public ViewGroup getRoot() {
    return rootView;
  }

  /** Inflates the merge layout into parent, which becomes the root. */
  @NonNull
  public static VipSaveProgressViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.vip_save_progress_view, parent);
    return bind(parent);
  }

  @NonNull
  public static VipSaveProgressViewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.llFirstFrame;
      LinearLayout llFirstFrame = rootView.findViewById(id);
      if (llFirstFrame == null) {
        break missingId;
      }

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

      return new VipSaveProgressViewBinding((ViewGroup) rootView, llFirstFrame, ivFirstFrame, saveProgress, ivFinish);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
