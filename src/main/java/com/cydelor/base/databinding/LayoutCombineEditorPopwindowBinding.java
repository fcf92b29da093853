/*
 * Keeps typed references to the editor pop-up's entries. inflate builds
 * base_combine_editor_popwindow without attaching it, adds it to a parent only on request, and
 * passes the root to bind. bind casts the root to LinearLayout and looks up the five entries by
 * id. Callers then reach each entry through its final field.
 */
package com.cydelor.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cydelor.base.view.GradientColorTextView;

import videomaker.music.mv.R;

/**
 * Binding for the editor's pop-up window (base_combine_editor_popwindow): a LinearLayout root with
 * the camera, gallery, adjust, filter and advanced-edit entries.
 */
public final class LayoutCombineEditorPopwindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvGallery;

  @NonNull
  public final TextView tvAdjust;

  @NonNull
  public final TextView tvFilter;

  /**
   * This is the only entry typed as GradientColorTextView rather than a plain TextView.
   */
  @NonNull
  public final GradientColorTextView tvAdvanced;

  private LayoutCombineEditorPopwindowBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCamera,
      @NonNull TextView tvGallery, @NonNull TextView tvAdjust, @NonNull TextView tvFilter,
      @NonNull GradientColorTextView tvAdvanced) {
    this.rootView = rootView;
    this.tvCamera = tvCamera;
    this.tvGallery = tvGallery;
    this.tvAdjust = tvAdjust;
    this.tvFilter = tvFilter;
    this.tvAdvanced = tvAdvanced;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCombineEditorPopwindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCombineEditorPopwindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards serves both cases; when attachToParent is true
    // the parent must not be null, or addView throws.
    View root = inflater.inflate(R.layout.base_combine_editor_popwindow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCombineEditorPopwindowBinding bind(@NonNull View rootView) {
    // If the root is not a LinearLayout the cast throws; the ids map to the fields in argument
    // order.
    return new LayoutCombineEditorPopwindowBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.tvCamera), rootView.findViewById(R.id.tvGallery),
        rootView.findViewById(R.id.tvAdjust), rootView.findViewById(R.id.tvFilter),
        rootView.findViewById(R.id.tvAdvanced));
  }
}
