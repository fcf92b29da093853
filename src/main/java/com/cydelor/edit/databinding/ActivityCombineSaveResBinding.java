/*
 * Holds typed references to the views of the activity_combine_save_res layout. Both inflate
 * overloads inflate the layout and hand its root to bind. bind looks up each of the three required
 * ids in field order and builds the binding only if all are found. The first missing id ends the
 * lookup with a NullPointerException naming that resource, and a root that is not a
 * ConstraintLayout fails the cast.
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
import androidx.viewbinding.ViewBinding;
import com.cydelor.edit.R;

/** Binding for layout/activity_combine_save_res. */
public final class ActivityCombineSaveResBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View viewTopNotchTool;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FrameLayout contentLayout;

  private ActivityCombineSaveResBinding(@NonNull ConstraintLayout rootView, @NonNull View viewTopNotchTool, @NonNull ImageView iconView, @NonNull FrameLayout contentLayout) {
    this.rootView = rootView;
    this.viewTopNotchTool = viewTopNotchTool;
    this.iconView = iconView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCombineSaveResBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCombineSaveResBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply the root's layout params;
    // attaching is then done by hand. Passing attachToParent true with a null parent throws on
    // addView.
    View root = inflater.inflate(R.layout.activity_combine_save_res, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCombineSaveResBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.viewTopNotchTool;
      View viewTopNotchTool = rootView.findViewById(id);
      if (viewTopNotchTool == null) {
        break missingId;
      }

      id = R.id.iconView;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      FrameLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      return new ActivityCombineSaveResBinding((ConstraintLayout) rootView, viewTopNotchTool, iconView, contentLayout);
    }
    // Only reached after a break, so id holds the first view that was not found. For example, it
    // is R.id.iconView when the icon is absent, even if contentLayout is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
