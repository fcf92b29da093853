/*
 * Binds the views of a filter screen layout: a preview image with play and pause icons, a video
 * progress seek bar with start and end time labels, a ring view, and an included title bar wrapped
 * in its own LabelItemBinding. Callers either inflate the layout, which then calls bind, or call
 * bind on a view they already inflated. bind looks up every required id under the root and either
 * builds the binding or throws. Fields are final and set once, so a binding holds the views that
 * were present when bind ran.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.base.view.CircleRingView;
import com.cydelor.base.view.SafeImageView;
import com.cydelor.edit.filter.VideoProgressSeekBar;

public final class FilterSeekBarBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts the view it is given to ConstraintLayout, so the layout's
   * top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View topView;

  @NonNull
  public final LabelItemBinding includedBar;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final SafeImageView previewImage;

  @NonNull
  public final ImageView playIcon;

  @NonNull
  public final ImageView pauseIcon;

  @NonNull
  public final VideoProgressSeekBar progressBar;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView endTime;

  @NonNull
  public final CircleRingView ringView;

  /**
   * Filled from the view with the overlayView id, not from an id named after this field.
   */
  @NonNull
  public final View bottomView;

  /**
   * controlLayout, timeLayout and seekLayout are accepted but not kept in fields. bind still
   * requires them, so they must stay in the layout or bind throws.
   */
  private FilterSeekBarBinding(@NonNull ConstraintLayout rootView, @NonNull View topView,
      @NonNull ConstraintLayout controlLayout, @NonNull LabelItemBinding includedBar,
      @NonNull FrameLayout frameContainer, @NonNull SafeImageView previewImage,
      @NonNull ImageView playIcon, @NonNull ImageView pauseIcon, @NonNull LinearLayout timeLayout,
      @NonNull ConstraintLayout seekLayout, @NonNull VideoProgressSeekBar progressBar,
      @NonNull TextView startTime, @NonNull TextView endTime, @NonNull CircleRingView ringView,
      @NonNull View bottomView) {
    this.rootView = rootView;
    this.topView = topView;
    this.includedBar = includedBar;
    this.frameContainer = frameContainer;
    this.previewImage = previewImage;
    this.playIcon = playIcon;
    this.pauseIcon = pauseIcon;
    this.progressBar = progressBar;
    this.startTime = startTime;
    this.endTime = endTime;
    this.ringView = ringView;
    this.bottomView = bottomView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // the parent while leaving attachment to the next step. When attachToParent is true, parent
    // must be non-null, because addView is called on it.
    View root = inflater.inflate(com.cydelor.edit.LayoutRes.filterSeekBar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterSeekBarBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Lookups run in a fixed order and stop at the first null. If several views are absent, only
    // the first one in this order is reported.
    missingId: {
      id = com.cydelor.edit.EditIds.topView;
      View topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.controlLayout;
      ConstraintLayout controlLayout = rootView.findViewById(id);
      if (controlLayout == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.filterTitleBar;
      View includedBar = rootView.findViewById(id);
      if (includedBar == null) {
        break missingId;
      }
      // The included title bar, found by the filterTitleBar id, gets its nested binding here,
      // before the remaining lookups run.
      LabelItemBinding binding_includedBar = LabelItemBinding.bind(includedBar);

      id = com.cydelor.edit.EditIds.frameContainer;
      FrameLayout frameContainer = rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.previewImage;
      SafeImageView previewImage = rootView.findViewById(id);
      if (previewImage == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.playIcon;
      ImageView playIcon = rootView.findViewById(id);
      if (playIcon == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.pauseIcon;
      ImageView pauseIcon = rootView.findViewById(id);
      if (pauseIcon == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.timeLayout;
      LinearLayout timeLayout = rootView.findViewById(id);
      if (timeLayout == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.seekLayout;
      ConstraintLayout seekLayout = rootView.findViewById(id);
      if (seekLayout == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.progressBar;
      VideoProgressSeekBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.startTime;
      TextView startTime = rootView.findViewById(id);
      if (startTime == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.endTime;
      TextView endTime = rootView.findViewById(id);
      if (endTime == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.ringView;
      CircleRingView ringView = rootView.findViewById(id);
      if (ringView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.overlayView;
      View bottomView = rootView.findViewById(id);
      if (bottomView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every lookup has succeeded. A root of
      // another type fails here with ClassCastException instead of the missing-view message.
      return new FilterSeekBarBinding((ConstraintLayout) rootView, topView, controlLayout,
          binding_includedBar, frameContainer, previewImage, playIcon, pauseIcon, timeLayout,
          seekLayout, progressBar, startTime, endTime, ringView, bottomView);
    }
    // getResourceName turns the kept id, which is the id of the first null lookup, into the
    // package:type/entry form used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
