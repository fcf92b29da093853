/*
 * Binds the combine_edit layout's eight required views, including a PlayerView and a
 * CombineEditorPhotoList, to typed fields. Both inflate overloads end in bind, which looks the ids
 * up one by one in field order. The first id not found aborts with a NullPointerException naming
 * that resource, so a binding never holds a null view. The root must be a ConstraintLayout.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.airbnb.lottie.LottieAnimationView;
import com.cydelor.edit.R;
import com.cydelor.edit.view.CombineEditorPhotoList;
import com.cydelor.slideplayer.module.player.PlayerView;

/** Binding for layout/combine_edit. */
public final class CombineEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editBack;

  @NonNull
  public final TextView editSave;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView mvWatermarkCloseIv;

  @NonNull
  public final ImageView ivBgMusic;

  @NonNull
  public final LottieAnimationView lottieMusicAnim;

  /**
   * Typed as CombineEditorPhotoList; the id seekBar refers to that view.
   */
  @NonNull
  public final CombineEditorPhotoList seekBar;

  @NonNull
  public final FrameLayout bottomContainer;

  private CombineEditBinding(@NonNull ConstraintLayout rootView, @NonNull TextView editBack, @NonNull TextView editSave, @NonNull PlayerView playerView, @NonNull ImageView mvWatermarkCloseIv, @NonNull ImageView ivBgMusic, @NonNull LottieAnimationView lottieMusicAnim, @NonNull CombineEditorPhotoList seekBar, @NonNull FrameLayout bottomContainer) {
    this.rootView = rootView;
    this.editBack = editBack;
    this.editSave = editSave;
    this.playerView = playerView;
    this.mvWatermarkCloseIv = mvWatermarkCloseIv;
    this.ivBgMusic = ivBgMusic;
    this.lottieMusicAnim = lottieMusicAnim;
    this.seekBar = seekBar;
    this.bottomContainer = bottomContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CombineEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout attributes are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CombineEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching still applies parent-derived layout params; the
    // view is added by hand only when asked. attachToParent true with a null parent fails on
    // addView.
    View root = inflater.inflate(R.layout.combine_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CombineEditBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.editBack;
      TextView editBack = rootView.findViewById(id);
      if (editBack == null) {
        break missingId;
      }

      id = R.id.editSave;
      TextView editSave = rootView.findViewById(id);
      if (editSave == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.mvWatermarkCloseIv;
      ImageView mvWatermarkCloseIv = rootView.findViewById(id);
      if (mvWatermarkCloseIv == null) {
        break missingId;
      }

      id = R.id.ivBgMusic;
      ImageView ivBgMusic = rootView.findViewById(id);
      if (ivBgMusic == null) {
        break missingId;
      }

      id = R.id.lottieMusicAnim;
      LottieAnimationView lottieMusicAnim = rootView.findViewById(id);
      if (lottieMusicAnim == null) {
        break missingId;
      }

      id = R.id.seekBar;
      // A view with this id of another type fails here with a ClassCastException, not with the
      // missing-view error.
      CombineEditorPhotoList seekBar = rootView.findViewById(id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      FrameLayout bottomContainer = rootView.findViewById(id);
      if (bottomContainer == null) {
        break missingId;
      }

      return new CombineEditBinding((ConstraintLayout) rootView, editBack, editSave, playerView, mvWatermarkCloseIv, ivBgMusic, lottieMusicAnim, seekBar, bottomContainer);
    }
    // id names the failing lookup, for example R.id.playerView when the player is absent.
    // getResourceName gives it in package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
