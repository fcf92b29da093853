package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.cydelor.base.view.RoundRectProgressBar;
import com.cydelor.edit.R;

/** Binding for layout/editor_music_item_yun_audio. */
public final class EditorMusicItemYunAudioBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivMusicIcon;

  @NonNull
  public final TextView tvAudioName;

  @NonNull
  public final RelativeLayout rlUse;

  @NonNull
  public final RoundRectProgressBar yunCircleProgressBar;

  @NonNull
  public final TextView yunUseIcon;

  @NonNull
  public final ImageView yunDownloadIcon;

  @NonNull
  public final ImageView ivFavoriteIcon;

  @NonNull
  public final ImageView ivFavoriteBg;

  @NonNull
  public final ImageView mvMusicLockView;

  private EditorMusicItemYunAudioBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMusicIcon, @NonNull TextView tvAudioName, @NonNull RelativeLayout rlUse, @NonNull RoundRectProgressBar yunCircleProgressBar, @NonNull TextView yunUseIcon, @NonNull ImageView yunDownloadIcon, @NonNull ImageView ivFavoriteIcon, @NonNull ImageView ivFavoriteBg, @NonNull ImageView mvMusicLockView) {
    this.rootView = rootView;
    this.ivMusicIcon = ivMusicIcon;
    this.tvAudioName = tvAudioName;
    this.rlUse = rlUse;
    this.yunCircleProgressBar = yunCircleProgressBar;
    this.yunUseIcon = yunUseIcon;
    this.yunDownloadIcon = yunDownloadIcon;
    this.ivFavoriteIcon = ivFavoriteIcon;
    this.ivFavoriteBg = ivFavoriteBg;
    this.mvMusicLockView = mvMusicLockView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorMusicItemYunAudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorMusicItemYunAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.editor_music_item_yun_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorMusicItemYunAudioBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ivMusicIcon;
      ImageView ivMusicIcon = rootView.findViewById(id);
      if (ivMusicIcon == null) {
        break missingId;
      }

      id = R.id.tvAudioName;
      TextView tvAudioName = rootView.findViewById(id);
      if (tvAudioName == null) {
        break missingId;
      }

      id = R.id.rlUse;
      RelativeLayout rlUse = rootView.findViewById(id);
      if (rlUse == null) {
        break missingId;
      }

      id = R.id.yunCircleProgressBar;
      RoundRectProgressBar yunCircleProgressBar = rootView.findViewById(id);
      if (yunCircleProgressBar == null) {
        break missingId;
      }

      id = R.id.yunUseIcon;
      TextView yunUseIcon = rootView.findViewById(id);
      if (yunUseIcon == null) {
        break missingId;
      }

      id = R.id.yunDownloadIcon;
      ImageView yunDownloadIcon = rootView.findViewById(id);
      if (yunDownloadIcon == null) {
        break missingId;
      }

      id = R.id.ivFavoriteIcon;
      ImageView ivFavoriteIcon = rootView.findViewById(id);
      if (ivFavoriteIcon == null) {
        break missingId;
      }

      id = R.id.ivFavoriteBg;
      ImageView ivFavoriteBg = rootView.findViewById(id);
      if (ivFavoriteBg == null) {
        break missingId;
      }

      id = R.id.mvMusicLockView;
      ImageView mvMusicLockView = rootView.findViewById(id);
      if (mvMusicLockView == null) {
        break missingId;
      }

      return new EditorMusicItemYunAudioBinding((RelativeLayout) rootView, ivMusicIcon, tvAudioName, rlUse, yunCircleProgressBar, yunUseIcon, yunDownloadIcon, ivFavoriteIcon, ivFavoriteBg, mvMusicLockView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
