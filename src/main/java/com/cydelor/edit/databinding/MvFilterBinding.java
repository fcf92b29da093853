/*
 * Declares the data-binding base for a filter editing screen. It keeps icons, filter list, photo
 * and render layouts, a seek bar, an included title bar and dividers in final fields. Two
 * LiveData<Boolean> variables are set through abstract setters that a concrete subclass
 * implements. The constructor forwards the binding component, root and local field count to
 * ViewDataBinding and copies the views into fields.
 */
package com.cydelor.edit.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.cydelor.edit.filter.MvFilterListView;
import com.cydelor.edit.filter.MvFilterPhotoLayout;
import com.cydelor.edit.filter.MvFilterRenderLayout;
import com.cydelor.edit.filter.MvTmpRenderLayout;
import com.cydelor.edit.filter.VideoProgressSeekBar;

public abstract class MvFilterBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView confirmIcon;

  /**
   * Protected so a subclass can keep the LiveData passed to setLoading. No field here holds the
   * edit-state LiveData.
   */
  protected LiveData<Boolean> mLoading;

  @NonNull
  public final MvFilterListView filterListView;

  @NonNull
  public final MvFilterPhotoLayout photoLayout;

  @NonNull
  public final VideoProgressSeekBar seekBar;

  @NonNull
  public final MvFilterRenderLayout renderLayout;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final MvTmpRenderLayout tmpRenderLayout;

  @NonNull
  public final LabelItemBinding includedBar;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View topDivider;

  @NonNull
  public final TextView titleText;

  /**
   * rootLayout and middleLayout are accepted but not kept in fields.
   */
  protected MvFilterBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout middleLayout, @NonNull ImageView backIcon,
      @NonNull ImageView confirmIcon, @Nullable ImageView closeIcon,
      @Nullable MvFilterListView listView, @Nullable MvFilterPhotoLayout photoLayout,
      @Nullable VideoProgressSeekBar seekBar, @NonNull MvFilterRenderLayout renderLayout,
      @Nullable MvTmpRenderLayout tmpRenderLayout, @Nullable LabelItemBinding includedBar,
      @NonNull TextView titleText, @Nullable View topDivider, @Nullable View bottomDivider) {
    // ViewDataBinding uses _localFieldCount to size its tracking of observable local variables,
    // such as the LiveData values passed to the setters below.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.confirmIcon = confirmIcon;
    this.closeIcon = closeIcon;
    this.filterListView = listView;
    this.photoLayout = photoLayout;
    this.seekBar = seekBar;
    this.renderLayout = renderLayout;
    this.tmpRenderLayout = tmpRenderLayout;
    this.includedBar = includedBar;
    this.bottomDivider = bottomDivider;
    this.topDivider = topDivider;
    this.titleText = titleText;
  }

  /**
   * Takes a LiveData rather than a plain Boolean, so the value can change after it is set. The
   * parameter is nullable, so callers may clear it.
   */
  public abstract void setLoading(@Nullable LiveData<Boolean> loading);

  public abstract void setEditState(@Nullable LiveData<Boolean> editState);
}
