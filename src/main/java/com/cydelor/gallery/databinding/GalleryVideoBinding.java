/*
 * Gives typed access to the views of the gallery video layout. bind requires seven views under a
 * ConstraintLayout root, among them an ExoPlayer AspectRatioFrameLayout, a SurfaceView and a
 * Lottie animation view. It throws NullPointerException with the resource name of the first
 * missing id. Six of the views become fields, and the TextView under captionText is required but
 * not stored.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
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
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class GalleryVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * ExoPlayer's AspectRatioFrameLayout sizes its content to the aspect ratio set on it. This field
   * is the only handle the binding gives to that container.
   */
  @NonNull
  public final AspectRatioFrameLayout videoContainer;

  @NonNull
  public final FrameLayout overlayContainer;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView durationText;

  private GalleryVideoBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AspectRatioFrameLayout videoContainer, @NonNull FrameLayout overlayContainer,
      @NonNull SurfaceView surfaceView, @NonNull ImageView coverImage,
      @NonNull LottieAnimationView lottieView, @NonNull TextView titleText,
      @NonNull TextView durationText) {
    // titleText is accepted but not stored, and every other argument goes to the field of the same
    // name.
    this.rootLayout = rootLayout;
    this.videoContainer = videoContainer;
    this.overlayContainer = overlayContainer;
    this.surfaceView = surfaceView;
    this.coverImage = coverImage;
    this.lottieView = lottieView;
    this.durationText = durationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static GalleryVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new view, with the parent's layout params,
    // instead of parent. attachToParent true then requires a non-null parent for addView.
    View root = inflater.inflate(LayoutRes.galleryVideo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryVideoBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = GalleryResourceIds.videoContainer;
      // The typed assignment casts the result of findViewById. A view of another class under
      // videoContainer throws ClassCastException here instead of the missing-view exception.
      AspectRatioFrameLayout videoContainer = rootView.findViewById(id);
      if (videoContainer == null) {
        break missingId;
      }

      id = GalleryResourceIds.overlayContainer;
      FrameLayout overlayContainer = rootView.findViewById(id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = GalleryResourceIds.surfaceView;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      // coverImage is found under GalleryResourceIds.imageView, not under
      // GalleryResourceIds.coverImage, which only GalleryPageBinding uses.
      id = GalleryResourceIds.imageView;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = GalleryResourceIds.lottieView;
      LottieAnimationView lottieView = rootView.findViewById(id);
      if (lottieView == null) {
        break missingId;
      }

      // The view under captionText is held only as the local titleText and is discarded after the
      // constructor call.
      id = GalleryResourceIds.captionText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = GalleryResourceIds.durationText;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. A different root type throws ClassCastException only
      // after all seven lookups succeed.
      return new GalleryVideoBinding((ConstraintLayout) rootView, videoContainer, overlayContainer, surfaceView, coverImage, lottieView, titleText, durationText);
    }
    // id holds the id assigned just before the failing lookup. If both lottieView and durationText
    // were missing, the message would name lottieView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
