/*
 * Holds typed references to the views of a video screen: a player view, a pager, cover, play,
 * share and close images, two Lottie animations, layouts and overlay views. A subclass supplies
 * each view once through the protected constructor, and callers then drive playback controls and
 * animations through the final public fields without id lookups. Nothing here observes data.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.cydelor.base.view.AlphaImageView;

public abstract class AbstractVideoBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundView;

  @NonNull
  public final AlphaImageView backButton;

  @NonNull
  public final ConstraintLayout controlLayout;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final LottieAnimationView effectAnimation;

  /**
   * VideoBinding fills this with bindings[0], the layout's root view.
   */
  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final View maskView;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final View touchOverlay;

  @NonNull
  public final LottieAnimationView overlayAnimation;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final ImageView closeImage;

  /**
   * Arguments follow layout order rather than field order, and many share a type, ImageView in
   * particular, so they must be passed strictly by position; a swap would compile but expose the
   * wrong view.
   */
  protected AbstractVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundView, ConstraintLayout topLayout, ConstraintLayout bottomLayout,
      LottieAnimationView overlayAnimation, ImageView coverImage, ImageView playImage,
      ImageView closeImage, ImageView shareImage, AlphaImageView backButton,
      ImageView shareImageSecondary, LottieAnimationView effectAnimation, PlayerView playerView,
      TextView durationText, ConstraintLayout controlLayout, View touchOverlay, View maskView,
      ViewPager2 pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.overlayAnimation = overlayAnimation;
    this.coverImage = coverImage;
    this.playImage = playImage;
    this.closeImage = closeImage;
    this.backButton = backButton;
    this.shareImage = shareImageSecondary;
    this.effectAnimation = effectAnimation;
    this.playerView = playerView;
    this.durationText = durationText;
    this.controlLayout = controlLayout;
    this.touchOverlay = touchOverlay;
    this.maskView = maskView;
    this.pager = pager;
  }
}
