/*
 * Binds the editor_music_activity_local layout's four required views, among them a ProgressView
 * and a RecyclerView, under a ConstraintLayout root. Inflation always goes through bind, which
 * checks the ids in field order and throws a NullPointerException naming the first missing one.
 */
package com.cydelor.edit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.cydelor.edit.R;
import com.cydelor.edit.view.ProgressView;

/** Binding for layout/editor_music_activity_local. */
public final class EditorMusicActivityLocalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View viewTopNotchTool;

  @NonNull
  public final TextView tvScanning;

  @NonNull
  public final ProgressView pvProgress;

  @NonNull
  public final RecyclerView rvList;

  private EditorMusicActivityLocalBinding(@NonNull ConstraintLayout rootView, @NonNull View viewTopNotchTool, @NonNull TextView tvScanning, @NonNull ProgressView pvProgress, @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.viewTopNotchTool = viewTopNotchTool;
    this.tvScanning = tvScanning;
    this.pvProgress = pvProgress;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditorMusicActivityLocalBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditorMusicActivityLocalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params, and the
    // view is added by hand only when asked. A null parent with attachToParent true throws on
    // addView.
    View root = inflater.inflate(R.layout.editor_music_activity_local, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditorMusicActivityLocalBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.viewTopNotchTool;
      View viewTopNotchTool = rootView.findViewById(id);
      if (viewTopNotchTool == null) {
        break missingId;
      }

      id = R.id.tvScanning;
      TextView tvScanning = rootView.findViewById(id);
      if (tvScanning == null) {
        break missingId;
      }

      id = R.id.pvProgress;
      // ProgressView is the project's own view; a view of another type under this id fails the
      // assignment with a ClassCastException.
      ProgressView pvProgress = rootView.findViewById(id);
      if (pvProgress == null) {
        break missingId;
      }

      id = R.id.rvList;
      RecyclerView rvList = rootView.findViewById(id);
      if (rvList == null) {
        break missingId;
      }

      return new EditorMusicActivityLocalBinding((ConstraintLayout) rootView, viewTopNotchTool, tvScanning, pvProgress, rvList);
    }
    // id holds the first failed lookup, for example R.id.tvScanning when the scanning label is
    // absent, even if rvList is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
