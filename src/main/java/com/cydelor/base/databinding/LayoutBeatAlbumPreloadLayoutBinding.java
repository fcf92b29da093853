/*
 * Keeps typed references to the preview layout's root and its three aspect-ratio containers.
 * inflate builds layout_beat_album_preload_layout detached, adds it to a parent only on request,
 * and then passes the root to bind. bind casts the root and fetches the containers by id.
 */
package com.cydelor.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import videomaker.music.mv.R;

/**
 * Binding for the preview area of a template being prepared (layout_beat_album_preload_layout): a
 * ConstraintLayout root (rootLayout) holding the 9:16, 16:9 and 1:1 containers.
 */
public final class LayoutBeatAlbumPreloadLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind passes the root twice; rootLayout and
   * getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The 9:16 container (id layoutMvContainer916).
   */
  @NonNull
  public final ConstraintLayout layoutMvContainer916;

  /**
   * The 16:9 container (id layoutMvContainer169).
   */
  @NonNull
  public final ConstraintLayout layoutMvContainer169;

  /**
   * The 1:1 container (id layoutMvContainer11).
   */
  @NonNull
  public final ConstraintLayout layoutMvContainer11;

  private LayoutBeatAlbumPreloadLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout layoutMvContainer916,
      @NonNull ConstraintLayout layoutMvContainer169, @NonNull ConstraintLayout layoutMvContainer11) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.layoutMvContainer916 = layoutMvContainer916;
    this.layoutMvContainer169 = layoutMvContainer169;
    this.layoutMvContainer11 = layoutMvContainer11;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBeatAlbumPreloadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBeatAlbumPreloadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_beat_album_preload_layout, parent, false);
    // The parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBeatAlbumPreloadLayoutBinding bind(@NonNull View rootView) {
    // The root must itself be a ConstraintLayout; any other view type makes the cast throw
    // ClassCastException.
    ConstraintLayout root = (ConstraintLayout) rootView;
    return new LayoutBeatAlbumPreloadLayoutBinding(root, root,
        rootView.findViewById(R.id.layoutMvContainer916),
        rootView.findViewById(R.id.layoutMvContainer169),
        rootView.findViewById(R.id.layoutMvContainer11));
  }
}
