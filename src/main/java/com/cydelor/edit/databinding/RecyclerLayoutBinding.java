/*
 * Binds a panel layout built around a RecyclerView. It has an included title bar wrapped in
 * LabelItemBinding, several ConstraintLayout panels, an image, a frame and a divider view. Both
 * inflate overloads inflate the layout and call bind. bind looks up each id in turn, nests the
 * title bar binding, and either returns a binding or throws a NullPointerException naming the
 * first missing id.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelItemBinding includedBar;

  @NonNull
  public final ConstraintLayout leftPanel;

  @NonNull
  public final ConstraintLayout centerPanel;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout rightPanel;

  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final ConstraintLayout footerPanel;

  /**
   * Resolved from the overlayView id, the same id FilterSeekBarBinding uses for its bottomView.
   */
  @NonNull
  public final View footerDivider;

  /**
   * headerPanel and rootLayout are accepted but not kept in fields. headerPanel must still exist
   * in the layout for bind to succeed.
   */
  private RecyclerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LabelItemBinding includedBar, @NonNull ConstraintLayout headerPanel,
      @NonNull ImageView imageView, @NonNull FrameLayout frameLayout,
      @NonNull ConstraintLayout leftPanel, @NonNull ConstraintLayout centerPanel,
      @NonNull ConstraintLayout rootLayout, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout rightPanel, @NonNull ConstraintLayout bottomPanel,
      @NonNull ConstraintLayout footerPanel, @NonNull View footerDivider) {
    this.rootView = rootView;
    this.includedBar = includedBar;
    this.leftPanel = leftPanel;
    this.centerPanel = centerPanel;
    this.imageView = imageView;
    this.frameLayout = frameLayout;
    this.recyclerView = recyclerView;
    this.rightPanel = rightPanel;
    this.bottomPanel = bottomPanel;
    this.footerPanel = footerPanel;
    this.footerDivider = footerDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params by a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout params. When attachToParent is true,
    // parent must be non-null, because addView is called on it.
    View root = inflater.inflate(com.cydelor.edit.LayoutRes.recyclerLayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Lookups stop at the first null, so only the first missing view in this order is reported.
    missingId: {
      id = com.cydelor.edit.EditIds.recyclerTitleBar;
      View includedBar = rootView.findViewById(id);
      if (includedBar == null) {
        break missingId;
      }
      // The nested binding is created before the remaining lookups. If a later view is missing, it
      // is discarded along with everything else.
      LabelItemBinding binding_includedBar = LabelItemBinding.bind(includedBar);

      id = com.cydelor.edit.EditIds.headerPanel;
      ConstraintLayout headerPanel = rootView.findViewById(id);
      if (headerPanel == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.panelImage;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.panelFrame;
      FrameLayout frameLayout = rootView.findViewById(id);
      if (frameLayout == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.leftPanel;
      ConstraintLayout leftPanel = rootView.findViewById(id);
      if (leftPanel == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.centerPanel;
      ConstraintLayout centerPanel = rootView.findViewById(id);
      if (centerPanel == null) {
        break missingId;
      }

      // This cast runs midway through the lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here, even if recyclerView or a later id is also missing.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = com.cydelor.edit.EditIds.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.rightPanel;
      ConstraintLayout rightPanel = rootView.findViewById(id);
      if (rightPanel == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.bottomPanel;
      ConstraintLayout bottomPanel = rootView.findViewById(id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.footerPanel;
      ConstraintLayout footerPanel = rootView.findViewById(id);
      if (footerPanel == null) {
        break missingId;
      }

      id = com.cydelor.edit.EditIds.overlayView;
      View footerDivider = rootView.findViewById(id);
      if (footerDivider == null) {
        break missingId;
      }

      return new RecyclerLayoutBinding((ConstraintLayout) rootView, binding_includedBar,
          headerPanel, imageView, frameLayout, leftPanel, centerPanel, rootLayout, recyclerView,
          rightPanel, bottomPanel, footerPanel, footerDivider);
    }
    // id holds the first lookup that came back null, reported by its package:type/entry resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
