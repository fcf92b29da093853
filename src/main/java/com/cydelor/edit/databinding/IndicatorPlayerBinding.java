/*
 * Binds a player-style layout that mixes image, text, list, animation and video-surface views
 * under a ConstraintLayout root. Only the three-argument inflate exists, so callers pass a parent
 * or null and choose whether to attach. inflate then calls bind, which resolves thirteen ids in
 * order and either builds the binding or throws a NullPointerException naming the first missing
 * one. Every view bind resolves is kept in a final field.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.cydelor.edit.save.view.indicator.IndicatorView;

public final class IndicatorPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ViewStub replaces itself in its parent when it is inflated. After that, this reference is
   * detached, and a later bind on the same root would not find the stub id and would throw. bind
   * must therefore run before the stub is inflated.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout secondFrame;

  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final RecyclerView thumbList;

  /**
   * ExoPlayer's frame that sizes its content to a set aspect ratio.
   */
  @NonNull
  public final AspectRatioFrameLayout playerFrame;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final SurfaceView surfaceView;

  /**
   * Parameter order differs from field declaration order. bind passes its arguments in this
   * constructor's order, so both must change together when a view is added or removed.
   */
  private IndicatorPlayerBinding(@NonNull ConstraintLayout rootView, @NonNull ViewStub stub,
      @NonNull FrameLayout frameLayout, @NonNull TextView titleText,
      @NonNull FrameLayout secondFrame, @NonNull IndicatorView indicatorView,
      @NonNull ImageView imageView, @NonNull LottieAnimationView animationView,
      @NonNull ImageView coverImage, @NonNull CardView cardView,
      @NonNull SurfaceView surfaceView, @NonNull AspectRatioFrameLayout playerFrame,
      @NonNull RecyclerView listView, @NonNull RecyclerView thumbList) {
    this.rootView = rootView;
    this.stub = stub;
    this.frameLayout = frameLayout;
    this.titleText = titleText;
    this.secondFrame = secondFrame;
    this.indicatorView = indicatorView;
    this.imageView = imageView;
    this.animationView = animationView;
    this.coverImage = coverImage;
    this.cardView = cardView;
    this.surfaceView = surfaceView;
    this.playerFrame = playerFrame;
    this.listView = listView;
    this.thumbList = thumbList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicatorPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so parent only supplies layout params. With attachToParent
    // true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(com.cydelor.edit.LayoutRes.indicatorPlayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicatorPlayerBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Each lookup overwrites id before its null check, so a break leaves the id of the view that
    // failed, and later ids are never tried.
    missingId: {
      id = com.cydelor.edit.EditIds.stub;
      // findViewById infers its return type from the assignment. A view with this id but of
      // another class fails here with ClassCastException rather than reaching the missing-view
      // message.
      ViewStub stub = rootView.findViewById(id);
      if (stub == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.frameLayout;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.secondFrame;
      FrameLayout secondFrame = rootView.findViewById(id);
      if (secondFrame == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.indicatorView;
      IndicatorView indicatorView = rootView.findViewById(id);
      if (indicatorView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.animationView;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.coverImage;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.surfaceView;
      SurfaceView surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.playerFrame;
      AspectRatioFrameLayout playerFrame = rootView.findViewById(id);
      if (playerFrame == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.listView;
      RecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.thumbList;
      RecyclerView thumbList = rootView.findViewById(id);
      if (thumbList == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only here, after all thirteen lookups, so a wrong
      // root type surfaces as ClassCastException.
      return new IndicatorPlayerBinding((ConstraintLayout) rootView, stub, frameLayout, titleText,
          secondFrame, indicatorView, imageView, animationView, coverImage, cardView, surfaceView,
          playerFrame, listView, thumbList);
    }
    // Converts the id of the first failed lookup into its package:type/entry resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
