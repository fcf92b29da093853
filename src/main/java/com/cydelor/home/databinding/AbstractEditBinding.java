/*
 * Exposes typed references to the views of an editing screen: an input field, back, clear, delete,
 * add and search icons, three rows, a tag list and tag layout, text labels and dividers.
 * Subclasses pass the views once into the protected constructor, which stores them in final public
 * fields for callers to use directly. Nothing here observes data or changes any view.
 */
package com.cydelor.home.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.base.view.TagLayout;

public abstract class AbstractEditBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView addIcon;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView countText;

  @NonNull
  public final LinearLayout firstRow;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ConstraintLayout tagContainer;

  /**
   * EditBinding fills this with bindings[0], the layout's root view.
   */
  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final RecyclerView tagList;

  @NonNull
  public final View emptyView;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final ImageView searchIcon;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final LinearLayout thirdRow;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TagLayout tagLayout;

  @NonNull
  public final View topDivider;

  @NonNull
  public final View bottomDivider;

  /**
   * Many neighbouring parameters share a type, such as the five ImageView and five TextView
   * arguments, so swapping two would still compile yet expose the wrong view under a field name;
   * arguments must follow this exact order.
   */
  protected AbstractEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIcon, ImageView clearIcon, ImageView deleteIcon, TextView countText,
      EditText inputField, ImageView addIcon, ImageView searchIcon, ConstraintLayout tagContainer,
      LinearLayout leadingRow, LinearLayout firstRow, LinearLayout secondRow,
      LinearLayout thirdRow, View divider, View emptyView, View topDivider,
      ConstraintLayout panelLayout, RecyclerView tagList, TagLayout tagLayout, TextView hintText,
      TextView searchText, TextView titleText, TextView subtitleText, View bottomDivider) {
    // Runs first, as Java requires, handing the root and the count of observed local fields, which
    // EditBinding sets to 0, to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.backIcon = backIcon;
    this.clearIcon = clearIcon;
    this.deleteIcon = deleteIcon;
    this.divider = divider;
    this.addIcon = addIcon;
    this.inputField = inputField;
    this.countText = countText;
    this.firstRow = firstRow;
    this.hintText = hintText;
    this.tagContainer = tagContainer;
    this.panelLayout = panelLayout;
    this.tagList = tagList;
    this.emptyView = emptyView;
    this.secondRow = secondRow;
    this.searchIcon = searchIcon;
    this.searchText = searchText;
    this.thirdRow = thirdRow;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.tagLayout = tagLayout;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }
}
