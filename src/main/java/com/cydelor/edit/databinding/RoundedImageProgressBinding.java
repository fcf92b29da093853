/*
 * Binds a layout of a rounded cover image, a circular progress view, thumb and close images, and
 * text views inside a RelativeLayout container. Unlike the other bindings here, inflate adds the
 * layout's views straight into a caller-supplied parent and binds that parent. The parent
 * therefore becomes the binding's root, and the root is kept as a plain View. bind checks ten ids
 * in order and throws a NullPointerException naming the first missing one.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.base.view.CircleProgressView;
import com.cydelor.base.view.RoundedImageView;

import java.util.Objects;

public final class RoundedImageProgressBinding implements ViewBinding {
  /**
   * Typed as View, not a layout class, so bind accepts any root without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView thumbView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final RoundedImageView coverImage;

  @NonNull
  public final CircleProgressView progressView;

  /**
   * infoLayout, progressLayout, nameText and progressText are required by bind but not kept in
   * fields. Removing any of them from the layout makes bind throw.
   */
  private RoundedImageProgressBinding(@NonNull View rootView, @NonNull RelativeLayout container,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView thumbView,
      @NonNull AppCompatImageView closeButton, @NonNull RoundedImageView coverImage,
      @NonNull ConstraintLayout infoLayout, @NonNull ConstraintLayout progressLayout,
      @NonNull CircleProgressView progressView, @NonNull TextView nameText,
      @NonNull TextView progressText) {
    this.rootView = rootView;
    this.container = container;
    this.contentLayout = contentLayout;
    this.thumbView = thumbView;
    this.closeButton = closeButton;
    this.coverImage = coverImage;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * rootView can be any view whose subtree contains all ten ids. It is stored as given.
   */
  @NonNull
  public static RoundedImageProgressBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = com.cydelor.edit.EditIds.container;
      RelativeLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.contentLayout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.thumbView;
      AppCompatImageView thumbView = rootView.findViewById(id);
      if (thumbView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.closeButton;
      AppCompatImageView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.roundedCover;
      RoundedImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.infoLayout;
      ConstraintLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.progressLayout;
      ConstraintLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.progressView;
      CircleProgressView progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.nameText;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.progressText;
      TextView progressText = rootView.findViewById(id);
      if (progressText == null) {
        break missingId;
      }

      return new RoundedImageProgressBinding(rootView, container, contentLayout, thumbView,
          closeButton, coverImage, infoLayout, progressLayout, progressView, nameText,
          progressText);
    }
    // Turns the id of the first null lookup into its package:type/entry name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static RoundedImageProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Throws NullPointerException with the message "parent" for a null parent, before any
    // inflation runs.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate with a non-null root attaches the inflated views to parent, so they
    // end up as its children.
    inflater.inflate(com.cydelor.edit.LayoutRes.roundedImageProgress, parent);
    // bind searches the parent's whole subtree. If parent already holds other views with these
    // ids, findViewById returns the first match it reaches.
    return bind(parent);
  }
}
