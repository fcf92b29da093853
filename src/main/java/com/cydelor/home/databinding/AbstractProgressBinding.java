/*
 * Declares typed references to a progress screen's views, two included sub-layout bindings and two
 * ViewStub proxies, and offers static factories that inflate the screen. The constructor stores
 * what a subclass passes; the inflate methods go through ViewDataBinding's internal inflater,
 * which returns the binding registered for the layout resource. The one-argument form uses the
 * default component, the two-argument form lets the caller supply one.
 */
package com.cydelor.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.base.view.FaceFusionProgressView;

public abstract class AbstractProgressBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LottieAnimationView doneAnimation;

  @NonNull
  public final Group progressGroup;

  @NonNull
  public final ConstraintLayout topLayout;

  /**
   * A binding for an included layout rather than a plain view; ProgressBinding links it as a
   * contained binding so rebinding reaches it.
   */
  @NonNull
  public final HomeBannerBindingBase titleBinding;

  @NonNull
  public final ImageViewsBindingBase contentBinding;

  /**
   * Wraps a ViewStub that may be inflated later; until then its getBinding() returns null, which
   * ProgressBinding checks before running it.
   */
  @NonNull
  public final androidx.databinding.ViewStubProxy titleStub;

  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final AppCompatImageView pauseButton;

  @NonNull
  public final View overlayBottom;

  @NonNull
  public final AppCompatImageView playButton;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final View overlayTop;

  @NonNull
  public final androidx.databinding.ViewStubProxy contentStub;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow layout order, with the included bindings and stub proxies mixed among the
   * views, so a subclass must keep this exact positional order.
   */
  protected AbstractProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout progressLayout, ConstraintLayout contentLayout,
      ConstraintLayout headerLayout, ConstraintLayout topLayout, FaceFusionProgressView progressView,
      Group progressGroup, HomeBannerBindingBase titleBinding, ImageViewsBindingBase contentBinding,
      ImageView leftIcon, ImageView rightIcon, ImageView closeIcon, AppCompatImageView playButton,
      AppCompatImageView pauseButton, LottieAnimationView loadingAnimation,
      FaceFusionProgressView secondaryProgressView, LottieAnimationView doneAnimation,
      ConstraintLayout footerLayout, TextView messageText, TextView titleText,
      TextView subtitleText, androidx.databinding.ViewStubProxy titleStub, View overlayTop,
      View overlayBottom, androidx.databinding.ViewStubProxy contentStub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.doneAnimation = doneAnimation;
    this.progressGroup = progressGroup;
    this.topLayout = topLayout;
    this.titleBinding = titleBinding;
    this.contentBinding = contentBinding;
    this.titleStub = titleStub;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.subtitleText = subtitleText;
    this.loadingAnimation = loadingAnimation;
    this.pauseButton = pauseButton;
    this.overlayBottom = overlayBottom;
    this.playButton = playButton;
    this.closeIcon = closeIcon;
    this.overlayTop = overlayTop;
    this.contentStub = contentStub;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
  }

  @NonNull
  public static AbstractProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with DataBindingUtil's default component, which is null unless the app has
    // installed one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AbstractProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToParent false, so the root comes back detached and the
    // caller must add it to a container.
    return ViewDataBinding.<AbstractProgressBinding>inflateInternal(inflater, com.cydelor.home.LayoutRes.progressScreen, null, false, component);
  }
}
