/*
 * Declares the typed views of the gallery fragment layout, which GalleryFragmentBindingImpl
 * supplies from its bindings array. The constructor takes thirteen view arguments and keeps nine
 * of them as fields. The rest only need to exist for the argument list to line up. inflate builds
 * the binding for LayoutRes.galleryFragment with no parent through
 * ViewDataBinding.inflateInternal.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.gallery.LayoutRes;

public abstract class GalleryFragmentBinding extends ViewDataBinding {
  protected GalleryFragmentBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout constraintLayout4, RecyclerView recyclerView, TextView textView,
      FrameLayout frameLayout, ConstraintLayout constraintLayout3, TextView textView2,
      ConstraintLayout constraintLayout2, ImageView imageView, ConstraintLayout constraintLayout,
      TextView textView3, ConstraintLayout bottomLayout, TextView footerText, View footerDivider) {
    super(bindingComponent, root, localFieldCount);
    // Arguments are matched by position, not by name: layoutRoot comes from bottomLayout,
    // resultShare from footerText and viewTopNotchTool from footerDivider. The Impl passes slot 0
    // of its array as bottomLayout, so layoutRoot is the inflated root view.
    this.resultRecycleView = recyclerView;
    this.tvHd = textView;
    this.resultShareLayout = frameLayout;
    this.tvRedraw = textView2;
    this.layoutRedraw = constraintLayout2;
    this.ivBack = imageView;
    // The constraintLayout4, constraintLayout3, constraintLayout and textView3 arguments are
    // accepted but not stored on any field.
    this.layoutRoot = bottomLayout;
    this.resultShare = footerText;
    this.viewTopNotchTool = footerDivider;
  }

  @NonNull
  public final RecyclerView resultRecycleView;

  @NonNull
  public final TextView tvHd;

  @NonNull
  public final FrameLayout resultShareLayout;

  @NonNull
  public final TextView tvRedraw;

  @NonNull
  public final ConstraintLayout layoutRedraw;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final TextView resultShare;

  @NonNull
  public final View viewTopNotchTool;

  @NonNull
  public static GalleryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The default component may be null. The call goes through the Object overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static GalleryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The cast depends on the framework creating a GalleryFragmentBinding subclass, such as
    // GalleryFragmentBindingImpl, for LayoutRes.galleryFragment.
    return (GalleryFragmentBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.galleryFragment, null, false, bindingComponent);
  }
}
