/*
 * Gives typed access to the views of the gallery item layout. inflate loads LayoutRes.galleryItem.
 * bind checks, in a fixed order, that seven views exist under the ConstraintLayout root and throws
 * NullPointerException naming the first one that is missing. Only the view under imageView, the
 * one under titleView and the one under dividerView are kept as fields. The other four lookups
 * only make binding fail when those views are absent.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class GalleryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View contentView;

  private GalleryItemBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView imageView,
      @NonNull ImageView imageView2, @NonNull TextView textView, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull View contentView) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    // The textView field holds the third TextView argument, which bind fills from
    // GalleryResourceIds.titleView, not from infoText. The other three TextViews and imageView2
    // are not kept.
    this.textView = textView3;
    this.contentView = contentView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the layout params here. Because attachToRoot is false, the inflated
    // item itself is returned, and it is added only if attachToParent is true, which then needs a
    // non-null parent.
    View root = inflater.inflate(LayoutRes.galleryItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order. If both imageView and detailText were missing, the message
      // would name imageView, because the first null breaks out of the block.
      id = GalleryResourceIds.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = GalleryResourceIds.secondImage;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = GalleryResourceIds.infoText;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = GalleryResourceIds.detailText;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = GalleryResourceIds.titleView;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = GalleryResourceIds.captionText;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = GalleryResourceIds.dividerView;
      // The view under the dividerView id is stored as contentView. GalleryToolbarBinding stores
      // the view under the same id as dividerView, but each bind searches only its own root.
      View contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException even after
      // every lookup has succeeded.
      return new GalleryItemBinding((ConstraintLayout) rootView, imageView, imageView2, textView,
          textView2, textView3, textView4, contentView);
    }
    // id still holds the last value assigned before the break, which is the id of the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
