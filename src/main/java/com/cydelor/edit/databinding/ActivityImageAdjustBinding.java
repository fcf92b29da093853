/*
 * Gives typed access to the views of the activity_image_adjust layout. The inflate overloads
 * inflate the layout and pass its root to bind. bind finds each of the nine required ids in field
 * order and throws a NullPointerException naming the first one missing. The included bar is not
 * stored as a plain view: its root is found by id and wrapped in a LabelItemBinding, so callers
 * reach its inner views through includedBar. The root has to be a ConstraintLayout for the final
 * cast.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.cydelor.edit.R;

/** Binding for layout/activity_image_adjust. */
public final class ActivityImageAdjustBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View viewTopNotchTool;

  /**
   * Wraps the included layout, so its own views are fields of this nested binding, not of this
   * class.
   */
  @NonNull
  public final LabelItemBinding includedBar;

  @NonNull
  public final FrameLayout staticEditContainer169;

  @NonNull
  public final FrameLayout staticEditContainer11;

  @NonNull
  public final FrameLayout staticEditContainer916;

  @NonNull
  public final FrameLayout manualTouchContainer;

  @NonNull
  public final FrameLayout manualRectContainer;

  @NonNull
  public final ImageView ivCutout;

  @NonNull
  public final RecyclerView rvBottom;

  private ActivityImageAdjustBinding(@NonNull ConstraintLayout rootView, @NonNull View viewTopNotchTool, @NonNull LabelItemBinding includedBar, @NonNull FrameLayout staticEditContainer169, @NonNull FrameLayout staticEditContainer11, @NonNull FrameLayout staticEditContainer916, @NonNull FrameLayout manualTouchContainer, @NonNull FrameLayout manualRectContainer, @NonNull ImageView ivCutout, @NonNull RecyclerView rvBottom) {
    this.rootView = rootView;
    this.viewTopNotchTool = viewTopNotchTool;
    this.includedBar = includedBar;
    this.staticEditContainer169 = staticEditContainer169;
    this.staticEditContainer11 = staticEditContainer11;
    this.staticEditContainer916 = staticEditContainer916;
    this.manualTouchContainer = manualTouchContainer;
    this.manualRectContainer = manualRectContainer;
    this.ivCutout = ivCutout;
    this.rvBottom = rvBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the root take layout params from that
    // parent. The view is added only when asked, and a null parent with attachToParent true fails
    // on addView.
    View root = inflater.inflate(R.layout.activity_image_adjust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageAdjustBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.viewTopNotchTool;
      View viewTopNotchTool = rootView.findViewById(id);
      if (viewTopNotchTool == null) {
        break missingId;
      }

      id = R.id.includedBar;
      // The include is first found as a plain View, so a missing include is reported under its own
      // id here, before its contents are bound.
      View includedBarView = rootView.findViewById(id);
      if (includedBarView == null) {
        break missingId;
      }
      // The bar's inner views are bound by LabelItemBinding.bind. Whatever that method requires is
      // checked there, outside this block's id tracking.
      LabelItemBinding includedBar = LabelItemBinding.bind(includedBarView);

      id = R.id.staticEditContainer169;
      FrameLayout staticEditContainer169 = rootView.findViewById(id);
      if (staticEditContainer169 == null) {
        break missingId;
      }

      id = R.id.staticEditContainer11;
      FrameLayout staticEditContainer11 = rootView.findViewById(id);
      if (staticEditContainer11 == null) {
        break missingId;
      }

      id = R.id.staticEditContainer916;
      FrameLayout staticEditContainer916 = rootView.findViewById(id);
      if (staticEditContainer916 == null) {
        break missingId;
      }

      id = R.id.manualTouchContainer;
      FrameLayout manualTouchContainer = rootView.findViewById(id);
      if (manualTouchContainer == null) {
        break missingId;
      }

      id = R.id.manualRectContainer;
      FrameLayout manualRectContainer = rootView.findViewById(id);
      if (manualRectContainer == null) {
        break missingId;
      }

      id = R.id.ivCutout;
      ImageView ivCutout = rootView.findViewById(id);
      if (ivCutout == null) {
        break missingId;
      }

      id = R.id.rvBottom;
      RecyclerView rvBottom = rootView.findViewById(id);
      if (rvBottom == null) {
        break missingId;
      }

      return new ActivityImageAdjustBinding((ConstraintLayout) rootView, viewTopNotchTool, includedBar, staticEditContainer169, staticEditContainer11, staticEditContainer916, manualTouchContainer, manualRectContainer, ivCutout, rvBottom);
    }
    // id still holds the failing lookup, for example R.id.rvBottom if only the bottom list is
    // missing. getResourceName turns it into the package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
