/*
 * Finds the views of a panel layout by id and holds them, using view binding rather than data
 * binding. inflate and inflateAndAttach inflate the layout and pass its root to bind. bind looks
 * up sixteen views in a fixed order, stops at the first one missing and throws, and otherwise
 * builds the binding. Only eight of the views are kept in fields; the rest are looked up so that a
 * layout lacking them is rejected.
 */
package com.cydelor.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.base.LayoutIds;
import com.cydelor.base.ViewIds;

/**
 * View binding for a panel layout with images, an animation, several texts and two plain views.
 */
public final class PanelViewBinding implements ViewBinding {
  /**
   * The view bind was given, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * LottieAnimationView element.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final View overlayView;

  /**
   * Receives every view bind found but stores only the eight that have fields.
   */
  private PanelViewBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView,
      @NonNull ConstraintLayout imageContainer,
      @NonNull ConstraintLayout textContainer,
      @NonNull ImageView iconView,
      @NonNull LinearLayoutCompat actionsLayout,
      @NonNull LottieAnimationView animationView,
      @NonNull TextView titleText,
      @NonNull TextView mediaText,
      @NonNull TextView subtitleText,
      @NonNull TextView priceText,
      @NonNull TextView actionText,
      @NonNull ImageView actionImageView,
      @NonNull TextView labelText,
      @NonNull TextView stateText,
      @NonNull View dividerView,
      @NonNull View overlayView
  ) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.animationView = animationView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.actionText = actionText;
    this.dividerView = dividerView;
    this.overlayView = overlayView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Precondition: rootView must be a ConstraintLayout, because it is cast to one once all views
   * are found.
   */
  @NonNull
  public static PanelViewBinding bind(@NonNull View rootView) {
    // Every view is required; the first one missing is reported by its resource name.
    int id;
    // id is set before each lookup, so when a lookup returns null and the block is left, id still
    // names the missing view. For example, if textContainer is absent, the lookups stop after two
    // found views and id is ViewIds.textContainer.
    missingId: {
      id = ViewIds.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.imageContainer;
      ConstraintLayout imageContainer = rootView.findViewById(id);
      if (imageContainer == null) {
        break missingId;
      }

      id = ViewIds.textContainer;
      ConstraintLayout textContainer = rootView.findViewById(id);
      if (textContainer == null) {
        break missingId;
      }

      id = ViewIds.iconView;
      ImageView iconView = rootView.findViewById(id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.actionsLayout;
      LinearLayoutCompat actionsLayout = rootView.findViewById(id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = ViewIds.animationView;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.mediaText;
      TextView mediaText = rootView.findViewById(id);
      if (mediaText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.priceText;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = ViewIds.actionText;
      TextView actionText = rootView.findViewById(id);
      if (actionText == null) {
        break missingId;
      }

      id = ViewIds.accessoryView;
      ImageView actionImageView = rootView.findViewById(id);
      if (actionImageView == null) {
        break missingId;
      }

      id = ViewIds.labelText;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = ViewIds.stateText;
      TextView stateText = rootView.findViewById(id);
      if (stateText == null) {
        break missingId;
      }

      id = ViewIds.dividerView;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      id = ViewIds.overlayView;
      View overlayView = rootView.findViewById(id);
      if (overlayView == null) {
        break missingId;
      }

      // Reached only if all sixteen lookups found a view.
      return new PanelViewBinding((ConstraintLayout) rootView, imageView, imageContainer,
              textContainer, iconView, actionsLayout, animationView, titleText, mediaText, subtitleText, priceText,
              actionText, actionImageView, labelText, stateText, dividerView, overlayView);
    }
    // getResourceName gives the package, type and entry name of the id, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PanelViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static PanelViewBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout params, while
    // inflate still returns the layout's own root rather than the parent.
    View root = inflater.inflate(LayoutIds.panelView, parent, false);
    // parent must be non-null when attachToParent is true, because it is then called directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a layout missing a view throws with the root already in the
    // parent.
    return bind(root);
  }
}
