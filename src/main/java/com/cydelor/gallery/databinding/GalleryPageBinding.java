/*
 * Gives typed access to the views of the gallery page layout. inflate loads LayoutRes.galleryPage
 * without attaching it first. bind looks up fifteen views by id in a fixed order, stops at the
 * first absent one, and throws NullPointerException with that id's resource name. The root must be
 * a ConstraintLayout. Twelve of the found views become public fields. The second RoundedImageView
 * and both TextViews are required but not kept, so removing them from the layout makes bind fail
 * even though no field refers to them.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cydelor.base.view.RoundedImageView;
import com.cydelor.gallery.GalleryResourceIds;
import com.cydelor.gallery.LayoutRes;

public final class GalleryPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final View placeholder;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final View footerView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView thumbImage;

  /**
   * This field is typed as the base module's RoundedImageView, so the view under avatarImage must
   * be of that class.
   */
  @NonNull
  public final RoundedImageView avatarImage;

  @NonNull
  public final LinearLayout actionBar;

  @NonNull
  public final View emptyView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final RecyclerView gridView;

  private GalleryPageBinding(@NonNull ConstraintLayout rootLayout, @NonNull View placeholder,
      @NonNull LinearLayout toolbarLayout, @NonNull View footerView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView coverImage,
      @NonNull ImageView previewImage, @NonNull ImageView thumbImage,
      @NonNull RoundedImageView avatarImage, @NonNull RoundedImageView roundedImageView,
      @NonNull LinearLayout actionBar, @NonNull View emptyView, @NonNull RecyclerView listView,
      @NonNull RecyclerView gridView, @NonNull TextView textView, @NonNull TextView textView2) {
    // Every stored argument goes to the field of the same name. roundedImageView, textView and
    // textView2 are accepted but not stored.
    this.rootLayout = rootLayout;
    this.placeholder = placeholder;
    this.toolbarLayout = toolbarLayout;
    this.footerView = footerView;
    this.contentLayout = contentLayout;
    this.coverImage = coverImage;
    this.previewImage = previewImage;
    this.thumbImage = thumbImage;
    this.avatarImage = avatarImage;
    this.actionBar = actionBar;
    this.emptyView = emptyView;
    this.listView = listView;
    this.gridView = gridView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static GalleryPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the new view the parent's layout params and
    // returns that view rather than parent. It is added by hand only when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(LayoutRes.galleryPage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryPageBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each typed assignment casts the result of findViewById. A view present under the right id
      // but of another class therefore throws ClassCastException here, not the missing-view
      // exception.
      id = GalleryResourceIds.placeholder;
      View placeholder = rootView.findViewById(id);
      if (placeholder == null) {
        break missingId;
      }

      id = GalleryResourceIds.toolbarLayout;
      LinearLayout toolbarLayout = rootView.findViewById(id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = GalleryResourceIds.footerView;
      View footerView = rootView.findViewById(id);
      if (footerView == null) {
        break missingId;
      }

      id = GalleryResourceIds.contentLayout;
      ConstraintLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = GalleryResourceIds.coverImage;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = GalleryResourceIds.previewImage;
      ImageView previewImage = rootView.findViewById(id);
      if (previewImage == null) {
        break missingId;
      }

      id = GalleryResourceIds.thumbImage;
      ImageView thumbImage = rootView.findViewById(id);
      if (thumbImage == null) {
        break missingId;
      }

      id = GalleryResourceIds.avatarImage;
      // avatarImage and roundedImage are separate ids, and both must resolve to a RoundedImageView
      // for bind to finish.
      RoundedImageView avatarImage = rootView.findViewById(id);
      if (avatarImage == null) {
        break missingId;
      }

      id = GalleryResourceIds.roundedImage;
      RoundedImageView roundedImageView = rootView.findViewById(id);
      if (roundedImageView == null) {
        break missingId;
      }

      id = GalleryResourceIds.actionBar;
      LinearLayout actionBar = rootView.findViewById(id);
      if (actionBar == null) {
        break missingId;
      }

      id = GalleryResourceIds.emptyView;
      View emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = GalleryResourceIds.listView;
      // listView and gridView are both RecyclerViews under distinct ids. Swapping the ids in the
      // layout would swap the two fields without any error.
      RecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = GalleryResourceIds.gridView;
      RecyclerView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      // pageTitleText and pageHintText are checked last, so their absence is reported only once
      // every earlier view has been found.
      id = GalleryResourceIds.pageTitleText;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = GalleryResourceIds.pageHintText;
      TextView textView2 = rootView.findViewById(id);
      if (textView2 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all fifteen lookups succeed. A root of
      // another type therefore fails with ClassCastException rather than a missing-view message.
      return new GalleryPageBinding((ConstraintLayout) rootView, placeholder, toolbarLayout, footerView, contentLayout, coverImage, previewImage, thumbImage, avatarImage, roundedImageView, actionBar, emptyView, listView, gridView, textView, textView2);
    }
    // id holds the value assigned just before the break, so the message names the first missing
    // view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
