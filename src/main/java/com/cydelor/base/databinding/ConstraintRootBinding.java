/*
 * Holds the views of one layout for data binding and inflates that layout. inflate fills in the
 * default binding component and hands off to inflateWithComponent, which inflates the layout
 * through the library and casts the binding it returns. The constructor takes four constraint
 * layouts but keeps only the last one, as rootLayout.
 */
package com.cydelor.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydelor.base.LayoutIds;

/**
 * Data binding for a layout of nested constraint layouts; only the root one is exposed.
 */
public abstract class ConstraintRootBinding extends ViewDataBinding {

  public final ConstraintLayout rootLayout;


  protected ConstraintRootBinding(
      Object component,
      View root,
      int localFieldCount,
      ConstraintLayout imageViewContainer,
      ConstraintLayout topmostLayout,
      ConstraintLayout bottomLayout,
      ConstraintLayout rootLayout
  ) {
    super(component, root, localFieldCount);
    this.rootLayout = rootLayout;
  }


  @NonNull
  public static ConstraintRootBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root; with a null root no parent
    // supplies its layout params.
    return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates the layout with the given binding component.
   */
  @Deprecated
  @SuppressWarnings("unused")
  @NonNull
  public static ConstraintRootBinding inflateWithComponent(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup root,
      boolean attachToRoot,
      @Nullable Object component
  ) {
    return (ConstraintRootBinding) ViewDataBinding.inflateInternal(
        inflater, LayoutIds.constraintRoot, root, attachToRoot, component);
  }
}
