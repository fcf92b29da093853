/*
 * Gives typed access to the views of the camera preview layout. inflate loads
 * LayoutRes.cameraPreview and passes the new root to bind. bind looks up the single required
 * PreviewView and throws NullPointerException if it is absent. The root must be a
 * ConstraintLayout, and it is exposed both through getRoot() and as contentRoot, which are the
 * same object.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class CameraPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final PreviewView cameraPreview;

  private CameraPreviewBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout contentRoot, @NonNull PreviewView cameraPreview) {
    // rootLayout and contentRoot both receive rootView from bind, so the two references always
    // point to the same top-level ConstraintLayout.
    this.rootLayout = rootLayout;
    this.contentRoot = contentRoot;
    this.cameraPreview = cameraPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false does two things. It returns the inflated view itself
    // rather than parent, and it still lets parent supply the layout params. The view is then
    // added by hand only when attachToParent is true, which needs a non-null parent because
    // addView is called on it.
    View root = inflater.inflate(LayoutRes.cameraPreview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraPreviewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the required view when it is missing.
    int id;
    missingId: {
      // If the root is not a ConstraintLayout, this cast throws ClassCastException before the
      // preview lookup runs.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = GalleryResourceIds.cameraPreview;
      // The typed assignment casts the result of findViewById. A view with this id but of another
      // class therefore throws ClassCastException instead of reaching the missing-view path.
      PreviewView cameraPreview = rootView.findViewById(id);
      if (cameraPreview == null) {
        break missingId;
      }

      return new CameraPreviewBinding((ConstraintLayout) rootView, contentRoot, cameraPreview);
    }
    // getResourceName turns the numeric id into its "package:type/name" form so the message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
