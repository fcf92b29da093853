/*
 * Keeps one text view of a layout for data binding and inflates that layout with the default or a
 * given binding component, with no parent and without attaching. The constructor is given a second
 * text view but stores only titleText.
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
 * Data binding for a layout with one exposed text view.
 */
public abstract class OneTextBinding extends ViewDataBinding {

  public final TextView titleText;

  protected OneTextBinding(
      Object component,
      View root,
      int localFieldCount,
      TextView titleText,
      TextView subtitleText
  ) {
    super(component, root, localFieldCount);
    this.titleText = titleText;
  }

  /**
   * Callers get a detached root and must add binding.getRoot() to a parent themselves.
   */
  @NonNull
  public static OneTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @SuppressWarnings("unused")
  @NonNull
  public static OneTextBinding inflateWithComponent(
      @NonNull LayoutInflater inflater, @Nullable Object component
  ) {
    return (OneTextBinding) ViewDataBinding.inflateInternal(
        inflater, LayoutIds.oneText, null, false, component);
  }
}
