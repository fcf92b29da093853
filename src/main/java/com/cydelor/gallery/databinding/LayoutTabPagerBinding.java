/*
 * Binds the tab pager layout, rooted in a ConstraintLayout, to typed fields for its title, tabs,
 * ViewPager2 pages, progress bar and text and overlay views. bind checks eleven IDs in a fixed
 * order and returns a binding only when every one resolves, so all fields are non-null; inflate
 * builds layout_tab_pager and hands the result to bind.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class LayoutTabPagerBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   /**
    * contentLayout is found by content_layout; it is distinct from the private rootView, which
    * comes from the cast of the view passed to bind.
    */
   @NonNull
   public final ConstraintLayout contentLayout;
   @NonNull
   public final TextView countText;
   @NonNull
   public final TextView emptyText;
   @NonNull
   public final FrameLayout frameLayout;
   @NonNull
   public final TextView hintText;
   @NonNull
   public final ImageView iconView;
   @NonNull
   public final FrameLayout overlayLayout;
   @NonNull
   public final ProgressBar progressBar;
   @NonNull
   public final TabLayout tabLayout;
   @NonNull
   public final TextView titleView;
   @NonNull
   public final ViewPager2 viewPager;

   private LayoutTabPagerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleView, @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout frameLayout, @NonNull ImageView iconView, @NonNull ProgressBar progressBar, @NonNull TextView countText, @NonNull TabLayout tabLayout, @NonNull FrameLayout overlayLayout, @NonNull TextView hintText, @NonNull TextView emptyText, @NonNull ViewPager2 viewPager) {
      this.rootView = rootView;
      this.titleView = titleView;
      this.contentLayout = contentLayout;
      this.frameLayout = frameLayout;
      this.iconView = iconView;
      this.progressBar = progressBar;
      this.countText = countText;
      this.tabLayout = tabLayout;
      this.overlayLayout = overlayLayout;
      this.hintText = hintText;
      this.emptyText = emptyText;
      this.viewPager = viewPager;
   }

   @NonNull
   public static LayoutTabPagerBinding bind(@NonNull View rootView) {
      // Every lookup first stores its ID in id; for a layout lacking tab_layout, id stays
      // tab_layout, the four IDs after it are skipped, and the error names tab_layout.
      int id = GalleryResourceIds.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView != null) {
         id = GalleryResourceIds.content_layout;
         ConstraintLayout contentLayout = rootView.findViewById(id);
         if (contentLayout != null) {
            id = GalleryResourceIds.frame_layout;
            FrameLayout frameLayout = rootView.findViewById(id);
            if (frameLayout != null) {
               id = GalleryResourceIds.icon_view;
               ImageView iconView = rootView.findViewById(id);
               if (iconView != null) {
                  id = GalleryResourceIds.progress_bar;
                  ProgressBar progressBar = rootView.findViewById(id);
                  if (progressBar != null) {
                     id = GalleryResourceIds.count_text;
                     TextView countText = rootView.findViewById(id);
                     if (countText != null) {
                        id = GalleryResourceIds.tab_layout;
                        TabLayout tabLayout = rootView.findViewById(id);
                        if (tabLayout != null) {
                           id = GalleryResourceIds.overlay_layout;
                           // overlay_layout is read as a FrameLayout here; the same ID is a
                           // RelativeLayout in GalleryPanelBinding and MainContentBinding, so the
                           // view under that ID in this layout must be a FrameLayout or the
                           // assignment throws ClassCastException.
                           FrameLayout overlayLayout = rootView.findViewById(id);
                           if (overlayLayout != null) {
                              id = GalleryResourceIds.hint_text;
                              TextView hintText = rootView.findViewById(id);
                              if (hintText != null) {
                                 // The field name and the ID name differ: emptyText is whatever
                                 // TextView carries info_text in this layout.
                                 id = GalleryResourceIds.info_text;
                                 TextView emptyText = rootView.findViewById(id);
                                 if (emptyText != null) {
                                    id = GalleryResourceIds.view_pager;
                                    ViewPager2 viewPager = rootView.findViewById(id);
                                    if (viewPager != null) {
                                       // Constructor argument order follows the lookup chain, not
                                       // the field order, so adding a view means updating both in
                                       // step.
                                       return new LayoutTabPagerBinding((ConstraintLayout)rootView, titleView, contentLayout, frameLayout, iconView, progressBar, countText, tabLayout, overlayLayout, hintText, emptyText, viewPager);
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
      }

      // Only reached after a null lookup, so id names a view that is absent; getResourceName
      // builds the readable name used in the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static LayoutTabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // The inflater uses parent only for layout params because attachToRoot is false; addView
      // then attaches the root when attachToParent is true, and bind runs in both cases.
      View root = inflater.inflate(LayoutRes.layout_tab_pager, parent, false);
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
