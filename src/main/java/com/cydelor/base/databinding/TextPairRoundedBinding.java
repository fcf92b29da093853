/*
 * Keeps two text views of a layout for data binding and inflates the layout with the default or a
 * given binding component, with no parent and without attaching. The constructor also receives a
 * rounded image view but does not store it.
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
import com.cydelor.base.view.RoundedImageView;

/**
 * Data binding for a layout with a rounded image and two exposed text views.
 */
public abstract class TextPairRoundedBinding extends ViewDataBinding {

  public final TextView titleText;

  public final TextView subtitleText;

  protected TextPairRoundedBinding(
      Object component,
      View root,
      int localFieldCount,
      TextView titleText,
      TextView subtitleText,
      RoundedImageView iconView
  ) {
    super(component, root, localFieldCount);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Returns a root with no parent, so callers must add binding.getRoot() to a view tree
   * themselves.
   */
  @NonNull
  public static TextPairRoundedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @SuppressWarnings("unused")
  @NonNull
  public static TextPairRoundedBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component
  ) {
    // The layout id picks which layout is inflated, and the cast expects its binding to be of this
    // type.
    return (TextPairRoundedBinding) ViewDataBinding.inflateInternal(
        inflater, LayoutIds.textPairRounded, null, false, component);
  }
}
