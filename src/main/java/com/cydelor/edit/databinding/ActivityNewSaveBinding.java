/*
 * Binds the activity_new_save layout's seven required views, among them a LottieAnimationView, to
 * typed final fields. Inflation goes through bind, which checks each id in declaration order and
 * throws a NullPointerException naming the first one not found. No binding is built with a missing
 * view, and the root is cast to ConstraintLayout.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.edit.R;

/** Binding for layout/activity_new_save. */
public final class ActivityNewSaveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View viewTopNotchTool;

  @NonNull
  public final ImageView ivIconStart;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleSuggest;

  @NonNull
  public final ImageView ivIconEnd;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final LottieAnimationView pbLoading;

  private ActivityNewSaveBinding(@NonNull ConstraintLayout rootView, @NonNull View viewTopNotchTool, @NonNull ImageView ivIconStart, @NonNull TextView title, @NonNull TextView titleSuggest, @NonNull ImageView ivIconEnd, @NonNull FrameLayout frameContainer, @NonNull LottieAnimationView pbLoading) {
    this.rootView = rootView;
    this.viewTopNotchTool = viewTopNotchTool;
    this.ivIconStart = ivIconStart;
    this.title = title;
    this.titleSuggest = titleSuggest;
    this.ivIconEnd = ivIconEnd;
    this.frameContainer = frameContainer;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params; attaching
    // is done by hand afterwards. attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.activity_new_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewSaveBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.viewTopNotchTool;
      // findViewById searches the root and all its descendants and returns the first match, so a
      // repeated id binds the first view found.
      View viewTopNotchTool = rootView.findViewById(id);
      if (viewTopNotchTool == null) {
        break missingId;
      }

      id = R.id.ivIconStart;
      ImageView ivIconStart = rootView.findViewById(id);
      if (ivIconStart == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleSuggest;
      TextView titleSuggest = rootView.findViewById(id);
      if (titleSuggest == null) {
        break missingId;
      }

      id = R.id.ivIconEnd;
      ImageView ivIconEnd = rootView.findViewById(id);
      if (ivIconEnd == null) {
        break missingId;
      }

      id = R.id.frameContainer;
      FrameLayout frameContainer = rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      // A view with this id that is not a LottieAnimationView fails at this assignment with a
      // ClassCastException, not with the missing-view error.
      LottieAnimationView pbLoading = rootView.findViewById(id);
      if (pbLoading == null) {
        break missingId;
      }

      return new ActivityNewSaveBinding((ConstraintLayout) rootView, viewTopNotchTool, ivIconStart, title, titleSuggest, ivIconEnd, frameContainer, pbLoading);
    }
    // For example, id is R.id.title when the title is absent, even if later views are absent too,
    // since lookup stops at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
