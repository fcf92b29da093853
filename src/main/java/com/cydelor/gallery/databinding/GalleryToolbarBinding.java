/*
 * Gives typed access to the views of the gallery toolbar layout, whose root is a
 * LinearLayoutCompat rather than a ConstraintLayout. bind resolves fourteen views in order and
 * throws NullPointerException with the resource name of the first one missing. The constructor
 * keeps five of them as fields, plus the root. The container, both horizontal scroll views, the
 * five tab labels and the caption are looked up only so that their absence fails binding.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class GalleryToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayoutCompat leftTabs;

  @NonNull
  public final LinearLayoutCompat rightTabs;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final View dividerView;

  private GalleryToolbarBinding(@NonNull LinearLayoutCompat rootLayout,
      @NonNull ConstraintLayout constraintLayout, @NonNull HorizontalScrollView scrollView,
      @NonNull HorizontalScrollView scrollView2, @NonNull ImageView imageView,
      @NonNull LinearLayoutCompat leftTabs, @NonNull LinearLayoutCompat rightTabs,
      @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3,
      @NonNull TextView textView4, @NonNull TextView textView5, @NonNull TextView textView6,
      @NonNull TextView textView7, @NonNull View dividerView) {
    this.rootLayout = rootLayout;
    this.imageView = imageView;
    this.leftTabs = leftTabs;
    this.rightTabs = rightTabs;
    // titleView holds the sixth TextView argument, which bind fills from
    // GalleryResourceIds.titleView. The other six TextViews, the ConstraintLayout and both scroll
    // views are not stored.
    this.titleView = textView6;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    // The root is returned as LinearLayoutCompat, matching the cast in bind. Code that expects a
    // ConstraintLayout root, as in the other bindings here, does not apply to this one.
    return rootLayout;
  }

  @NonNull
  public static GalleryToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflated toolbar is returned with the parent's layout params.
    // It is added only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.galleryToolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryToolbarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The first null ends the labelled block. If toolbarContainer and leftTabs were both absent,
      // only toolbarContainer would be named.
      id = GalleryResourceIds.toolbarContainer;
      ConstraintLayout constraintLayout = rootView.findViewById(id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = GalleryResourceIds.leftScroll;
      HorizontalScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = GalleryResourceIds.rightScroll;
      HorizontalScrollView scrollView2 = rootView.findViewById(id);
      if (scrollView2 == null) {
        break missingId;
      }

      // GalleryResourceIds.imageView is also looked up by GalleryItemBinding and
      // GalleryVideoBinding. Each bind searches only the root it is given.
      id = GalleryResourceIds.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = GalleryResourceIds.leftTabs;
      LinearLayoutCompat leftTabs = rootView.findViewById(id);
      if (leftTabs == null) {
        break missingId;
      }

      id = GalleryResourceIds.rightTabs;
      LinearLayoutCompat rightTabs = rootView.findViewById(id);
      if (rightTabs == null) {
        break missingId;
      }

      // The five tab labels are checked first to fifth. A missing secondTabText is reported only
      // if firstTabText was found.
      id = GalleryResourceIds.firstTabText;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = GalleryResourceIds.secondTabText;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      id = GalleryResourceIds.thirdTabText;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = GalleryResourceIds.fourthTabText;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = GalleryResourceIds.fifthTabText;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = GalleryResourceIds.titleView;
      TextView textView6 = rootView.findViewById(id);
      if (textView6 == null) {
        break missingId;
      }

      // The view under captionText must exist but is dropped after this check. GalleryItemBinding
      // and GalleryVideoBinding require the same id.
      id = GalleryResourceIds.captionText;
      TextView textView7 = rootView.findViewById(id);
      if (textView7 == null) {
        break missingId;
      }

      id = GalleryResourceIds.dividerView;
      View dividerView = rootView.findViewById(id);
      if (dividerView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayoutCompat. Otherwise it throws
      // ClassCastException after all fourteen lookups have passed.
      return new GalleryToolbarBinding((LinearLayoutCompat) rootView, constraintLayout, scrollView, scrollView2, imageView, leftTabs, rightTabs, textView, textView2, textView3, textView4, textView5, textView6, textView7, dividerView);
    }
    // id names the missing view because each lookup assigns it before calling findViewById.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
