/*
 * Declares the views of a layout with an image, a progress bar and a text, plus three live data
 * fields that subclasses set through the abstract setters. The constructor stores the three views
 * it is given.
 */
package com.cydelor.base.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

/**
 * Data binding for a layout with an image, a progress bar and a text, fed by live data.
 */
public abstract class ProgressImageBinding extends ViewDataBinding {

  public final ImageView imageView;


  public final ProgressBar progressBar;

  public final TextView textView;

  protected LiveData<Integer> progressValue;

  protected LiveData<String> subtitleData;

  protected LiveData<String> progressData;

  protected ProgressImageBinding(
      Object component,
      View root,
      int localFieldCount,
      ImageView imageView,
      ProgressBar progressBar,
      TextView textView
  ) {
    // localFieldCount tells the base class how many observable fields, such as these live data, a
    // subclass watches.
    super(component, root, localFieldCount);
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.textView = textView;
  }


  public abstract void setTitleText(LiveData<String> text);

  public abstract void setProgress(LiveData<Integer> progress);

  public abstract void setSubtitleText(LiveData<String> text);
}
