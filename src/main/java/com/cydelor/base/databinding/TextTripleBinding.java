/*
 * Keeps two of a layout's three text views for data binding and inflates the layout with the
 * default or a given binding component, with no parent and without attaching. priceText is passed
 * to the constructor but not stored.
 */
package com.cydelor.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.LayoutIds;

/**
 * Data binding for a layout with three text views, two of them exposed.
 */
public abstract class TextTripleBinding extends ViewDataBinding {

  public final TextView titleText;


  public final TextView subtitleText;

  protected TextTripleBinding(
      Object component,
      View root,
      int localFieldCount,
      TextView titleText,
      TextView subtitleText,
      TextView priceText
  ) {
    super(component, root, localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;

  }

  /**
   * The root comes back unattached; add it to a parent before it can be shown.
   */
  @NonNull
  public static TextTripleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @SuppressWarnings("unused")
  @NonNull
  public static TextTripleBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component
  ) {
    // Casts the binding the library builds for the inflated layout.
    return (TextTripleBinding) ViewDataBinding.inflateInternal(
        inflater, LayoutIds.textTriple, null, false, component);
  }
}
