/*
 * Gives typed access to a list screen's footer view, content layout and recycler view. The
 * constructor receives the layout's views in a fixed positional order and stores those three in
 * final public fields.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractListBinding extends ViewDataBinding {
  @NonNull
  public final View footerView;

  /**
   * ListBinding passes bindings[0], the root view, into this field.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Filled from bindings[7] by ListBinding.
   */
  @NonNull
  public final RecyclerView recyclerView;

  protected AbstractListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIcon, ImageView rightIcon, TextView titleText,
      ConstraintLayout instructionLayout, NestedScrollView scrollView, RecyclerView recyclerView,
      TextView subtitleText, ConstraintLayout contentLayout, ImageView closeButton,
      ImageView backButton, View footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.footerView = footerView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
  }
}
