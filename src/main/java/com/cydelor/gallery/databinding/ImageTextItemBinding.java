/*
 * Binds an image-and-label item whose root is a RelativeLayout, exposing its icon and label. It
 * offers bind only, with no inflate, so the caller inflates the item view and then passes its root
 * in; bind finds item_icon, then item_label, and throws a NullPointerException naming the first
 * one missing.
 */
package com.cydelor.gallery.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;

public final class ImageTextItemBinding implements ViewBinding {
   @NonNull
   private final RelativeLayout rootView;
   @NonNull
   public final ImageView iconView;
   @NonNull
   public final TextView labelText;

   private ImageTextItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconView, @NonNull TextView labelText) {
      this.rootView = rootView;
      this.iconView = iconView;
      this.labelText = labelText;
   }

   @NonNull
   public static ImageTextItemBinding bind(@NonNull View rootView) {
      int id = GalleryResourceIds.item_icon;
      ImageView iconView = rootView.findViewById(id);
      if (iconView != null) {
         id = GalleryResourceIds.item_label;
         TextView labelText = rootView.findViewById(id);
         if (labelText != null) {
            // A root of any other type makes this cast throw ClassCastException.
            return new ImageTextItemBinding((RelativeLayout)rootView, iconView, labelText);
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
