/*
 * Binds a photo item layout, rooted in a RelativeLayout, to its PhotoView, title and date texts,
 * background view and frame. inflate builds layout_photo_item and passes the root to bind, which
 * looks up five IDs in order and throws a NullPointerException naming the first that is missing;
 * the cast of the root then requires it to be a RelativeLayout.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class PhotoItemBinding implements ViewBinding {
   @NonNull
   private final RelativeLayout rootView;
   @NonNull
   public final TextView dateText;
   @NonNull
   public final FrameLayout frameLayout;
   /**
    * layoutFrame is a plain View from photo_background, so any view class may carry that ID.
    */
   @NonNull
   public final View layoutFrame;
   @NonNull
   public final PhotoView photoView;
   @NonNull
   public final TextView titleText;

   private PhotoItemBinding(@NonNull RelativeLayout rootView, @NonNull View layoutFrame, @NonNull PhotoView photoView, @NonNull TextView titleText, @NonNull TextView dateText, @NonNull FrameLayout frameLayout) {
      this.rootView = rootView;
      this.layoutFrame = layoutFrame;
      this.photoView = photoView;
      this.titleText = titleText;
      this.dateText = dateText;
      this.frameLayout = frameLayout;
   }

   @NonNull
   public static PhotoItemBinding bind(@NonNull View rootView) {
      // id is set before each lookup; with photo_frame missing, the first four lookups succeed, id
      // ends as photo_frame, and the message names it.
      int id = GalleryResourceIds.photo_background;
      View layoutFrame = rootView.findViewById(id);
      if (layoutFrame != null) {
         id = GalleryResourceIds.photo_view;
         // photoView is cast to PhotoView on assignment, so a view of another class under
         // photo_view throws ClassCastException.
         PhotoView photoView = rootView.findViewById(id);
         if (photoView != null) {
            id = GalleryResourceIds.photo_title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText != null) {
               // dateText is read from the info_text ID, the same ID LayoutTabPagerBinding reads as
               // emptyText.
               id = GalleryResourceIds.info_text;
               TextView dateText = rootView.findViewById(id);
               if (dateText != null) {
                  id = GalleryResourceIds.photo_frame;
                  FrameLayout frameLayout = rootView.findViewById(id);
                  if (frameLayout != null) {
                     return new PhotoItemBinding((RelativeLayout)rootView, layoutFrame, photoView, titleText, dateText, frameLayout);
                  }
               }
            }
         }
      }

      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // parent supplies layout params for the root while false defers attachment to the addView
      // below.
      View root = inflater.inflate(LayoutRes.layout_photo_item, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public RelativeLayout getRoot() {
      return this.rootView;
   }
}
