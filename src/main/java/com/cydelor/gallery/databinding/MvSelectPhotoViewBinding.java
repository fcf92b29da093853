/*
 * Gives typed access to the tray's two tip texts, its slot RecyclerView and its confirm text, all
 * found in an inflated mv_select_photo_view layout. inflate creates the view unattached, adds it
 * to the parent only on request, then delegates to bind. bind checks the four children in a nested
 * chain and stops at the first one that is missing.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.R;

/**
 * Binding for layout mv_select_photo_view: the multi-photo tray (tips, slot strip, sure button).
 */
public final class MvSelectPhotoViewBinding implements ViewBinding {
   @NonNull
   private final LinearLayout rootView;
   @NonNull
   public final TextView selectPhotTip1;
   @NonNull
   public final TextView selectPhotTip2;
   @NonNull
   public final RecyclerView selectPhotoRvList;
   @NonNull
   public final TextView selectPhotoSure;

   private MvSelectPhotoViewBinding(@NonNull LinearLayout rootView, @NonNull TextView selectPhotTip1,
         @NonNull TextView selectPhotTip2, @NonNull RecyclerView selectPhotoRvList, @NonNull TextView selectPhotoSure) {
      this.rootView = rootView;
      this.selectPhotTip1 = selectPhotTip1;
      this.selectPhotTip2 = selectPhotTip2;
      this.selectPhotoRvList = selectPhotoRvList;
      this.selectPhotoSure = selectPhotoSure;
   }

   @NonNull
   public static MvSelectPhotoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false keeps root as the layout's own view, which bind needs; the parent still
      // supplies layout params.
      View root = inflater.inflate(R.layout.mv_select_photo_view, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }
      return bind(root);
   }

   @NonNull
   public static MvSelectPhotoViewBinding bind(@NonNull View rootView) {
      // id is reassigned before each lookup. When a lookup returns null and control falls out of
      // the nested ifs, id still holds the failing id. For example, a missing select_photo_rv_list
      // leaves id at that value for the message below.
      int id = R.id.select_phot_tip1;
      TextView selectPhotTip1 = rootView.findViewById(id);
      if (selectPhotTip1 != null) {
         id = R.id.select_phot_tip2;
         TextView selectPhotTip2 = rootView.findViewById(id);
         if (selectPhotTip2 != null) {
            id = R.id.select_photo_rv_list;
            RecyclerView selectPhotoRvList = rootView.findViewById(id);
            if (selectPhotoRvList != null) {
               id = R.id.select_photo_sure;
               TextView selectPhotoSure = rootView.findViewById(id);
               if (selectPhotoSure != null) {
                  // This line is reached only when all four views were found. The root is cast to
                  // LinearLayout without a check, so a different root type fails here.
                  return new MvSelectPhotoViewBinding((LinearLayout) rootView, selectPhotTip1, selectPhotTip2,
                        selectPhotoRvList, selectPhotoSure);
               }
            }
         }
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @Override
   @NonNull
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
