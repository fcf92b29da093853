/*
 * Gives typed access to the ad_app_logo layout: its RelativeLayout root, the rl_bg RelativeLayout
 * and the iv_logo ImageView. Both inflate forms build the layout and hand it to bind, which finds
 * each view by id and throws if one is missing.
 */
package com.cydelor.plutussdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import videomaker.music.mv.R;

/**
 * Binding for the ad_app_logo layout (written by hand in the style of the generated view bindings).
 */
public final class AdAppLogoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final RelativeLayout rlBg;

  @NonNull
  public final ImageView ivLogo;

  private AdAppLogoBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout rlBg, @NonNull ImageView ivLogo) {
    this.root = root;
    this.rlBg = rlBg;
    this.ivLogo = ivLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdAppLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdAppLogoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so parent only shapes the layout params and the call returns the
    // layout's own root; it is added to parent below when asked.
    View root = inflater.inflate(R.layout.ad_app_logo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdAppLogoBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the throw below with id still holding the missing id;
    // finding both views returns from inside the block.
    missingId: {
      id = R.id.rl_bg;
      RelativeLayout rlBg = rootView.findViewById(id);
      if (rlBg == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      // The layout's root must be a RelativeLayout, or this cast throws ClassCastException.
      return new AdAppLogoBinding((RelativeLayout) rootView, rlBg, ivLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
