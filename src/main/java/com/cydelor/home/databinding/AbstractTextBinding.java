/*
 * Exposes the primary and secondary text views of a small text layout as final fields set once
 * through the constructor.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  /**
   * secondaryText is the third argument, after tertiaryText, so callers must pass views strictly
   * by position.
   */
  protected AbstractTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView primaryText, TextView tertiaryText, TextView secondaryText, ImageView infoIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }
}
