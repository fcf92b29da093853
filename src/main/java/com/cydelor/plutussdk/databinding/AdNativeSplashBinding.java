/*
 * Holds the views of the ad_native_splash layout for a splash ad. inflate builds the view tree and
 * hands it to bind, which looks up each required child by ID. bind fails with the name of the
 * first child that is absent, so a binding only exists when all four views are present.
 */
package com.cydelor.plutussdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import videomaker.music.mv.R;

/**
 * Binding for the ad_native_splash layout (written by hand in the style of the generated view bindings).
 */
public final class AdNativeSplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final TextView btnSkip;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvAppName;

  /**
   * Found by the root_view ID, so it is the same object as root when the top view itself carries
   * that ID, and a descendant otherwise.
   */
  @NonNull
  public final RelativeLayout rootView;

  private AdNativeSplashBinding(@NonNull RelativeLayout root, @NonNull TextView btnSkip, @NonNull ImageView ivAppIcon, @NonNull TextView tvAppName, @NonNull RelativeLayout rootView) {
    this.root = root;
    this.btnSkip = btnSkip;
    this.ivAppIcon = ivAppIcon;
    this.tvAppName = tvAppName;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdNativeSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdNativeSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand still gives the view layout
    // params from parent when one is passed.
    View root = inflater.inflate(R.layout.ad_native_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdNativeSplashBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID before searching, so a break leaves id on the view that was
    // missing and the exception can name it.
    missingId: {
      id = R.id.btn_skip;
      TextView btnSkip = rootView.findViewById(id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.iv_app_icon;
      ImageView ivAppIcon = rootView.findViewById(id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = rootView.findViewById(id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.root_view;
      RelativeLayout rootView_ = rootView.findViewById(id);
      if (rootView_ == null) {
        break missingId;
      }

      // The top view is cast to RelativeLayout, so a layout with another top type throws
      // ClassCastException here.
      return new AdNativeSplashBinding((RelativeLayout) rootView, btnSkip, ivAppIcon, tvAppName, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
