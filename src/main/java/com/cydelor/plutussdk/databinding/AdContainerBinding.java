/*
 * Gives typed access to the ad_container layout: a FrameLayout root and the rl_root RelativeLayout
 * inside it. inflate builds the layout and passes it to bind, and bind throws a
 * NullPointerException naming rl_root's resource if that view is missing.
 */
package com.cydelor.plutussdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import videomaker.music.mv.R;

/**
 * Binding for the ad_container layout (written by hand in the style of the generated view bindings).
 */
public final class AdContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final RelativeLayout rlRoot;

  private AdContainerBinding(@NonNull FrameLayout root, @NonNull RelativeLayout rlRoot) {
    this.root = root;
    this.rlRoot = rlRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.ad_container, parent, false);
    // A null parent together with attachToParent true fails here with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdContainerBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a missing view break out to the throw, with id naming the view that
    // failed.
    missingId: {
      id = R.id.rl_root;
      RelativeLayout rlRoot = rootView.findViewById(id);
      if (rlRoot == null) {
        break missingId;
      }

      // Casting assumes the layout's root is a FrameLayout.
      return new AdContainerBinding((FrameLayout) rootView, rlRoot);
    }
    // getResourceName turns the id into its "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
