/*
 * Declares the typed view fields of the gallery animation layout: three ConstraintLayouts, four
 * ImageViews, two Groups, two Lottie animation views and a TextView. A subclass's constructor
 * fills them from the views the data-binding framework finds. The static inflate methods build
 * that subclass through ViewDataBinding.inflateInternal with no parent and attachToRoot false. The
 * default binding component is used unless the caller passes one.
 */
package com.cydelor.gallery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.gallery.LayoutRes;

public abstract class GalleryAnimationBinding extends ViewDataBinding {
  protected GalleryAnimationBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout2,
      ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2,
      ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6,
      Group group, Group group2, LottieAnimationView lottieAnimationView,
      LottieAnimationView lottieAnimationView2, TextView textView) {
    // localFieldCount tells ViewDataBinding how many observable local fields this binding tracks,
    // so the superclass can size its listener storage.
    super(bindingComponent, root, localFieldCount);
    // The four stored ImageViews are the first four ImageView arguments. The two groups apply visibility to
    // all the views they reference.
    this.clContentLayout = constraintLayout3;
    // The ConstraintLayout arguments map by position, not by their numeric suffix. The first one
    // (constraintLayout3) becomes clContentLayout, the second clLoadingLayout and the third
    // clRetryLayout.
    this.clLoadingLayout = constraintLayout2;
    this.clRetryLayout = constraintLayout;
    this.ivImageSelect = imageView;
    this.ivPreview = imageView2;
    this.ivRemoveWatermark = imageView3;
    this.ivResult = imageView4;
    this.layoutProxyCheckPreview = group;
    this.layoutProxyWatermark = group2;
    // The two LottieAnimationView arguments also map by position: the first becomes ltLoading and
    // the second ltLock.
    this.ltLoading = lottieAnimationView;
    this.ltLock = lottieAnimationView2;
    this.tvRetry = textView;
  }

  @NonNull
  public final ConstraintLayout clContentLayout;

  @NonNull
  public final ConstraintLayout clLoadingLayout;

  @NonNull
  public final ConstraintLayout clRetryLayout;

  @NonNull
  public final ImageView ivImageSelect;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final ImageView ivRemoveWatermark;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final Group layoutProxyCheckPreview;

  @NonNull
  public final Group layoutProxyWatermark;

  @NonNull
  public final LottieAnimationView ltLoading;

  @NonNull
  public final LottieAnimationView ltLock;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public static GalleryAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // DataBindingUtil.getDefaultComponent() returns the app-wide default component, which is null
    // if none was set. The call then goes through the Object overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static GalleryAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // The layout is inflated with a null parent, so the caller must attach the root itself. The
    // cast holds only if the binding the framework creates for LayoutRes.galleryAnimation extends
    // this class.
    return (GalleryAnimationBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.galleryAnimation, null, false, bindingComponent);
  }
}
