/*
 * Keeps five views of one layout for data binding and inflates that layout. inflate supplies the
 * default binding component, and inflateWithComponent inflates with no parent and without
 * attaching, then casts the binding the library returns. Every view passed to the constructor is
 * stored in a public final field.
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
import com.cydelor.base.view.GradientColorWithingDrawableTextView;

/**
 * Data binding for a layout with four text views and one gradient text view.
 */
public abstract class GradientTextBinding extends ViewDataBinding {

  public final TextView titleText;

  public final GradientColorWithingDrawableTextView gradientText;


  public final TextView subtitleText;

  public final TextView extraText;

  public final TextView actionText;

  protected GradientTextBinding(
      Object component,
      View root,
      int localFieldCount,
      TextView titleText,
      GradientColorWithingDrawableTextView gradientText,
      TextView subtitleText,
      TextView extraText,
      TextView actionText
  ) {
    super(component, root, localFieldCount);
    this.titleText = titleText;
    this.gradientText = gradientText;
    this.subtitleText = subtitleText;
    this.extraText = extraText;
    this.actionText = actionText;
  }

  /**
   * Takes no parent, so callers must add the returned root to a view tree themselves.
   */
  @NonNull
  public static GradientTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @SuppressWarnings("unused")
  @NonNull
  public static GradientTextBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component
  ) {
    // With a null parent the layout's root gets no layout params from a parent; the caller sizes
    // it when adding it somewhere.
    return (GradientTextBinding) ViewDataBinding.inflateInternal(
        inflater, LayoutIds.gradientText, null, false, component);
  }
}
