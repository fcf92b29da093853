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

/**
 * Data-binding base for the gallery animation layout: three panels, image icons, two Groups, two
 * Lottie animations and a hint label. Subclasses must pass the views in this parameter order.
 */
public abstract class GalleryAnimationBinding extends ViewDataBinding {
  protected GalleryAnimationBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout constraintLayout3, ConstraintLayout constraintLayout2,
      ConstraintLayout constraintLayout, ImageView imageView, ImageView imageView2,
      ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6,
      Group group, Group group2, LottieAnimationView lottieAnimationView,
      LottieAnimationView lottieAnimationView2, TextView textView) {
    super(bindingComponent, root, localFieldCount);
    // icon1 to icon4 are the first four ImageView arguments. group1 and group2 apply visibility to
    // all the views they reference.
    this.leftPanel = constraintLayout3;
    this.centerPanel = constraintLayout2;
    this.rightPanel = constraintLayout;
    this.icon1 = imageView;
    this.icon2 = imageView2;
    this.icon3 = imageView3;
    this.icon4 = imageView4;
    this.group1 = group;
    this.group2 = group2;
    this.animation1 = lottieAnimationView;
    this.animation2 = lottieAnimationView2;
    this.hintText = textView;
  }

  @NonNull
  public final ConstraintLayout leftPanel;

  @NonNull
  public final ConstraintLayout centerPanel;

  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final ImageView icon1;

  @NonNull
  public final ImageView icon2;

  @NonNull
  public final ImageView icon3;

  @NonNull
  public final ImageView icon4;

  @NonNull
  public final Group group1;

  @NonNull
  public final Group group2;

  @NonNull
  public final LottieAnimationView animation1;

  @NonNull
  public final LottieAnimationView animation2;

  @NonNull
  public final TextView hintText;

  @NonNull
  public static GalleryAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the app-wide default DataBindingComponent, which is null when none has been set.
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
    // Inflates without a parent, so the root gets no parent layout params. The cast fails if the
    // layout resolves to a different binding class.
    return (GalleryAnimationBinding) ViewDataBinding.inflateInternal(inflater, LayoutRes.galleryAnimation, null, false, bindingComponent);
  }
}
