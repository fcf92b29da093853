package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.R;

/**
 * Binding for layout face_refresh: the progress row at the end of the portrait grid.
 */
public final class FaceRefreshBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;
   @NonNull
   public final ProgressBar pbLoading;
   @NonNull
   public final TextView tvLint;

   private FaceRefreshBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar pbLoading, @NonNull TextView tvLint) {
      this.rootView = rootView;
      this.pbLoading = pbLoading;
      this.tvLint = tvLint;
   }

   @NonNull
   public static FaceRefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.face_refresh, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static FaceRefreshBinding bind(@NonNull View rootView) {
      int id = R.id.pb_loading;
      ProgressBar pbLoading = rootView.findViewById(id);
      if (pbLoading != null) {
         id = R.id.tv_lint;
         TextView tvLint = rootView.findViewById(id);
         if (tvLint != null) {
            return new FaceRefreshBinding((FrameLayout) rootView, pbLoading, tvLint);
         }
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return this.rootView;
   }
}
