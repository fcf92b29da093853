/*
 * Wraps the face refresh layout, whose root must be a FaceRefreshLinearLayout, and holds its
 * progress bar and label so callers reach them without repeated lookups. inflate builds the layout
 * and hands its root to bind, which finds each required child by ID and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnetor.gallery.widget.FaceRefreshLinearLayout;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class FaceRefreshBinding implements ViewBinding {
   @NonNull
   private final FaceRefreshLinearLayout rootView;
   @NonNull
   public final TextView labelText;
   @NonNull
   public final ProgressBar progressBar;

   private FaceRefreshBinding(@NonNull FaceRefreshLinearLayout rootView, @NonNull ProgressBar progressBar, @NonNull TextView labelText) {
      this.rootView = rootView;
      this.progressBar = progressBar;
      this.labelText = labelText;
   }

   @NonNull
   public static FaceRefreshBinding bind(@NonNull View rootView) {
      // id is overwritten before every lookup, so when bind falls through it still holds the ID
      // that failed: with the progress bar present but refresh_text absent, the message names
      // refresh_text.
      int id = GalleryResourceIds.refresh_progress;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar != null) {
         id = GalleryResourceIds.refresh_text;
         TextView labelText = rootView.findViewById(id);
         if (labelText != null) {
            // The cast throws ClassCastException if the root is not a FaceRefreshLinearLayout.
            return new FaceRefreshBinding((FaceRefreshLinearLayout)rootView, progressBar, labelText);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static FaceRefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(LayoutRes.layout_face_refresh, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public FaceRefreshLinearLayout getRoot() {
      return this.rootView;
   }
}
