/*
 * Holds typed references to the seven views of a card layout so callers reach them without id
 * lookups. A subclass supplies every view once through the protected constructor, and the final
 * fields are never reassigned afterwards.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.base.view.AlphaImageView;
import com.cydelor.base.view.RoundedImageView;

public abstract class AbstractCardBinding extends ViewDataBinding {
  @NonNull
  public final AlphaImageView alphaImageView;

  @NonNull
  public final RoundedImageView imageView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView viewToDrag;

  /**
   * Views arrive in a different order from the field declarations, and several share a supertype,
   * so a subclass must pass them strictly by position; CardBinding does this with casts from its
   * bindings array.
   */
  protected AbstractCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlphaImageView alphaImageView, RoundedImageView imageView, ImageView viewToDrag,
      TextView textView, RelativeLayout contentLayout, RecyclerView recyclerView,
      View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alphaImageView = alphaImageView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.dividerView = dividerView;
    this.recyclerView = recyclerView;
    this.textView = textView;
    this.viewToDrag = viewToDrag;
  }
}
