/*
 * Keeps two views of a layout, a text and an image, for data binding, and inflates the layout with
 * the default or a given binding component. The constructor receives five views, four texts and
 * one image, and stores only titleText and iconView.
 */
package com.cydelor.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.LayoutIds;

/**
 * Data binding for a layout with four text views and an image; one text and the image are exposed.
 */
public abstract class TextImageBinding extends ViewDataBinding {

  public final TextView titleText;


  public final ImageView iconView;

  protected TextImageBinding(
      Object component,
      View root,
      int localFieldCount,
      TextView titleText,
      TextView subtitleText,
      TextView priceText,
      ImageView iconView,
      TextView tagText
  ) {
    super(component, root, localFieldCount);
    this.titleText = titleText;
    this.iconView = iconView;
  }

  /**
   * Same as inflateWithComponent with the library's default component.
   */
  @NonNull
  public static TextImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @SuppressWarnings("unused")
  @NonNull
  public static TextImageBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component
  ) {
    // The layout is inflated with no parent and is not attached, so the caller must add the root
    // to a view tree.
    return (TextImageBinding) ViewDataBinding.inflateInternal(
        inflater, LayoutIds.textImage, null, false, component);
  }
}
