package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.cydelor.edit.R;

/** Binding for layout/mv_yunmusic_list_bottom_view. */
public final class MvYunmusicListBottomViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView mvResRecyclerview;

  @NonNull
  public final LinearLayout favoriteNoItemLayout;

  @NonNull
  public final TextView favoriteGoButton;

  @NonNull
  public final LinearLayout musicNetworkErrorLayout;

  @NonNull
  public final TextView networkRetryButton;

  private MvYunmusicListBottomViewBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView mvResRecyclerview, @NonNull LinearLayout favoriteNoItemLayout, @NonNull TextView favoriteGoButton, @NonNull LinearLayout musicNetworkErrorLayout, @NonNull TextView networkRetryButton) {
    this.rootView = rootView;
    this.mvResRecyclerview = mvResRecyclerview;
    this.favoriteNoItemLayout = favoriteNoItemLayout;
    this.favoriteGoButton = favoriteGoButton;
    this.musicNetworkErrorLayout = musicNetworkErrorLayout;
    this.networkRetryButton = networkRetryButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MvYunmusicListBottomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MvYunmusicListBottomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mv_yunmusic_list_bottom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MvYunmusicListBottomViewBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.mvResRecyclerview;
      RecyclerView mvResRecyclerview = rootView.findViewById(id);
      if (mvResRecyclerview == null) {
        break missingId;
      }

      id = R.id.favoriteNoItemLayout;
      LinearLayout favoriteNoItemLayout = rootView.findViewById(id);
      if (favoriteNoItemLayout == null) {
        break missingId;
      }

      id = R.id.favoriteGoButton;
      TextView favoriteGoButton = rootView.findViewById(id);
      if (favoriteGoButton == null) {
        break missingId;
      }

      id = R.id.musicNetworkErrorLayout;
      LinearLayout musicNetworkErrorLayout = rootView.findViewById(id);
      if (musicNetworkErrorLayout == null) {
        break missingId;
      }

      id = R.id.networkRetryButton;
      TextView networkRetryButton = rootView.findViewById(id);
      if (networkRetryButton == null) {
        break missingId;
      }

      return new MvYunmusicListBottomViewBinding((FrameLayout) rootView, mvResRecyclerview, favoriteNoItemLayout, favoriteGoButton, musicNetworkErrorLayout, networkRetryButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
