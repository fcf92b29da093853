/*
 * Binds the combine_item_photo layout's eight required views to typed fields, with a FrameLayout
 * as the root. The inflate overloads inflate the layout and pass the root to bind. bind looks the
 * ids up in field order and throws a NullPointerException naming the first one absent, so a built
 * binding holds no null view.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.cydelor.base.view.RoundedImageView;
import com.cydelor.edit.R;

/** Binding for layout/combine_item_photo. */
public final class CombineItemPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout itemPicRoot;

  /**
   * Typed as the project's RoundedImageView, so a plain ImageView under this id would fail the
   * assignment in bind with a ClassCastException.
   */
  @NonNull
  public final RoundedImageView photoItemNormalIcon;

  @NonNull
  public final TextView itemAeText;

  @NonNull
  public final ImageView itemPressedKuangIcon;

  @NonNull
  public final ImageView itemSelectedIcon;

  @NonNull
  public final TextView photoItemBottomDuration;

  @NonNull
  public final ImageView itemDotIcon;

  @NonNull
  public final ImageView itemEditableIcon;

  private CombineItemPhotoBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout itemPicRoot, @NonNull RoundedImageView photoItemNormalIcon, @NonNull TextView itemAeText, @NonNull ImageView itemPressedKuangIcon, @NonNull ImageView itemSelectedIcon, @NonNull TextView photoItemBottomDuration, @NonNull ImageView itemDotIcon, @NonNull ImageView itemEditableIcon) {
    this.rootView = rootView;
    this.itemPicRoot = itemPicRoot;
    this.photoItemNormalIcon = photoItemNormalIcon;
    this.itemAeText = itemAeText;
    this.itemPressedKuangIcon = itemPressedKuangIcon;
    this.itemSelectedIcon = itemSelectedIcon;
    this.photoItemBottomDuration = photoItemBottomDuration;
    this.itemDotIcon = itemDotIcon;
    this.itemEditableIcon = itemEditableIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CombineItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CombineItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params; the view is
    // then added by hand only if asked. A null parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.combine_item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CombineItemPhotoBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.itemPicRoot;
      // findViewById searches the root and its descendants, so these ids may sit at any depth, not
      // only directly under the FrameLayout.
      RelativeLayout itemPicRoot = rootView.findViewById(id);
      if (itemPicRoot == null) {
        break missingId;
      }

      id = R.id.photoItemNormalIcon;
      RoundedImageView photoItemNormalIcon = rootView.findViewById(id);
      if (photoItemNormalIcon == null) {
        break missingId;
      }

      id = R.id.itemAeText;
      TextView itemAeText = rootView.findViewById(id);
      if (itemAeText == null) {
        break missingId;
      }

      id = R.id.itemPressedKuangIcon;
      ImageView itemPressedKuangIcon = rootView.findViewById(id);
      if (itemPressedKuangIcon == null) {
        break missingId;
      }

      id = R.id.itemSelectedIcon;
      ImageView itemSelectedIcon = rootView.findViewById(id);
      if (itemSelectedIcon == null) {
        break missingId;
      }

      id = R.id.photoItemBottomDuration;
      TextView photoItemBottomDuration = rootView.findViewById(id);
      if (photoItemBottomDuration == null) {
        break missingId;
      }

      id = R.id.itemDotIcon;
      ImageView itemDotIcon = rootView.findViewById(id);
      if (itemDotIcon == null) {
        break missingId;
      }

      id = R.id.itemEditableIcon;
      ImageView itemEditableIcon = rootView.findViewById(id);
      if (itemEditableIcon == null) {
        break missingId;
      }

      // The root cast assumes the layout's top view is a FrameLayout; anything else throws a
      // ClassCastException here.
      return new CombineItemPhotoBinding((FrameLayout) rootView, itemPicRoot, photoItemNormalIcon, itemAeText, itemPressedKuangIcon, itemSelectedIcon, photoItemBottomDuration, itemDotIcon, itemEditableIcon);
    }
    // id holds the first failed lookup, for example R.id.itemAeText when that text view is
    // missing, even if later views are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
