/*
 * Holds direct references to the subscribe dialog's views, so callers skip repeated lookups.
 * inflate builds base_dialog_subscribe_unlock without attaching it, adds it to a parent only when
 * asked, and hands the root to bind. bind looks each view up by id once and stores it in a final
 * field, and getRoot returns the FrameLayout the others were found in.
 */
package com.cydelor.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

import videomaker.music.mv.R;

/**
 * Binding for the subscribe-to-unlock dialog (base_dialog_subscribe_unlock): the animated subscribe
 * button, the privacy, terms and restore links, the close image and the price.
 */
public final class DialogSubscribeUnlockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /** The subscribe button (id subscribe). */
  @NonNull
  public final LottieAnimationView animationView;

  /** The privacy policy link (id privacyPolicy). */
  @NonNull
  public final TextView priceText;

  /** The terms of use link (id termsOfUse). */
  @NonNull
  public final TextView subtitleText;

  /** The restore link (id restore). */
  @NonNull
  public final TextView actionText;

  /** The close image. */
  @NonNull
  public final ImageView imageView;

  /**
   * The price text (id subscribePrice).
   */
  @NonNull
  public final TextView price;

  private DialogSubscribeUnlockBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView animationView,
      @NonNull TextView priceText, @NonNull TextView subtitleText, @NonNull TextView actionText,
      @NonNull ImageView imageView, @NonNull TextView price) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.priceText = priceText;
    this.subtitleText = subtitleText;
    this.actionText = actionText;
    this.imageView = imageView;
    this.price = price;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSubscribeUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view tree is built detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSubscribeUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps one path for both cases; when
    // attachToParent is true the parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.base_dialog_subscribe_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSubscribeUnlockBinding bind(@NonNull View rootView) {
    // The root must be a FrameLayout, or the cast throws; each field receives the view found under
    // the id in the same argument position.
    return new DialogSubscribeUnlockBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.subscribe), rootView.findViewById(R.id.privacyPolicy),
        rootView.findViewById(R.id.termsOfUse), rootView.findViewById(R.id.restore),
        rootView.findViewById(R.id.subscribeClose), rootView.findViewById(R.id.subscribePrice));
  }
}
