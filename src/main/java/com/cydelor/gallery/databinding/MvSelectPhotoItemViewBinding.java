/*
 * Holds typed references to the seven child views of one tray slot, found once in an inflated
 * mv_select_photo_item_view layout. inflate creates the view unattached, adds it to the parent
 * itself when asked, then hands the root to bind. bind looks up every id in a fixed order and
 * builds the binding from the views array by position. A missing child ends binding with a
 * NullPointerException that names the resource.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.R;

/**
 * Binding for layout mv_select_photo_item_view: one slot of the multi-photo tray.
 */
public final class MvSelectPhotoItemViewBinding implements ViewBinding {
   @NonNull
   private final FrameLayout rootView;
   @NonNull
   public final ImageView ivItemThumbBg;
   @NonNull
   public final ImageView ivItemThumb;
   @NonNull
   public final ImageView ivBorder;
   @NonNull
   public final ImageView ivMediaTypeIconSmall;
   @NonNull
   public final TextView tvVideoDuration;
   @NonNull
   public final TextView facePhotoNumber;
   @NonNull
   public final TextView ivCancel;

   private MvSelectPhotoItemViewBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivItemThumbBg,
         @NonNull ImageView ivItemThumb, @NonNull ImageView ivBorder, @NonNull ImageView ivMediaTypeIconSmall,
         @NonNull TextView tvVideoDuration, @NonNull TextView facePhotoNumber, @NonNull TextView ivCancel) {
      this.rootView = rootView;
      this.ivItemThumbBg = ivItemThumbBg;
      this.ivItemThumb = ivItemThumb;
      this.ivBorder = ivBorder;
      this.ivMediaTypeIconSmall = ivMediaTypeIconSmall;
      this.tvVideoDuration = tvVideoDuration;
      this.facePhotoNumber = facePhotoNumber;
      this.ivCancel = ivCancel;
   }

   @NonNull
   public static MvSelectPhotoItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with false keeps the returned root as the layout's own view, and the parent
      // still supplies layout params. When attachToParent is true, parent must be non-null.
      View root = inflater.inflate(R.layout.mv_select_photo_item_view, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static MvSelectPhotoItemViewBinding bind(@NonNull View rootView) {
      // The order here is the contract: views[i] is cast by index in the constructor call below,
      // so 0 is the thumb background, 4 the duration text and 6 the cancel text. A new id has to
      // be added in both places.
      int[] ids = {R.id.iv_item_thumb_bg, R.id.iv_item_thumb, R.id.iv_border, R.id.iv_media_type_icon_small,
            R.id.tv_video_duration, R.id.face_photo_number, R.id.iv_cancel};
      View[] views = new View[ids.length];
      for (int i = 0; i < ids.length; i++) {
         views[i] = rootView.findViewById(ids[i]);
         if (views[i] == null) {
            // getResourceName turns the numeric id back into its resource name for the message.
            String missingId = rootView.getResources().getResourceName(ids[i]);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
         }
      }
      return new MvSelectPhotoItemViewBinding((FrameLayout) rootView, (ImageView) views[0], (ImageView) views[1],
            (ImageView) views[2], (ImageView) views[3], (TextView) views[4], (TextView) views[5], (TextView) views[6]);
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return this.rootView;
   }
}
