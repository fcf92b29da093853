/*
 * Binds the gallery panel layout, rooted in a RelativeLayout, to typed fields for its views and
 * for three included sections, each wrapped by its own binding class. inflate creates the layout
 * from layout_gallery_panel and passes the root to bind; bind then walks a fixed list of thirteen
 * IDs in order, stopping at the first that is absent. Only a full match builds the object, so
 * every field is non-null for the life of the binding.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class GalleryPanelBinding implements ViewBinding {
   @NonNull
   private final RelativeLayout rootView;
   /**
    * bottomBar, panelBar and controlBar are bindings for included sections, built from the views
    * found at bottom_bar, panel_bar and control_bar.
    */
   @NonNull
   public final RecyclerListBinding bottomBar;
   @NonNull
   public final ImageTextBinding controlBar;
   @NonNull
   public final View dividerView;
   @NonNull
   public final FrameLayout frameLayout;
   @NonNull
   public final LinearLayout linearLayout;
   @NonNull
   public final TabPagerBinding panelBar;
   @NonNull
   public final FrameLayout secondFrameLayout;

   private GalleryPanelBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout linearLayout, @NonNull RecyclerListBinding bottomBar, @NonNull TabPagerBinding panelBar, @NonNull ImageTextBinding controlBar, @NonNull ImageView panelImage, @NonNull LinearLayoutCompat compatHeader, @NonNull FrameLayout frameLayout, @NonNull FrameLayout secondFrameLayout, @NonNull RelativeLayout overlayLayout, @NonNull View dividerView, @NonNull TextView overlayText, @NonNull ViewStub firstStub, @NonNull ViewStub secondStub) {
      this.rootView = rootView;
      this.linearLayout = linearLayout;
      this.bottomBar = bottomBar;
      this.panelBar = panelBar;
      this.controlBar = controlBar;
      this.frameLayout = frameLayout;
      this.secondFrameLayout = secondFrameLayout;
      this.dividerView = dividerView;
   }

   @NonNull
   public static GalleryPanelBinding bind(@NonNull View rootView) {
      // Each ID is assigned to id before its lookup, so the error path after the nested checks
      // reports whichever one came back null; if overlay_text were absent, for example, the
      // message would name overlay_text and the two stubs would never be looked up.
      int id = GalleryResourceIds.panel_linear_layout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout != null) {
         id = GalleryResourceIds.bottom_bar;
         // The included section's root is fetched as a plain View and wrapped by
         // RecyclerListBinding.bind before the next ID is tried.
         View bottomBarView = rootView.findViewById(id);
         if (bottomBarView != null) {
            RecyclerListBinding bottomBar = RecyclerListBinding.bind(bottomBarView);
            id = GalleryResourceIds.panel_bar;
            View panelBarView = rootView.findViewById(id);
            if (panelBarView != null) {
               TabPagerBinding panelBar = TabPagerBinding.bind(panelBarView);
               id = GalleryResourceIds.control_bar;
               View controlBarView = rootView.findViewById(id);
               if (controlBarView != null) {
                  ImageTextBinding controlBar = ImageTextBinding.bind(controlBarView);
                  id = GalleryResourceIds.panel_image;
                  ImageView panelImage = rootView.findViewById(id);
                  if (panelImage != null) {
                     id = GalleryResourceIds.compat_header;
                     LinearLayoutCompat compatHeader = rootView.findViewById(id);
                     if (compatHeader != null) {
                        id = GalleryResourceIds.top_frame;
                        FrameLayout frameLayout = rootView.findViewById(id);
                        if (frameLayout != null) {
                           id = GalleryResourceIds.content_frame;
                           FrameLayout secondFrameLayout = rootView.findViewById(id);
                           if (secondFrameLayout != null) {
                              id = GalleryResourceIds.overlay_layout;
                              // overlay_layout is cast to RelativeLayout here while
                              // LayoutTabPagerBinding reads the same ID as a FrameLayout, so each
                              // layout must give that ID the type its binding expects or the
                              // assignment throws ClassCastException.
                              RelativeLayout overlayLayout = rootView.findViewById(id);
                              if (overlayLayout != null) {
                                 id = GalleryResourceIds.overlay_divider;
                                 View dividerView = rootView.findViewById(id);
                                 if (dividerView != null) {
                                    id = GalleryResourceIds.overlay_text;
                                    TextView overlayText = rootView.findViewById(id);
                                    if (overlayText != null) {
                                       id = GalleryResourceIds.first_stub;
                                       // bind expects ViewStub objects at both stub IDs and only
                                       // checks that they are present; it does not inflate them.
                                       ViewStub firstStub = rootView.findViewById(id);
                                       if (firstStub != null) {
                                          id = GalleryResourceIds.second_stub;
                                          ViewStub secondStub = rootView.findViewById(id);
                                          if (secondStub != null) {
                                             return new GalleryPanelBinding((RelativeLayout)rootView, linearLayout, bottomBar, panelBar, controlBar, panelImage, compatHeader, frameLayout, secondFrameLayout, overlayLayout, dividerView, overlayText, firstStub, secondStub);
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
         }
      }

      // getResourceName turns the failing ID into its package:type/entry name for the message;
      // reaching this line means some lookup above returned null.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static GalleryPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing parent while attachToRoot is false lets the inflater build layout params for the
      // root from parent without adding it; the explicit addView then attaches it only when asked,
      // before bind runs.
      View root = inflater.inflate(LayoutRes.layout_gallery_panel, parent, false);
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
