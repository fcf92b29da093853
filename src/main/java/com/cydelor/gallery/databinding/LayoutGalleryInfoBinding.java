/*
 * Binds the gallery info layout, rooted in a ConstraintLayout, to typed fields for its images,
 * texts, list views and divider. inflate builds layout_gallery_info and defers to bind, which
 * checks ten IDs in a fixed order and builds the object only if all are found, otherwise throwing
 * a NullPointerException that names the first missing one. GalleryInfoListView is looked up like
 * any other view, so its ID must belong to a view of that class.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanbetec.privateGallery.views.GalleryInfoListView;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class LayoutGalleryInfoBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   @NonNull
   public final View dividerView;
   @NonNull
   public final FrameLayout frameLayout;
   @NonNull
   public final ImageView imageView;
   /**
    * infoListView is typed to GalleryInfoListView; the findViewById result is cast to that type
    * when bind assigns it.
    */
   @NonNull
   public final GalleryInfoListView infoListView;
   @NonNull
   public final LinearLayout linearLayout;
   @NonNull
   public final RecyclerView recyclerView;
   @NonNull
   public final ImageView secondImageView;
   @NonNull
   public final TextView subtitleText;
   @NonNull
   public final TextView titleText;

   /**
    * Arguments arrive in bind's lookup order, which differs from the field declarations, so a new
    * view must be added to both the lookup chain and this parameter list at matching positions.
    */
   private LayoutGalleryInfoBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frameLayout, @NonNull ImageView iconImage, @NonNull ImageView imageView, @NonNull ImageView secondImageView, @NonNull GalleryInfoListView infoListView, @NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull View dividerView) {
      this.rootView = rootView;
      this.frameLayout = frameLayout;
      this.imageView = imageView;
      this.secondImageView = secondImageView;
      this.infoListView = infoListView;
      this.linearLayout = linearLayout;
      this.recyclerView = recyclerView;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
      this.dividerView = dividerView;
   }

   @NonNull
   public static LayoutGalleryInfoBinding bind(@NonNull View rootView) {
      // id tracks the current lookup: if info_recycler_view were absent, id would hold
      // info_recycler_view when control drops out of the nested ifs, and the title, subtitle and
      // divider IDs after it would never be checked.
      int id = GalleryResourceIds.info_frame;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout != null) {
         id = GalleryResourceIds.info_icon;
         ImageView iconImage = rootView.findViewById(id);
         if (iconImage != null) {
            id = GalleryResourceIds.info_image;
            ImageView imageView = rootView.findViewById(id);
            if (imageView != null) {
               id = GalleryResourceIds.info_second_image;
               ImageView secondImageView = rootView.findViewById(id);
               if (secondImageView != null) {
                  id = GalleryResourceIds.info_list_view;
                  GalleryInfoListView infoListView = rootView.findViewById(id);
                  if (infoListView != null) {
                     id = GalleryResourceIds.info_linear_layout;
                     LinearLayout linearLayout = rootView.findViewById(id);
                     if (linearLayout != null) {
                        id = GalleryResourceIds.info_recycler_view;
                        RecyclerView recyclerView = rootView.findViewById(id);
                        if (recyclerView != null) {
                           id = GalleryResourceIds.info_title_text;
                           TextView titleText = rootView.findViewById(id);
                           if (titleText != null) {
                              id = GalleryResourceIds.info_subtitle_text;
                              TextView subtitleText = rootView.findViewById(id);
                              if (subtitleText != null) {
                                 id = GalleryResourceIds.info_divider;
                                 View dividerView = rootView.findViewById(id);
                                 if (dividerView != null) {
                                    // The root view is cast, not looked up, so bind needs the
                                    // top-level ConstraintLayout itself rather than any parent or
                                    // child of it.
                                    return new LayoutGalleryInfoBinding((ConstraintLayout)rootView, frameLayout, iconImage, imageView, secondImageView, infoListView, linearLayout, recyclerView, titleText, subtitleText, dividerView);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Reached only when one lookup returned null; the exception carries the resource name of
      // that ID.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static LayoutGalleryInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The parent, if given, supplies layout params for the root while false keeps the inflater
      // from attaching it; attachment happens below only when attachToParent is true.
      View root = inflater.inflate(LayoutRes.layout_gallery_info, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }
}
