/*
 * Binds the main content layout, rooted in a ConstraintLayout, to typed fields for its pager, tab
 * strip, recycler list, title text and frame, plus two included sections wrapped by
 * RecyclerListBinding and ImageTextBinding. bind looks up eighteen IDs in a fixed order, wrapping
 * each included section as soon as it is found, and constructs the binding only when all resolve;
 * otherwise it throws a NullPointerException naming the first missing ID. inflate builds
 * layout_main_content and delegates to bind. Many IDs match those GalleryPanelBinding reads, so
 * each layout must hold the view type its own binding casts to.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.melnetor.gallery.version2.InterceptTabLayout;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class MainContentBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   @NonNull
   public final RecyclerListBinding bottomBar;
   @NonNull
   public final LinearLayoutCompat compatLayout;
   @NonNull
   public final ImageTextBinding controlBar;
   @NonNull
   public final View dividerView;
   /**
    * frameLayout here comes from content_frame, the ID GalleryPanelBinding stores as
    * secondFrameLayout; GalleryPanelBinding's frameLayout is top_frame instead.
    */
   @NonNull
   public final FrameLayout frameLayout;
   @NonNull
   public final LinearLayout linearLayout;
   @NonNull
   public final RecyclerView recyclerView;
   /**
    * tabLayout is an InterceptTabLayout, so the view at intercept_tab_layout must be that class or
    * a subclass of it.
    */
   @NonNull
   public final InterceptTabLayout tabLayout;
   @NonNull
   public final TextView titleText;
   @NonNull
   public final ViewPager2 viewPager;

   /**
    * Parameters follow the order of bind's lookups, nineteen in all counting the root; keep this
    * list, the chain and the call in bind aligned when adding a view.
    */
   private MainContentBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout linearLayout, @NonNull RecyclerListBinding bottomBar, @NonNull ImageTextBinding controlBar, @NonNull ImageView panelImage, @NonNull LinearLayoutCompat compatHeader, @NonNull CoordinatorLayout coordinatorLayout, @NonNull FrameLayout frameLayout, @NonNull LinearLayoutCompat compatLayout, @NonNull RecyclerView recyclerView, @NonNull InterceptTabLayout tabLayout, @NonNull RelativeLayout overlayLayout, @NonNull View dividerView, @NonNull TextView overlayText, @NonNull TextView titleText, @NonNull TextView hintText, @NonNull ViewPager2 viewPager, @NonNull ViewStub firstStub, @NonNull ViewStub secondStub) {
      this.rootView = rootView;
      this.linearLayout = linearLayout;
      this.bottomBar = bottomBar;
      this.controlBar = controlBar;
      this.frameLayout = frameLayout;
      this.compatLayout = compatLayout;
      this.recyclerView = recyclerView;
      this.tabLayout = tabLayout;
      this.dividerView = dividerView;
      this.titleText = titleText;
      this.viewPager = viewPager;
   }

   @NonNull
   public static MainContentBinding bind(@NonNull View rootView) {
      // id is reassigned before each lookup so the throw below reports the one that failed; for a
      // layout with everything up to tab_hint_text but no panel_view_pager, id ends as
      // panel_view_pager and the two stubs are never looked up.
      int id = GalleryResourceIds.panel_linear_layout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout != null) {
         id = GalleryResourceIds.bottom_bar;
         // The included bottom bar is fetched as a plain View and passed to
         // RecyclerListBinding.bind right away, before control_bar is looked up.
         View bottomBarView = rootView.findViewById(id);
         if (bottomBarView != null) {
            RecyclerListBinding bottomBar = RecyclerListBinding.bind(bottomBarView);
            id = GalleryResourceIds.control_bar;
            View controlBarView = rootView.findViewById(id);
            if (controlBarView != null) {
               // The same pattern wraps the control bar's view with ImageTextBinding.bind; unlike
               // GalleryPanelBinding there is no panel_bar section between the two.
               ImageTextBinding controlBar = ImageTextBinding.bind(controlBarView);
               id = GalleryResourceIds.panel_image;
               ImageView panelImage = rootView.findViewById(id);
               if (panelImage != null) {
                  id = GalleryResourceIds.compat_header;
                  LinearLayoutCompat compatHeader = rootView.findViewById(id);
                  if (compatHeader != null) {
                     id = GalleryResourceIds.coordinator_layout;
                     // A CoordinatorLayout must sit under coordinator_layout; bind fails at this
                     // point if it is absent, before content_frame is looked up.
                     CoordinatorLayout coordinatorLayout = rootView.findViewById(id);
                     if (coordinatorLayout != null) {
                        id = GalleryResourceIds.content_frame;
                        FrameLayout frameLayout = rootView.findViewById(id);
                        if (frameLayout != null) {
                           id = GalleryResourceIds.compat_layout;
                           LinearLayoutCompat compatLayout = rootView.findViewById(id);
                           if (compatLayout != null) {
                              id = GalleryResourceIds.panel_recycler_view;
                              RecyclerView recyclerView = rootView.findViewById(id);
                              if (recyclerView != null) {
                                 id = GalleryResourceIds.intercept_tab_layout;
                                 InterceptTabLayout tabLayout = rootView.findViewById(id);
                                 if (tabLayout != null) {
                                    id = GalleryResourceIds.overlay_layout;
                                    RelativeLayout overlayLayout = rootView.findViewById(id);
                                    if (overlayLayout != null) {
                                       id = GalleryResourceIds.overlay_divider;
                                       View dividerView = rootView.findViewById(id);
                                       if (dividerView != null) {
                                          id = GalleryResourceIds.overlay_text;
                                          TextView overlayText = rootView.findViewById(id);
                                          if (overlayText != null) {
                                             id = GalleryResourceIds.tab_title_text;
                                             // titleText and hintText come from the tab_ prefixed
                                             // IDs, not from title_view or hint_text that
                                             // LayoutTabPagerBinding uses.
                                             TextView titleText = rootView.findViewById(id);
                                             if (titleText != null) {
                                                id = GalleryResourceIds.tab_hint_text;
                                                TextView hintText = rootView.findViewById(id);
                                                if (hintText != null) {
                                                   id = GalleryResourceIds.panel_view_pager;
                                                   // The pager is read from panel_view_pager, while
                                                   // LayoutTabPagerBinding reads its ViewPager2 from
                                                   // view_pager.
                                                   ViewPager2 viewPager = rootView.findViewById(id);
                                                   if (viewPager != null) {
                                                      id = GalleryResourceIds.first_stub;
                                                      ViewStub firstStub = rootView.findViewById(id);
                                                      // bind expects ViewStub objects at both stub IDs and
                                                      // does not inflate them itself.
                                                      if (firstStub != null) {
                                                         id = GalleryResourceIds.second_stub;
                                                         ViewStub secondStub = rootView.findViewById(id);
                                                         if (secondStub != null) {
                                                            return new MainContentBinding((ConstraintLayout)rootView, linearLayout, bottomBar, controlBar, panelImage, compatHeader, coordinatorLayout, frameLayout, compatLayout, recyclerView, tabLayout, overlayLayout, dividerView, overlayText, titleText, hintText, viewPager, firstStub, secondStub);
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
                  }
               }
            }
         }
      }

      // Reached after any null lookup; getResourceName turns id into the resource name placed in
      // the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static MainContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating against parent with attachToRoot false gives the root parent-based layout params
      // without attaching; addView runs only when attachToParent is true.
      View root = inflater.inflate(LayoutRes.layout_main_content, parent, false);
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      // Returns the ConstraintLayout cast from the view that was passed to bind.
      return this.rootView;
   }
}
