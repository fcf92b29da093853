/*
 * Pairs styleable attribute arrays with index constants. obtainStyledAttributes called with one of
 * these arrays returns each attribute at the position its index field names.
 */
package com.cydelor.gallery;

// Styleable attribute arrays and the indices of their attributes.
public final class StyleableRes {

  public static final int[] singleAttrStyleable = new int[] { 2130968995 };

  public static final int singleAttrStyleable_attr7f0401a3 = 0;

  /**
   * The index fields give positions in this array. For example,
   * pairAttrStyleable[pairAttrStyleable_attr7f0400fc] is 2130968828, whose hex form 0x7f0400fc is
   * the name's suffix.
   */
  public static final int[] pairAttrStyleable = new int[] { 2130968772, 2130968828 };

  public static final int pairAttrStyleable_attr7f0400c4 = 0;

  public static final int pairAttrStyleable_attr7f0400fc = 1;

  public static final int[] PasswordView = R.styleable.PasswordView;

  public static final int PasswordView_count = R.styleable.PasswordView_count;

  public static final int[] PhotoView = R.styleable.PhotoView;

  public static final int PhotoView_boundColor = R.styleable.PhotoView_boundColor;

  public static final int PhotoView_checkedDrawable = R.styleable.PhotoView_checkedDrawable;
}
